/*
 * Builds its layout in code: a title that follows the top month, a week-day header and a
 * RecyclerView with one item per month between the min and max dates. Months are kept as single
 * ints, year * 12 + month - 1, so a list position maps to a month by adding the first value. One
 * CalendarViewDelegate is handed to every month view on bind, so a range chosen in one month is
 * seen by all; the public setters write it and then redraw the items on screen. Scrolling updates
 * the title, and a change of top month is reported to the month-change listener.
 */
package com.ralvevo.jalsalia.commons.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.calendar.range.CustomRangeMonthView;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of the months between the min and max dates, with a sticky title showing the
 * month at the top and the week-day row under it. Days are chosen as a range across months.
 */
public class StickyVerticalCalendarView extends LinearLayout {
    /**
     * Sunday first; the header rotates these by the week start.
     */
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};

    private final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    private final TextView mStickyTitle;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final MonthAdapter mAdapter = new MonthAdapter();
    /** Months shown, as year * 12 + (month - 1). */
    private final List<Integer> mMonths = new ArrayList<>();
    /**
     * Last month reported to the listener, -1 for none, so the listener fires only when the top
     * month changes.
     */
    private int mShownMonth = -1;

    public StickyVerticalCalendarView(Context context) {
        this(context, null);
    }

    public StickyVerticalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mStickyTitle = new TextView(context);
        mStickyTitle.setTextColor(Color.parseColor("#222222"));
        mStickyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mStickyTitle.setGravity(Gravity.CENTER);
        int pad = SDKUtils.dip2px(context, 10);
        mStickyTitle.setPadding(0, pad, 0, pad);
        addView(mStickyTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekBar = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView t = new TextView(context);
            // e.g. week start 2 gives indexes 1..6 and then 0, so the row runs from 一 to 日.
            t.setText(WEEK_TITLES[(i + mDelegate.getWeekStart() - 1) % 7]);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(Color.parseColor("#98989F"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Zero width with weight 1 splits the width into seven equal labels, matching the
            // grid's seven columns.
            weekBar.addView(t, new LayoutParams(0, SDKUtils.dip2px(context, 30), 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateStickyTitle();
            }
        });
        // Height 0 with weight 1 gives the list all the space left under the title and header.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Fills mMonths from the delegate's default range, so the list has months before setRange
        // is called.
        setRange(mDelegate.getMinYear(), mDelegate.getMinYearMonth(), mDelegate.getMinYearDay(),
                mDelegate.getMaxYear(), mDelegate.getMaxYearMonth(), mDelegate.getMaxYearDay());
    }

    public void setCalendarItemHeight(int height) {
        mDelegate.mCalendarItemHeight = height;
        // Rebinding reruns setup on each bound month view, which rereads the height.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnMonthChangeListener(CalendarView.OnMonthChangeListener listener) {
        mDelegate.mMonthChangeListener = listener;
    }

    public void setOnCalendarRangeSelectListener(CalendarView.OnCalendarRangeSelectListener listener) {
        mDelegate.mCalendarRangeSelectListener = listener;
    }

    /**
     * Only the months from the min to the max date are listed, and only days between them can be
     * chosen.
     */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mDelegate.setRange(minYear, minYearMonth, minYearDay, maxYear, maxYearMonth, maxYearDay);
        mMonths.clear();
        // e.g. 2024-11 to 2025-02 gives 24298..24301, four months; the min and max days limit
        // selection, not the listed months.
        for (int m = minYear * 12 + minYearMonth - 1; m <= maxYear * 12 + maxYearMonth - 1; m++) {
            mMonths.add(m);
        }
        // Reset so the next title update reports the top month even if it did not change.
        mShownMonth = -1;
        mAdapter.notifyDataSetChanged();
        updateStickyTitle();
    }

    public int getCurYear() {
        return mDelegate.getCurrentDay().getYear();
    }

    public int getCurMonth() {
        return mDelegate.getCurrentDay().getMonth();
    }

    public int getCurDay() {
        return mDelegate.getCurrentDay().getDay();
    }

    /**
     * Shows the month of today (or the nearest listed month).
     */
    public void scrollToCurrent() {
        scrollToMonth(getCurYear(), getCurMonth());
    }

    private void scrollToMonth(int year, int month) {
        if (mMonths.isEmpty()) {
            return;
        }
        // Position is the month number minus the first listed one, clamped to the list; e.g. a
        // today before the min shows the first month.
        int index = year * 12 + month - 1 - mMonths.get(0);
        index = Math.max(0, Math.min(index, mMonths.size() - 1));
        mLayoutManager.scrollToPositionWithOffset(index, 0);
        // Posted so the title is read after the scroll has been laid out.
        post(this::updateStickyTitle);
    }

    /**
     * Every day from the range start to its end; empty until both ends are chosen.
     */
    public List<Calendar> getSelectCalendarRange() {
        return mDelegate.getSelectCalendarRange();
    }

    public void clearSelectRange() {
        mDelegate.clearSelectRange();
        refreshMonths();
    }

    public void setSelectStartCalendar(int year, int month, int day) {
        mDelegate.mSelectedStartRangeCalendar = CalendarUtil.newCalendar(year, month, day);
        refreshMonths();
    }

    public void setSelectEndCalendar(int year, int month, int day) {
        mDelegate.mSelectedEndRangeCalendar = CalendarUtil.newCalendar(year, month, day);
        refreshMonths();
    }

    public void setSelectCalendarRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // The ends are stored as given, with no check of order or of the min-max range.
        mDelegate.mSelectedStartRangeCalendar = CalendarUtil.newCalendar(startYear, startMonth, startDay);
        mDelegate.mSelectedEndRangeCalendar = CalendarUtil.newCalendar(endYear, endMonth, endDay);
        refreshMonths();
        scrollToMonth(startYear, startMonth);
    }

    /**
     * Only items attached to the list are redrawn; items bound later read the delegate when they
     * draw.
     */
    private void refreshMonths() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).invalidate();
            if (mRecyclerView.getChildAt(i) instanceof ViewGroup) {
                ViewGroup item = (ViewGroup) mRecyclerView.getChildAt(i);
                for (int j = 0; j < item.getChildCount(); j++) {
                    item.getChildAt(j).invalidate();
                }
            }
        }
    }

    private void updateStickyTitle() {
        if (mMonths.isEmpty()) {
            return;
        }
        // -1 when nothing is laid out yet, as during construction; the first month is then used.
        int first = mLayoutManager.findFirstVisibleItemPosition();
        if (first < 0) {
            first = 0;
        }
        int value = mMonths.get(Math.min(first, mMonths.size() - 1));
        // e.g. 24298 gives year 2024 and month 10 + 1 = 11.
        int year = value / 12;
        int month = value % 12 + 1;
        mStickyTitle.setText(year + "年" + month + "月");
        // The title is set on every scroll, but the listener is called only on a change.
        if (value != mShownMonth) {
            mShownMonth = value;
            if (mDelegate.mMonthChangeListener != null) {
                mDelegate.mMonthChangeListener.onMonthChange(year, month);
            }
        }
    }

    private static final class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RangeMonthView monthView;

        MonthHolder(LinearLayout itemView, TextView title, RangeMonthView monthView) {
            super(itemView);
            this.title = title;
            this.monthView = monthView;
        }
    }

    private final class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor("#222222"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = SDKUtils.dip2px(context, 12);
            title.setPadding(pad, pad, pad, pad / 2);
            item.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Each item pairs a month title with a concrete range month view.
            RangeMonthView monthView = new CustomRangeMonthView(context);
            item.addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new MonthHolder(item, title, monthView);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            int value = mMonths.get(position);
            int year = value / 12;
            int month = value % 12 + 1;
            holder.title.setText(year + "年" + month + "月");
            // Each bind reruns setup with the shared delegate, so a reused holder picks up the
            // current height and colours before its month is rebuilt.
            holder.monthView.setup(mDelegate);
            holder.monthView.initMonthWithDate(year, month);
        }

        @Override
        public int getItemCount() {
            return mMonths.size();
        }
    }
}
