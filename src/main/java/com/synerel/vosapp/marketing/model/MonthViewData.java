/*
 * Pairs a calendar year and month as plain integers, with no range checking.
 */
package com.synerel.vosapp.marketing.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

/**
 * 日历年（yy）+月(mm)数据
 */
public class MonthViewData extends KeepProguardModel {
    public int year;
    public int month;
}
