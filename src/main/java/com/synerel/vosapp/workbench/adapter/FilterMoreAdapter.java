/*
 * Drives a filter panel list whose rows are either a day-range row (view type 1) or a
 * status-choice row (view type 2), picked from each FilterMoreData's type. Filter state lives in
 * the row holders, not in the data list. collectFilterValues walks the attached holders and builds
 * an ordered map with each status row's key and the two day-range keys. applyFilterValues pushes
 * such a map back into the holders, or clears them when the map is null or empty. Both methods
 * reach only rows that have a live view holder at that moment.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.model.FilterMoreData;
import com.synerel.vosapp.workbench.model.StatusType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FilterMoreAdapter extends RecyclerView.Adapter {

    /**
     * Row descriptors: the type field picks the view type, and each row is handed to its holder on
     * bind.
     */
    private List<FilterMoreData> data;

    private Context context;


    public FilterMoreAdapter(Context context, List<FilterMoreData> data) {
        this.context = context;
        this.data = data;
    }

    // Collapses an input made only of zeros (after trimming) to "0"; otherwise returns it unchanged
    private String normalizeZero(String value) {
        // Null or empty input is returned as is. Example: " 000 " trims to "000", every character
        // is '0', so "0" is returned. "010" is returned unchanged. A value of only spaces trims to
        // empty, the loop never runs, and it also becomes "0". Non-zero input comes back
        // untrimmed.
        if (!TextUtils.isEmpty(value)) {
            String trimmed = value.trim();

            boolean isAllZero = true;
            for (int i = 0; i < trimmed.length(); i++) {
                if (!"0".equals(String.valueOf(trimmed.charAt(i)))) {
                    isAllZero = false;
                }
            }

            if (isAllZero) {
                return "0";
            }
        }

        return value;
    }

    /**
     * Entries follow row position order. A status row's key maps to the holder's own selection
     * list rather than a copy, so later taps in that row change the returned map.
     */
    public LinkedHashMap<String, Object> collectFilterValues(RecyclerView recyclerView) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        int len = data.size();

        for (int i = 0; i < len; i++) {
            // Null for rows that are scrolled off or not yet laid out, so their values are missing
            // from the result.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }

            if (holder instanceof FilterMoreItemHolder) {
                FilterMoreItemHolder itemHolder = (FilterMoreItemHolder) holder;
                if (itemHolder.getStatusType() != null) {
                    result.put(itemHolder.getStatusType().key, itemHolder.getSelectedItems());
                }
            } else {
                // Only the two holder types built by onCreateViewHolder are expected here, so any
                // holder that is not a status row is treated as the day row.
                FIlterMoreDayHolder dayHolder = (FIlterMoreDayHolder) holder;
                // Both day values are stored as strings under fixed keys, and stay empty when
                // nothing was typed.
                result.put("minHighPriceTimes", normalizeZero(dayHolder.getMinDay()));
                result.put("maxHighPriceTimes", normalizeZero(dayHolder.getMaxDay()));
            }
        }
        return result;
    }

    /**
     * Expects the shape built by collectFilterValues: status keys map to lists of StatusItem, and
     * the day keys map to strings.
     */
    public void applyFilterValues(RecyclerView recyclerView, LinkedHashMap<String, Object> filterMap) {
        int len = data.size();

        // A null or empty map resets every attached row: status rows get a fresh empty selection
        // and both day fields are blanked.
        if (filterMap == null || filterMap.isEmpty()) {
            for (int i = 0; i < len; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    continue;
                }

                if (holder instanceof FilterMoreItemHolder) {
                    FilterMoreItemHolder itemHolder = (FilterMoreItemHolder) holder;
                    if (itemHolder.getStatusType() != null) {
                        itemHolder.setSelectedItems(new ArrayList<StatusType.StatusItem>());
                    }
                } else {
                    FIlterMoreDayHolder dayHolder = (FIlterMoreDayHolder) holder;
                    dayHolder.setMinDay("");
                    dayHolder.setMaxDay("");
                }
            }
            return;
        }

        for (int i = 0; i < len; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }

            if (holder instanceof FilterMoreItemHolder) {
                FilterMoreItemHolder itemHolder = (FilterMoreItemHolder) holder;
                if (itemHolder.getStatusType() != null && filterMap.containsKey(itemHolder.getStatusType().key)) {
                    // Copies the stored list so that later taps in the row don't alter the
                    // caller's map entry.
                    List<StatusType.StatusItem> nowItems = new ArrayList<>();
                    nowItems.addAll((List<StatusType.StatusItem>) filterMap.get(itemHolder.getStatusType().key));
                    itemHolder.setSelectedItems(nowItems);
                } else if (itemHolder.getStatusType() != null) {
                    itemHolder.setSelectedItems(new ArrayList<StatusType.StatusItem>());
                }
            } else {
                FIlterMoreDayHolder dayHolder = (FIlterMoreDayHolder) holder;
                // Missing day keys blank the field, so applying a map fully replaces what was on
                // screen.
                if (filterMap.containsKey("minHighPriceTimes")) {
                    dayHolder.setMinDay((String) filterMap.get("minHighPriceTimes"));
                } else {
                    dayHolder.setMinDay("");
                }

                if (filterMap.containsKey("maxHighPriceTimes")) {
                    dayHolder.setMaxDay((String) filterMap.get("maxHighPriceTimes"));
                } else {
                    dayHolder.setMaxDay("");
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        return data.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterMoreData moreData = data.get(position);
        // The day holder's bind does nothing, so only status rows actually consume the row data.
        if (holder instanceof FIlterMoreDayHolder) {
            ((FIlterMoreDayHolder) holder).bind(moreData, position);
        } else if (holder instanceof FilterMoreItemHolder) {
            ((FilterMoreItemHolder) holder).bind(moreData, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A holder is built only for view types 1 and 2.
        switch (viewType) {
            case 1:
                holder = FIlterMoreDayHolder.create(context, parent);
                break;
            case 2:
                holder = FilterMoreItemHolder.create(context, parent);
                break;
        }
        return holder;
    }


}
