/*
 * Shows status filter options as selectable text rows, in either multi-select or single-select
 * mode. Selected items live in selectList. bindItem derives each row's selected look only from
 * membership in that list, so replacing the list through setSelectList redraws every row. Items
 * must be StatusType.StatusItem, because both binding and clicks cast to it.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.StatusType;

import java.util.ArrayList;
import java.util.List;

public class FilterStatusAdapter extends RecyclerView.Adapter<FilterStatusAdapter.MyViewHolder> {

    /**
     * Elements are cast to StatusType.StatusItem on bind; a null list yields zero rows.
     */
    private List items;
    private Context context;
    /**
     * Membership checks use the items' equals. setSelectList may replace this list with another
     * one or with null.
     */
    private List selectList = new ArrayList();
    private boolean multiSelect;

    public FilterStatusAdapter(Context context, List items, boolean multiSelect) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final StatusType.StatusItem item = (StatusType.StatusItem) items.get(position);
        holder.bindItem((StatusType.StatusItem) items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSelectList can leave this null, so the list is recreated before the first
                // add.
                if (selectList == null) {
                    selectList = new ArrayList();
                }
                if (multiSelect) {
                    // The view's selected flag is flipped first and then read back, so the list
                    // always follows what the row shows.
                    holder.statusText.setSelected(!holder.statusText.isSelected());
                    if (holder.statusText.isSelected()) {
                        selectList.add(item);
                    } else {
                        selectList.remove(item);
                    }
                } else {
                    if (holder.statusText.isSelected()) {
                        holder.statusText.setSelected(false);
                        selectList.remove(item);
                    } else {
                        // Clearing and then notifying makes every row rebind unselected. This row
                        // is then marked, and its item is added, so it is the only selection left.
                        selectList.clear();
                        notifyDataSetChanged();
                        holder.statusText.setSelected(true);
                        selectList.add(item);
                    }
                }

            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_status, parent, false));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView statusText;

        public MyViewHolder(View view) {
            super(view);
            statusText = (TextView) view.findViewById(R.id.tv_status_item);
        }

        public void bindItem(StatusType.StatusItem item) {
            statusText.setText(item.msg);
            // Deriving the state from the list keeps a recycled view from showing a previous
            // item's selection.
            if (selectList != null && selectList.contains(item)) {
                statusText.setSelected(true);
            } else {
                statusText.setSelected(false);
            }
        }
    }

    /**
     * Returns the live list, so the caller sees later taps.
     */
    public List getSelectList() {
        return selectList;
    }

    /**
     * A null list is allowed. bindItem then shows nothing selected, and the next tap creates a new
     * list.
     */
    public void setSelectList(List list) {
        selectList = list;
        notifyDataSetChanged();
    }
}
