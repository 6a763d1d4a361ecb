/*
 * Serializable record of one page event: the activity name, the lifecycle stage, when it happened,
 * and total and free memory as floats. Fields are set only in the constructor and have no setters.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import java.io.Serializable;
import java.util.Date;

public class PageRecord implements Serializable {
    private String activity;
    private float freeMemory;
    private String lifecycle;
    private float totalMemory;
    private Date triggerTime;

    public PageRecord(String activity, String lifecycle, Date triggerTime, float totalMemory, float freeMemory) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        this.triggerTime = triggerTime;
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
    }

    public String getActivity() {
        return this.activity;
    }

    public float getFreeMemory() {
        return this.freeMemory;
    }

    public String getLifecycle() {
        return this.lifecycle;
    }

    public float getTotalMemory() {
        return this.totalMemory;
    }

    public Date getTriggerTime() {
        return this.triggerTime;
    }

    @Override
    public String toString() {
        // Joins the fields with underscores, putting free memory before total, unlike the
        // constructor. For example, ("Main", "onResume", t, 512.0, 128.0) gives
        // "Main_onResume_128.0_512.0_" followed by t formatted with
        // UserPageHistoryManager.NORMAL_DATE_FORMAT.
        return String.format("%s_%s_%s_%s_%s", new Object[]{this.activity, this.lifecycle, String.valueOf(this.freeMemory), String.valueOf(this.totalMemory), UserPageHistoryManager.NORMAL_DATE_FORMAT.format(this.triggerTime)});
    }
}
