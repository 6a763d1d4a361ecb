package com.ralvevo.jalsalia.commons.ui.calendar;

/**
 * The listeners of the calendar views (StickyVerticalCalendarView and the range month/week
 * views).
 */
public final class CalendarView {

    private CalendarView() {
    }

    public interface OnCalendarRangeSelectListener {
        /** A day that the view refuses (before the min or after the max date) was tapped. */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /** The end tapped would make the range go past the min or max date. */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /** A range end was chosen; isEnd is false for the start, true for the end. */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
