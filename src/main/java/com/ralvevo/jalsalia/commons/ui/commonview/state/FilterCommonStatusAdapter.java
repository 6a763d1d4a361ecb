/*
 * Shows status items as selectable text rows in a RecyclerView and records which ones the user
 * picks. Each bound row takes its selected state from selectList. A click flips that state and
 * updates selectList. In single-choice mode, a new pick clears the list and rebinds every row, so
 * only one row stays marked. Callers read the picks through getSelectList or preload them with
 * setSelectList.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FilterCommonStatusAdapter extends RecyclerView.Adapter<FilterCommonStatusAdapter.MyViewHolder> {
    private List<StatusCommonType.StatusItem> mDataList;
    private Context mContext;
    private boolean isMultipleChoice;
    /**
     * Holds the current picks. contains and remove use StatusItem.equals, so items match by code,
     * not by object identity.
     */
    private List<StatusCommonType.StatusItem> selectList = new ArrayList<>();

    public FilterCommonStatusAdapter(Context context, List<StatusCommonType.StatusItem> mDataList, boolean isMultipleChoice) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.isMultipleChoice = isMultipleChoice;
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or from setmDataList, shows zero rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    public List<StatusCommonType.StatusItem> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<StatusCommonType.StatusItem> selectList) {
        // Swaps in the list reference and rebinds all rows so their marks follow it. A null list
        // shows every row unselected.
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    public void setmDataList(List<StatusCommonType.StatusItem> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Captured for the click handler, so a click acts on the element that was at this position
        // when the row was bound.
        StatusCommonType.StatusItem item = mDataList.get(position);
        holder.bandView(mDataList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recreated here because setSelectList may have set it to null.
                if (selectList == null) {
                    selectList = new ArrayList<>();
                }
                if (isMultipleChoice) {
                    // Multiple choice flips the view first, then copies its new state into
                    // selectList.
                    holder.tv_status_item.setSelected(!holder.tv_status_item.isSelected());
                    if (holder.tv_status_item.isSelected()) {
                        selectList.add(item);
                    } else {
                        selectList.remove(item);
                    }
                } else {
                    if (holder.tv_status_item.isSelected()) {
                        holder.tv_status_item.setSelected(false);
                        selectList.remove(item);
                    } else {
                        // Clearing the list and calling notifyDataSetChanged means rows rebind
                        // against a list holding only this item. For example, picking B while A is
                        // picked leaves selectList as [B].
                        selectList.clear();
                        notifyDataSetChanged();
                        holder.tv_status_item.setSelected(true);
                        selectList.add(item);
                    }

                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_common_filter_status, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_status_item;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_status_item = itemView.findViewById(R.id.tv_status_item);
        }

        public void bandView(StatusCommonType.StatusItem item) {
            tv_status_item.setText(item.msg);
            // The mark comes from selectList, so a recycled view does not keep a previous row's
            // state.
            if (selectList != null && selectList.contains(item)) {
                tv_status_item.setSelected(true);
            } else {
                tv_status_item.setSelected(false);
            }

        }
    }
}
