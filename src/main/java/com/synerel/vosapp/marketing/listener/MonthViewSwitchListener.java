package com.synerel.vosapp.marketing.listener;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;

/**
 * The week view asks to go back to the month view at the given date.
 */
public interface MonthViewSwitchListener {
    void onMonthViewSwitch(Calendar calendar);
}
