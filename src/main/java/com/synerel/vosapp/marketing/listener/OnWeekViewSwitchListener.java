package com.synerel.vosapp.marketing.listener;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;

import java.util.List;

/**
 * A week row of the month view was tapped: switch to the week view at that week.
 */
public interface OnWeekViewSwitchListener {
    void onWeekViewSwitch(Calendar weekDate, List<Calendar> weekDays);
}
