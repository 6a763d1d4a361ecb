/*
 * Holds the state one calendar shares with every month or week view it draws through: week start,
 * min and max dates, cell height and colours, the two range ends, the listeners and the date taken
 * as today. Views read the colours and height only in setup, so a change shows only once setup
 * runs again. The range ends are public fields that views and callers write directly; the delegate
 * itself only clears them and expands them into a list of days.
 */
package com.ralvevo.jalsalia.commons.ui.calendar;

import android.graphics.Color;

/**
 * Settings and selection shared by a calendar view and its month/week views.
 */
public class CalendarViewDelegate {
    /** 1 Sunday, 2 Monday, 7 Saturday. */
    public static final int WEEK_START_WITH_SUN = 1;

    /**
     * Passed on as weekStart when month grids are built, and used to order the week-day header.
     */
    public int mWeekStart = WEEK_START_WITH_SUN;

    /**
     * Defaults span 1971-01-01 to 2055-12-31; isInRange compares against dates built from these
     * six fields.
     */
    private int mMinYear = 1971;
    private int mMinYearMonth = 1;
    private int mMinYearDay = 1;
    private int mMaxYear = 2055;
    private int mMaxYearMonth = 12;
    private int mMaxYearDay = 31;

    /**
     * 0 means the 56dp default in BaseCalendarItemView.setup.
     */
    int mCalendarItemHeight;
    int mCurMonthTextColor = Color.parseColor("#222222");
    int mOtherMonthTextColor = Color.parseColor("#C8C9CC");
    int mCurDayTextColor = Color.parseColor("#5258FF");
    int mSelectedTextColor = Color.WHITE;
    int mSelectedThemeColor = Color.parseColor("#5258FF");
    int mSchemeColor = Color.parseColor("#5258FF");

    public Calendar mSelectedStartRangeCalendar;
    public Calendar mSelectedEndRangeCalendar;

    /**
     * Taken once in the constructor, so it stays fixed for the delegate's life.
     */
    private final Calendar mCurrentDate;

    CalendarView.OnCalendarRangeSelectListener mCalendarRangeSelectListener;
    CalendarView.OnMonthChangeListener mMonthChangeListener;

    public CalendarViewDelegate() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurrentDate = new Calendar();
        mCurrentDate.setYear(now.get(java.util.Calendar.YEAR));
        mCurrentDate.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        mCurrentDate.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        mCurrentDate.setCurrentDay(true);
        mCurrentDate.setCurrentMonth(true);
    }

    public int getWeekStart() {
        return mWeekStart;
    }

    public int getMinYear() {
        return mMinYear;
    }

    public int getMinYearMonth() {
        return mMinYearMonth;
    }

    public int getMinYearDay() {
        return mMinYearDay;
    }

    public int getMaxYear() {
        return mMaxYear;
    }

    public int getMaxYearMonth() {
        return mMaxYearMonth;
    }

    public int getMaxYearDay() {
        return mMaxYearDay;
    }

    public Calendar getCurrentDay() {
        return mCurrentDate;
    }

    /**
     * Nothing checks that min comes before max; a reversed range makes isInRange false for every
     * day.
     */
    void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinYear = minYear;
        mMinYearMonth = minYearMonth;
        mMinYearDay = minYearDay;
        mMaxYear = maxYear;
        mMaxYearMonth = maxYearMonth;
        mMaxYearDay = maxYearDay;
    }

    Calendar getMinRangeCalendar() {
        return CalendarUtil.newCalendar(mMinYear, mMinYearMonth, mMinYearDay);
    }

    Calendar getMaxRangeCalendar() {
        return CalendarUtil.newCalendar(mMaxYear, mMaxYearMonth, mMaxYearDay);
    }

    /**
     * Both ends inclusive, by date only.
     */
    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(getMinRangeCalendar()) >= 0 && calendar.compareTo(getMaxRangeCalendar()) <= 0;
    }

    void clearSelectRange() {
        mSelectedStartRangeCalendar = null;
        mSelectedEndRangeCalendar = null;
    }

    /**
     * Every day from the start to the end, both included; empty until both ends are chosen.
     */
    java.util.List<Calendar> getSelectCalendarRange() {
        java.util.List<Calendar> list = new java.util.ArrayList<>();
        if (mSelectedStartRangeCalendar == null || mSelectedEndRangeCalendar == null) {
            return list;
        }
        // Steps one day at a time with java.util.Calendar so month ends roll over; e.g. 2024-01-30
        // to 2024-02-02 gives four days.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mSelectedStartRangeCalendar.getYear(), mSelectedStartRangeCalendar.getMonth() - 1, mSelectedStartRangeCalendar.getDay());
        while (true) {
            Calendar day = CalendarUtil.newCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            // If the end is before the start, the first day is already past it and the list stays
            // empty.
            if (day.compareTo(mSelectedEndRangeCalendar) > 0) {
                break;
            }
            // Only the today flag is set; isCurrentMonth stays false on these days.
            day.setCurrentDay(day.equals(mCurrentDate));
            list.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
