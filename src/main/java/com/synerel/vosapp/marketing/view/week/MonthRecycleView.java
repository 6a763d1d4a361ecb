/*
 * Shows the twelve months of one year as a three-column grid of labels and reports taps on months
 * that are not in the future. initData fills a fresh MonthAdapter and must run after
 * setOnItemChildClickListener, because the listener is copied into the adapter only at that
 * moment. The selected year and month are held in the outer view. The adapter reads them when
 * binding and rewrites them when a month is tapped.
 */
package com.synerel.vosapp.marketing.view.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.model.MonthViewData;

import java.util.ArrayList;
import java.util.List;

import app.marketing.TodoCalendarHelper;

public class MonthRecycleView extends RecyclerView {
    private OnItemChildClickListener onItemChildClickListener;
    /**
     * Selected year and month shared with MonthAdapter: bindItem reads them to mark the selected
     * label and the click handler overwrites them.
     */
    int selectYear;
    int selectMonth;

    public MonthRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public MonthRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Three columns over twelve items give four rows of three months.
        setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    /**
     * year is the year whose months are listed; selectYear and selectMonth only mark a label when
     * selectYear equals that year, so passing another year shows no selection.
     */
    public void initData(int year, int selectYear, int selectMonth) {
        // A new adapter replaces any previous one on every call, so earlier adapter state is
        // discarded.
        MonthAdapter adapter = new MonthAdapter(getContext());
        this.selectYear = selectYear;
        this.selectMonth = selectMonth;
        setAdapter(adapter);
        // Only the listener held at this moment reaches the adapter; a later
        // setOnItemChildClickListener on this view has no effect until initData runs again.
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        List<MonthViewData> dataList = new ArrayList<>();
        // Months are numbered 1 to 12, so adapter position p holds month p + 1.
        for (int i = 1; i <= 12; i++) {
            MonthViewData data = new MonthViewData();
            data.year = year;
            data.month = i;
            dataList.add(data);
        }
        adapter.setmDataList(dataList);
    }

    class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MyViewHolder> {
        private List<MonthViewData> dataList;
        private Context context;
        private OnItemChildClickListener onItemChildClickListener;

        public MonthAdapter(Context context) {
            this.context = context;
        }

        /**
         * Selected state takes priority: a label matching the selection is marked selected and its
         * text color is left as it was; other labels are colored by whether they lie in the
         * future.
         */
        public void bindItem(final MyViewHolder holder, final int position) {
            final MonthViewData item = dataList.get(position);
            holder.textView.setText(item.month + "月");
            if (item.year == selectYear && item.month == selectMonth) {
                holder.textView.setSelected(true);
            } else {
                holder.textView.setSelected(false);
                // months after the current month of the current year are greyed out
                if (item.year == TodoCalendarHelper.currentYear && item.month > TodoCalendarHelper.currentMonth) {
                    holder.textView.setTextColor(getResources().getColor(R.color._e1e1e1));
                } else {
                    holder.textView.setTextColor(getResources().getColor(R.color._222222));
                }
            }
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = item.year;
                    // Taps on future months are ignored, for example months 6 to 12 of the current
                    // year when the current month is 5, matching the grey color set during
                    // binding.
                    if (year == TodoCalendarHelper.currentYear && item.month > TodoCalendarHelper.currentMonth) {
                        return;
                    }
                    selectYear = year;
                    selectMonth = item.month;
                    // Rebinding every item moves the selected state from the old label to the new
                    // one.
                    notifyDataSetChanged();
                    if (onItemChildClickListener != null) {
                        // position runs from 0 to 11, one less than data.month.
                        onItemChildClickListener.onItemChildClick(item, position);
                    }
                }
            });

        }

        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new MyViewHolder(inflater.inflate(R.layout.item_month_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
            this.onItemChildClickListener = onItemChildClickListener;
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setmDataList has been called.
            return dataList != null ? dataList.size() : 0;
        }

        public void setmDataList(List<MonthViewData> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text_selectview);
            }
        }
    }

    /**
     * Takes effect only on the next initData call.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(MonthViewData data, int position);
    }

}
