/*
 * Shows a section title on the to-do edit screen, taken from a row whose payload is a String.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.WorkHomeData;

public class TodoEditTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView titleView;

    public TodoEditTitleHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static TodoEditTitleHolder create(final Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.todo_edit_title, parent, false);
        TodoEditTitleHolder holder = new TodoEditTitleHolder(view);
        holder.titleView = (TextView) view.findViewById(R.id.tv_edit_title);
        return holder;
    }

    /**
     * Data that is null or not a String leaves the text untouched, so a reused holder keeps the
     * title it showed before.
     */
    public void bindData(WorkHomeData dataBean, int position) {
        if (dataBean.data != null && dataBean.data instanceof String) {
            titleView.setText((String) dataBean.data);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
