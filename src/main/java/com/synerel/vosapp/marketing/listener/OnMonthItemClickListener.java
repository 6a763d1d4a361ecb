package com.synerel.vosapp.marketing.listener;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;

import java.util.List;

/**
 * A day of a month row was tapped; weekItems are the days of that row.
 */
public interface OnMonthItemClickListener {
    void onItemClick(Calendar index, List<Calendar> weekItems);
}
