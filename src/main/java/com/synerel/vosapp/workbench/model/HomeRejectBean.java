/*
 * Rejected items awaiting handling on the home page to-do list.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

/**
 * 首页待办任务的驳回待处理bean
 */
public class HomeRejectBean extends KeepProguardModel {

    /**
     * A list of lists: each inner list is one group of code, name and value metrics.
     */
    public List<List<HomeRejectItem>> dataList;

    public static class HomeRejectItem extends KeepProguardModel {
        public String metricCode;
        public String metricName;
        public String metricValue;
    }
}
