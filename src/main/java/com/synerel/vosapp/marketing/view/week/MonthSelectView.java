/*
 * Lists years from a fixed first year up to the current year as a vertical grouped list. Each
 * group is a year title row followed by a single row holding a MonthRecycleView grid. The chosen
 * year and month are kept in mSelectYear and mSelectMonth and passed into each grid when it is
 * bound. They are updated either by setCurrentItem or by a tap inside a grid. After each change
 * the whole grouped adapter is refreshed so every year grid redraws, and OnMonthSelectListener is
 * told of taps but not of setCurrentItem calls.
 */
package com.synerel.vosapp.marketing.view.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.synerel.vosapp.marketing.model.MonthViewData;

import app.marketing.TodoCalendarHelper;

public class MonthSelectView extends FrameLayout {
    private RecyclerView month_view;
    private GroupVerticalMonthAdapter adapter;
    // 最小年份
    private int minYear = 2021;
    //当前日期所在年份
    private int maxYear = TodoCalendarHelper.currentYear;
    // 需要显示的年份数量
    private int mMonthCount;
    private OnMonthSelectListener onMonthSelectListener;
    /**
     * Current selection; 0 until setCurrentItem or a tap sets it, and bound into every year grid.
     */
    private int mSelectYear;
    private int mSelectMonth;

    public MonthSelectView(@NonNull Context context) {
        this(context, null);
    }

    public MonthSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setUpData();
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_month_select_view, this);
        month_view = findViewById(R.id.month_view);
        month_view.setLayoutManager(new LinearLayoutManager(context));
    }

    private void setUpData() {
        // One group per year with both ends included: with maxYear three above minYear there are
        // four groups.
        mMonthCount = maxYear - minYear + 1;
        adapter = new GroupVerticalMonthAdapter(getContext());
        month_view.setAdapter(adapter);
    }

    public int getmSelectMonth() {
        return mSelectMonth;
    }

    public int getmSelectYear() {
        return mSelectYear;
    }

    /**
     * Scrolls so the chosen year is visible, then records the selection and rebinds all groups; it
     * does not notify OnMonthSelectListener.
     */
    public void setCurrentItem(int selectYear, int selectMonth, boolean smooth) {
        // Flat adapter position of the year's header row.
        final int position = adapter.getPositionForGroupHeader(selectYear - minYear);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) month_view.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (smooth) {
            // A header that is already laid out is scrolled so its top meets the top padding;
            // otherwise the list smooth-scrolls until that position comes into view.
            RecyclerView.ViewHolder viewHolder = month_view.findViewHolderForAdapterPosition(position);
            if (viewHolder == null) {
                month_view.smoothScrollToPosition(position);
            } else {
                int top = layoutManager.getDecoratedTop(viewHolder.itemView) - getPaddingTop();
                month_view.smoothScrollBy(0, top);
            }
        } else {
            // The negative offset pushes the header above the top edge by one 48dp step per month
            // row reached: selectMonth 7 gives 7 / 3 + 1 = 3 steps, which is -144dp. The first
            // group, at position 0, gets no offset.
            final int scrollOffset = position > 0 ? -SDKUtils.dip2px(48) * (selectMonth / 3 + 1) : 0;
            // The scroll is posted with a 10 ms delay instead of being applied immediately.
            month_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager instanceof LinearLayoutManager) {
                        layoutManager.scrollToPositionWithOffset(position, scrollOffset);
                    } else {
                        month_view.scrollToPosition(position);
                    }
                }
            }, 10);
        }
        this.mSelectYear = selectYear;
        this.mSelectMonth = selectMonth;
        // Rebinding hands the new selection to every year grid through initData.
        adapter.notifyDataChanged();
    }

    public void setOnMonthSelectListener(OnMonthSelectListener onMonthSelectListener) {
        this.onMonthSelectListener = onMonthSelectListener;
    }

    /**
     * 垂直GroupedRecyclerView
     */
    protected class GroupVerticalMonthAdapter extends GroupedRecyclerViewAdapter {

        public GroupVerticalMonthAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // 年份总数
            return mMonthCount;
        }

        @Override
        public int getChildrenCount(int group) {
            // 月份项
            return 1;
        }

        @Override
        public boolean hasHeader(int group) {
            // 年份头部
            return true;
        }

        @Override
        public boolean hasFooter(int group) {
            return false;
        }

        @Override
        public int getHeaderLayout(int viewType) {
            //年份头部view的资源
            return R.layout.cv_layout_vertical_month_sticky_title;
        }

        @Override
        public int getFooterLayout(int viewType) {
            return 0;
        }

        @Override
        public int getChildLayout(int viewType) {
            // 月份项的资源
            return R.layout.cv_layout_vertical_month_sticky_view;
        }

        @Override
        public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
            // The group index maps back to a year by adding minYear, the inverse of the index
            // computed in setCurrentItem.
            int year = groupPosition + minYear;
            TextView titleView = holder.itemView.findViewById(R.id.current_month_view);
            if (titleView != null) {
                titleView.setText(year + "年");
            }
        }

        @Override
        public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

        }

        @Override
        public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
            final int year = groupPosition + minYear;
            MonthRecycleView monthView;
            // The month grid is created once per child view and cached in a view tag, so a
            // recycled holder reuses it instead of adding another grid.
            if (holder.itemView.getTag(R.id.tag_group_month_view) == null) {
                monthView = new MonthRecycleView(MonthSelectView.this.getContext());
                ViewGroup container = holder.itemView.findViewById(R.id.month_container);
                container.addView(monthView);
                // The layout params are read after addView, so the margins are set here.
                MarginLayoutParams params = (MarginLayoutParams) monthView.getLayoutParams();
                params.leftMargin = SDKUtils.dip2px(8);
                params.rightMargin = SDKUtils.dip2px(8);
                holder.itemView.setTag(R.id.tag_group_month_view, monthView);
            } else {
                monthView = (MonthRecycleView) holder.itemView.getTag(R.id.tag_group_month_view);
            }
            // Set before initData, because initData copies the grid's listener into its new
            // adapter.
            monthView.setOnItemChildClickListener(new MonthRecycleView.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(MonthViewData data, int position) {
                    if (data != null) {
                        mSelectYear = data.year;
                        mSelectMonth = data.month;
                    }
                    if (onMonthSelectListener != null) {
                        onMonthSelectListener.onMonthSelect(data);
                    }
                    // Refreshing all groups clears the selected mark in other years' grids, since
                    // each one rebinds with the new year and month.
                    adapter.notifyDataChanged();
                }
            });
            // Rebuilds the grid's adapter with this group's year and the current selection on each
            // bind.
            monthView.initData(year, mSelectYear, mSelectMonth);
        }
    }

    public interface OnMonthSelectListener {
        void onMonthSelect(MonthViewData data);
    }
}
