/*
 * Renders a mixed list of WorkHomeData entries and picks a holder class from each entry's type
 * field. Type 5 builds a title holder and type 7 builds an item holder. Binding then dispatches on
 * the holder's class.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.model.WorkHomeData;

import java.util.List;

public class JobAllAdapter extends RecyclerView.Adapter {

    private Context context;
    private List items;

    public JobAllAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 5) {
            return WorkTodoAllTitleHolder.create(context, parent);
        } else if (viewType == 7) {
            return WorkTodoAllItemHolder.create(context, parent);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every list element must be a WorkHomeData, since it is cast here and in
        // onBindViewHolder.
        return ((WorkHomeData) items.get(position)).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WorkHomeData workHomeData = (WorkHomeData) items.get(position);
        if (holder instanceof WorkTodoAllTitleHolder) {
            ((WorkTodoAllTitleHolder) holder).bindData(workHomeData, position);
        } else if (holder instanceof WorkTodoAllItemHolder) {
            ((WorkTodoAllItemHolder) holder).bindData(workHomeData, position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter before the RecyclerView
     * redraws.
     */
    public void setmDataList(List items) {
        this.items = items;
    }

}
