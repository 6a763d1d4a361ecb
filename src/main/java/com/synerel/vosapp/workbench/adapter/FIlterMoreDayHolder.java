/*
 * Holds a pair of text fields for a minimum and a maximum day count inside one row of the filter
 * list. The static create method inflates the row and looks up both fields. FilterMoreAdapter then
 * reads the fields as raw strings through the getters, and writes them back through the setters or
 * clear when it restores or resets filters. bind and onClick do nothing, so the fields keep
 * whatever the user typed.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.FilterMoreData;

public class FIlterMoreDayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private EditText minDayEdit;
    private EditText maxDayEdit;

    private Context context;

    public FIlterMoreDayHolder(@NonNull View itemView) {
        super(itemView);
    }


    /**
     * Fills the private fields after construction, so a holder made only through the public
     * constructor has null fields and the getters or setters would throw.
     */
    public static FIlterMoreDayHolder create(Context context, ViewGroup parent) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.view_filter_more_day, parent, false);
        FIlterMoreDayHolder moreHolder = new FIlterMoreDayHolder(itemView);
        moreHolder.context = context;
        moreHolder.minDayEdit = itemView.findViewById(R.id.edit_min_day);
        moreHolder.maxDayEdit = itemView.findViewById(R.id.edit_max_day);
        return moreHolder;
    }

    /**
     * Rebinding a recycled holder leaves its previously typed values in place.
     */
    public void bind(FilterMoreData data, int position) {
    }


    public void clear() {
        minDayEdit.setText("");
        maxDayEdit.setText("");
    }


    /**
     * Returns the text exactly as typed, which may be empty or carry spaces; FilterMoreAdapter
     * collapses all-zero input before storing it.
     */
    public String getMinDay() {
        return minDayEdit.getText().toString();
    }

    public String getMaxDay() {
        return maxDayEdit.getText().toString();
    }

    public void setMaxDay(String maxDay) {
        maxDayEdit.setText(maxDay);
    }

    public void setMinDay(String minDay) {
        minDayEdit.setText(minDay);
    }

    @Override
    public void onClick(View v) {

    }
}
