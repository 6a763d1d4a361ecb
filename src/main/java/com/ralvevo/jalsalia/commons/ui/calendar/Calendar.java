/*
 * Value type for one date plus two display flags. Order, equality and hash all come from the
 * packed number year * 10000 + month * 100 + day, and the flags play no part, so a fill-day copy
 * of a date equals its current-month copy. The setters change that packed value, so a Calendar
 * must not be changed while it is a key in a hash set or map.
 */
package com.ralvevo.jalsalia.commons.ui.calendar;

import java.io.Serializable;

/**
 * One day of the calendar views. month is 1..12. toString is yyyyMMdd, so string order is date
 * order; compareTo and equals compare the date only.
 */
public class Calendar implements Serializable, Comparable<Calendar> {
    private int year;
    private int month;
    private int day;
    private boolean isCurrentMonth;
    private boolean isCurrentDay;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.isCurrentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.isCurrentDay = currentDay;
    }

    /**
     * Midnight of this day in the default time zone.
     */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        // clear() drops the time of day first, and month is shifted to java.util's 0-based month.
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public int compareTo(Calendar other) {
        if (other == null) {
            return 1;
        }
        // e.g. 2024-03-05 packs to 20240305 and 2023-12-31 to 20231231, so the first sorts later;
        // this holds while month and day stay below 100.
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar c = (Calendar) o;
        return c.year == year && c.month == month && c.day == day;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        // e.g. year 2024, month 3, day 5 gives "20240305".
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }
}
