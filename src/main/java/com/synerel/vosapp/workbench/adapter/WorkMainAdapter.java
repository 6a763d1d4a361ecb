package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.synerel.vosapp.workbench.model.WorkHomeData;

import java.util.List;

public class WorkMainAdapter extends RecyclerView.Adapter {

    private Context context;
    private List dataList;
    private WorkActionCallback listener;

    public WorkMainAdapter(Context context, List dataList, WorkActionCallback listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        // A row's payload is kept in the list when it is sent: a row not bound yet (the list not
        // laid out) gets no payload, and its later full bind reads the list.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                if (payload instanceof WorkHomeData && WorkMainAdapter.this.dataList != null) {
                    WorkMainAdapter.this.dataList.set(positionStart, payload);
                }
            }
        });
    }

    /**
     * Returns null for a position at or past the end, or when no list is set.
     */
    public WorkHomeData getItem(int position) {
        if (dataList == null || dataList.size() <= position)
            return null;
        return (WorkHomeData) dataList.get(position);
    }

    /**
     * A null item or out-of-range position is ignored. Otherwise the row is replaced, and
     * notifyItemChanged without a payload makes the next bind a full one.
     */
    public void updateItem(int position, WorkHomeData item) {
        if (item == null)
            return;
        if (dataList == null || dataList.size() <= position)
            return;
        dataList.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        WorkHomeData homeData = (WorkHomeData) dataList.get(position);
        return homeData.type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WorkHomeData homeData = (WorkHomeData) dataList.get(position);

        if (holder instanceof WorkTodoHolder) {
            ((WorkTodoHolder) holder).initRecycler(homeData, position);
        } else if (holder instanceof WorkPostHolder) {
            ((WorkPostHolder) holder).bind(homeData, position);
        } else if (holder instanceof WorkJobHolder) {
            ((WorkJobHolder) holder).bindData(homeData, position);
        } else if (holder instanceof WorkTodayHolder) {
            ((WorkTodayHolder) holder).bindData(homeData, position);
        } else if (holder instanceof WorkOperatorHolder) {
            ((WorkOperatorHolder) holder).bindData(homeData, position);
        } else if (holder instanceof WorkRejectHolder) {
            ((WorkRejectHolder) holder).bind(homeData, position);
        } else if (holder instanceof WorkRestockReminderHolder) {
            ((WorkRestockReminderHolder) holder).bind(homeData, position);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return WorkTodoHolder.create(context, parent, listener);
        } else if (viewType == 2) {
            return WorkPostHolder.create(context, parent, listener);
        } else if (viewType == 3) {
            return WorkJobHolder.create(context, parent, listener);
        } else if (viewType == 4) {
            return WorkTodayHolder.create(context, parent, listener);
        } else if (8 == viewType) {
            return WorkOperatorHolder.create(context, parent, listener);
        } else if (viewType == 9) {
            return WorkRejectHolder.create(context, parent, listener);
        } else if (viewType == 10) {
            return WorkRestockReminderHolder.create(context, parent, listener);
        }
        return null;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller must call a notify method.
     */
    public void setmDataList(List dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable List payloads) {
        // The base method forwards to the two-argument onBindViewHolder, so the holder is fully
        // bound from the stored row before any payload is applied.
        super.onBindViewHolder(holder, position, payloads);
        // The newest WorkHomeData payload replaces the stored row and is pushed to the holder; only
        // WorkHomeData payloads reach the holders.
        if (payloads != null && !payloads.isEmpty()) {
            WorkHomeData latest = null;
            for (Object payload : payloads) {
                if (payload instanceof WorkHomeData) {
                    latest = (WorkHomeData) payload;
                }
            }
            //Update List
            if (dataList != null && latest != null) {
                dataList.set(position, latest);
            }

            if (holder instanceof WorkJobHolder && latest != null) {
                WorkHomeData homeData = latest;
                ((WorkJobHolder) holder).updateData(homeData, false);
            } else if (holder instanceof WorkTodayHolder && latest != null) {
                WorkHomeData homeData = latest;
                ((WorkTodayHolder) holder).updateData(homeData);
            } else if (holder instanceof WorkTodoHolder && latest != null) {
                WorkHomeData homeData = latest;
                ((WorkTodoHolder) holder).bindData(homeData, false);
            } else if (holder instanceof WorkOperatorHolder && latest != null) {
                WorkHomeData homeData = latest;
                ((WorkOperatorHolder) holder).bindOperator(homeData);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the row in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
