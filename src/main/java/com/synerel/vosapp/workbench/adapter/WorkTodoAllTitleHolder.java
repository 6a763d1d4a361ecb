package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.WorkHomeData;

public class WorkTodoAllTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView titleText;
    public WorkTodoAllTitleHolder(View itemView) {
        super(itemView);
    }

    public static WorkTodoAllTitleHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_todo_all_title, parent, false);
        WorkTodoAllTitleHolder todoAllTitleHolder = new WorkTodoAllTitleHolder(view);
        todoAllTitleHolder.titleText = (TextView) view.findViewById(R.id.tv_all_job_title);
        return todoAllTitleHolder;
    }

    public void bindData(WorkHomeData workData, int position) {
        // data must be a String when non-null, or the cast throws. A null or empty value shows an
        // empty title, so a reused row drops its old text.
        if (workData.data != null && !TextUtils.isEmpty((String) workData.data)) {
            titleText.setText((String) workData.data);
        } else {
            titleText.setText("");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
