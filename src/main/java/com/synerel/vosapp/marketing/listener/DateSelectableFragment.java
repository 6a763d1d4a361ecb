package com.synerel.vosapp.marketing.listener;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;

/**
 * A calendar page of the marketing tab that can be moved to a date chosen in the tab's header.
 */
public interface DateSelectableFragment {
    void setCurrentDate(Calendar targetDate);
}
