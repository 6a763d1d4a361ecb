package com.ralvevo.jalsalia.commons.ui.calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date arithmetic of the calendar views. weekStart: 1 Sunday, 2 Monday, 7 Saturday.
 */
public final class CalendarUtil {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private CalendarUtil() {
    }

    /**
     * A field of the date in the given pattern as a number, e.g. ("MM", 2024-03-05) gives 3.
     */
    public static int getDate(String formatStr, Date date) {
        return Integer.parseInt(getDateString(formatStr, date));
    }

    public static String getDateString(String formatStr, Date date) {
        return new SimpleDateFormat(formatStr, Locale.CHINA).format(date);
    }

    public static int getMonthDaysCount(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** java.util day of week: 1 Sunday .. 7 Saturday. */
    private static int dayOfWeek(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK);
    }

    /** Days between the week start and this day of week (0..6). */
    private static int offsetInWeek(int dayOfWeek, int weekStart) {
        return (dayOfWeek - weekStart + 7) % 7;
    }

    /**
     * How many days of the previous month fill the first row of the month grid.
     */
    public static int getMonthViewStartDiff(int year, int month, int weekStart) {
        return offsetInWeek(dayOfWeek(year, month, 1), weekStart);
    }

    /**
     * How many days of the next month fill the last row of the month grid.
     */
    public static int getMonthEndDiff(int year, int month, int weekStart) {
        int last = dayOfWeek(year, month, getMonthDaysCount(year, month));
        return 6 - offsetInWeek(last, weekStart);
    }

    static Calendar newCalendar(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private static Calendar fromMillis(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        return newCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar today() {
        return fromMillis(System.currentTimeMillis());
    }

    public static boolean isCalenderToday(Calendar calendar) {
        return calendar != null && calendar.equals(today());
    }

    /**
     * The whole rows of the month grid: the days of the month with the days of the neighbouring
     * months that complete its first and last weeks. Days of the month are marked current-month;
     * the day equal to currentDate (may be null) is marked current-day.
     */
    public static List<Calendar> initCalendarForMonthView(int year, int month, Calendar currentDate, int weekStart) {
        List<Calendar> list = new ArrayList<>();
        int preDiff = getMonthViewStartDiff(year, month, weekStart);
        int endDiff = getMonthEndDiff(year, month, weekStart);
        long first = newCalendar(year, month, 1).getTimeInMillis();
        int total = preDiff + getMonthDaysCount(year, month) + endDiff;
        for (int i = 0; i < total; i++) {
            Calendar c = fromMillis(first + (i - preDiff) * ONE_DAY + ONE_DAY / 2);
            c.setCurrentMonth(c.getYear() == year && c.getMonth() == month);
            c.setCurrentDay(c.equals(currentDate));
            list.add(c);
        }
        return list;
    }

    /**
     * Seven days from firstDay; the day equal to the delegate's today is marked current-day.
     */
    public static List<Calendar> initCalendarForWeekView(Calendar firstDay, CalendarViewDelegate delegate, int weekStart) {
        List<Calendar> list = new ArrayList<>();
        Calendar current = delegate != null ? delegate.getCurrentDay() : today();
        long start = firstDay.getTimeInMillis();
        for (int i = 0; i < 7; i++) {
            Calendar c = fromMillis(start + i * ONE_DAY + ONE_DAY / 2);
            c.setCurrentMonth(c.getMonth() == firstDay.getMonth());
            c.setCurrentDay(c.equals(current));
            list.add(c);
        }
        return list;
    }

    public static List<Calendar> initCalendarForWeekView(Calendar firstDay, int weekStart) {
        return initCalendarForWeekView(firstDay, null, weekStart);
    }

    /**
     * The first day of the week that contains the given day.
     */
    public static Calendar getFirstCalendarStartWithMinCalendar(int year, int month, int day, int weekStart) {
        return getFirstCalendarStartWithMinCalendar(year, month, day, 1, weekStart);
    }

    /**
     * The first day of the week-th week (1-based) counted from the week that holds the min day.
     */
    public static Calendar getFirstCalendarStartWithMinCalendar(int minYear, int minYearMonth, int minYearDay, int week, int weekStart) {
        int offset = offsetInWeek(dayOfWeek(minYear, minYearMonth, minYearDay), weekStart);
        long min = newCalendar(minYear, minYearMonth, minYearDay).getTimeInMillis();
        return fromMillis(min + ((week - 1) * 7L - offset) * ONE_DAY + ONE_DAY / 2);
    }

    /**
     * The 1-based week of calendar counted from the week that holds the min day.
     */
    public static int getWeekFromCalendarStartWithMinCalendar(Calendar calendar, int minYear, int minYearMonth, int minYearDay, int weekStart) {
        Calendar firstWeekStart = getFirstCalendarStartWithMinCalendar(minYear, minYearMonth, minYearDay, weekStart);
        long days = Math.round((calendar.getTimeInMillis() - firstWeekStart.getTimeInMillis()) / (double) ONE_DAY);
        return (int) (days / 7) + 1;
    }

    /**
     * How many weeks the days from min to max span.
     */
    public static int getWeekCountBetweenBothCalendar(int minYear, int minYearMonth, int minYearDay,
                                                      int maxYear, int maxYearMonth, int maxYearDay, int weekStart) {
        return getWeekFromCalendarStartWithMinCalendar(newCalendar(maxYear, maxYearMonth, maxYearDay),
                minYear, minYearMonth, minYearDay, weekStart);
    }
}
