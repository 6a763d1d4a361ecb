/*
 * Adapter for an expandable plan list that keeps parent and child rows in one flat dataList. View
 * type 0 builds a MarketParentViewHolder that uses this adapter as its click callback, and type 1
 * builds a MarketChildViewHolder. Tapping a header calls onPlanResult, which passes the position
 * and the current isExpand flag to toggleExpand.
 */
package com.synerel.vosapp.marketing.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.commons.logic.adapter.BaseExpandAdapter;
import com.synerel.vosapp.commons.logic.adapter.ExpandItem;
import com.synerel.vosapp.marketing.model.PlanChild;
import com.synerel.vosapp.marketing.model.PlanParent;

import java.util.List;

import app.marketing.PlanCallback;

public class MarketWeekAdapter extends BaseExpandAdapter<RecyclerView.ViewHolder> implements PlanCallback{

    public MarketWeekAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public void onPlanResult(int position, PlanParent obj) {
        toggleExpand(position,obj.isExpand);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item must be an ExpandItem whose type is 0 or 1.
        return ((ExpandItem) dataList.get(position)).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch checks the holder class, and child rows receive the full list so they can style
        // themselves by the next item.
        if (holder instanceof MarketParentViewHolder) {
            ((MarketParentViewHolder) holder).bind(position,(PlanParent) dataList.get(position));
        } else if (holder instanceof MarketChildViewHolder) {
            ((MarketChildViewHolder) holder).bind(position, (PlanChild) dataList.get(position), dataList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return MarketParentViewHolder.create(context, parent, this);
        } else if (viewType == 1) {
            return MarketChildViewHolder.create(context,parent);
        }
        return null;
    }

}
