/*
 * Bundles the Calendar day entries of one month view with nested lists of event drawing models and
 * an integer current-month value.
 */
package com.synerel.vosapp.marketing.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;

import java.util.List;

/**
 * 月日历数据
 */
public class MonthViewListData extends KeepProguardModel {

    /**
     * mItems 日期日历数据
     */
    public List<Calendar> mItems;
    /**
     * mTodoDatas 日历事件
     */
    public List<List<TodoDrawModel>> mTodoDatas;

    public int mCurrentMonth;
}
