/*
 * Renders one status-choice filter row: a title plus a three-column grid of tappable options built
 * from a StatusType. bind takes the StatusType from the row data, keeps only options that have
 * both a message and a code, and installs a fresh inner MoreItemAdapter. The inner
 * StatusItemHolder and adapter read and change the outer holder's selectedItems and statusType
 * directly. Each option's selected look is drawn from that list on bind and toggled on tap, in
 * multiple-choice or single-choice mode. FilterMoreAdapter reads the list through getSelectedItems
 * and replaces it through setSelectedItems.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.FilterMoreData;
import com.synerel.vosapp.workbench.model.StatusType;

import java.util.ArrayList;
import java.util.List;

public class FilterMoreItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private StatusType statusType;
    /**
     * Shared with the inner adapter; membership checks use List.contains, so they depend on
     * StatusItem equality.
     */
    private List<StatusType.StatusItem> selectedItems = new ArrayList<>();
    private RecyclerView itemRecycler;
    private TextView titleView;

    private Context context;

    /**
     * Created on bind; setSelectedItems calls it, so a bind with a non-null StatusType must come
     * first.
     */
    private MoreItemAdapter adapter;

    public FilterMoreItemHolder(@NonNull View itemView) {
        super(itemView);
    }


    public static FilterMoreItemHolder create(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_filter_more_item, parent, false);
        FilterMoreItemHolder moreHolder = new FilterMoreItemHolder(itemView);
        moreHolder.itemRecycler = itemView.findViewById(R.id.item_recycle);
        moreHolder.titleView = itemView.findViewById(R.id.tv_more_title);
        moreHolder.context = context;
        return moreHolder;
    }

    public List<StatusType.StatusItem> getSelectedItems() {
        return selectedItems;
    }

    public StatusType getStatusType() {
        return statusType;
    }


    public void bind(FilterMoreData data, int position) {
        // A new three-column grid manager replaces the previous one on every bind.
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
        itemRecycler.setLayoutManager(layoutManager);
        // A recycled holder keeps its selection only when it is rebound to the same StatusType
        // instance, compared by reference.
        StatusType previous = statusType;
        statusType = (StatusType) data.data;
        // A null StatusType leaves the title, grid and selection from any earlier bind untouched.
        if (statusType != null) {
            List<StatusType.StatusItem> nowItems = new ArrayList<>();
            if (!SDKUtils.isEmpty(statusType.items)) {
                for (StatusType.StatusItem item : statusType.items) {
                    // Options missing either msg or code are never shown, so they can't be
                    // selected.
                    if (!TextUtils.isEmpty(item.msg) && !TextUtils.isEmpty(item.code)) {
                        nowItems.add(item);
                    }
                }
            }
            titleView.setText(statusType.title);
            if (statusType != previous) {
                selectedItems = new ArrayList<>();
            }
            adapter = new MoreItemAdapter(itemView.getContext(), nowItems);
            itemRecycler.setAdapter(adapter);
        }
    }

    public void setSelectedItems(List<StatusType.StatusItem> selectedItems) {
        this.selectedItems = selectedItems;
        // Redraws every option so its selected look matches the new list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    class StatusItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public StatusItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_status_item);
        }

        /**
         * The state is recomputed from the list on each bind because a recycled option view may
         * still show a previous state.
         */
        public void bindItem(StatusType.StatusItem item) {
            textView.setText(item.msg);
            if (selectedItems != null && selectedItems.contains(item)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    public class MoreItemAdapter extends RecyclerView.Adapter<StatusItemHolder> {
        private Context context;
        private List<StatusType.StatusItem> items;
        private LayoutInflater inflater;

        public MoreItemAdapter(Context context, List<StatusType.StatusItem> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(StatusItemHolder holder, int position) {
            final StatusType.StatusItem item = items.get(position);
            holder.bindItem(item);
            // A new listener is set on each bind and captures this position's item, so a tap acts
            // on the option currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setSelectedItems may have stored null, so the list is recreated before it is
                    // changed.
                    if (selectedItems == null) {
                        selectedItems = new ArrayList<>();
                    }
                    // A null StatusType falls through to single choice. Example of multiple
                    // choice: tapping A and then B keeps both in the list; tapping A again removes
                    // only A.
                    if (statusType != null && statusType.isMultipleChoice) {
                        holder.textView.setSelected(!holder.textView.isSelected());
                        if (holder.textView.isSelected()) {
                            selectedItems.add(item);
                        } else {
                            selectedItems.remove(item);
                        }
                    } else {
                        if (holder.textView.isSelected()) {
                            holder.textView.setSelected(false);
                            selectedItems.remove(item);
                        } else {
                            // Clearing the list and calling notifyDataSetChanged makes the other
                            // options redraw as unselected on their next bind. The tapped view is
                            // then marked directly. Example: with A selected, tapping B leaves
                            // just B; tapping B again empties the list.
                            selectedItems.clear();
                            notifyDataSetChanged();
                            holder.textView.setSelected(true);
                            selectedItems.add(item);
                        }
                    }
                }
            });
        }

        @Override
        public StatusItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StatusItemHolder(inflater.inflate(R.layout.item_filter_status, parent, false));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

}
