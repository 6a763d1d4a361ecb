/*
 * Feeds a list of WorkHomeData rows into the to-do edit screen, choosing a title holder or a
 * toggleable item holder from each row's type value.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.model.WorkHomeData;

import java.util.List;

public class TodoEditSelectAllAdapter extends RecyclerView.Adapter {

    private Context context;
    private List dataList;
    private TodoEditItemHolder.ItemToggleListener listener;

    public TodoEditSelectAllAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List getDataList() {
        return dataList;
    }

    public void setItemToggleListener(TodoEditItemHolder.ItemToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Each element must be a WorkHomeData; its type picks the holder, with 5 for a title and 7 for
     * an item.
     */
    @Override
    public int getItemViewType(int position) {
        WorkHomeData homeData = (WorkHomeData) dataList.get(position);
        return homeData.type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WorkHomeData homeData = (WorkHomeData) dataList.get(position);

        if (holder instanceof TodoEditTitleHolder) {
            ((TodoEditTitleHolder) holder).bindData(homeData, position);
        } else if (holder instanceof TodoEditItemHolder) {
            ((TodoEditItemHolder) holder).bindData(homeData, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 5) {
            return TodoEditTitleHolder.create(context, parent);
        } else if (viewType == 7) {
            return TodoEditItemHolder.create(context, parent, listener);
        }
        return null;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller has to call a notify method
     * afterwards.
     */
    public void setmDataList(List dataList) {
        this.dataList = dataList;
    }
}
