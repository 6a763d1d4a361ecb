/*
 * Real-time home page data: a success flag, today's metrics with comparison values and tips, stock
 * figures, and the last update time as a string.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class HomeRealTimeDataQuery extends KeepProguardModel {

    /**
     * Starts as false, so it stays false when the flag is not set.
     */
    public boolean hasBrandSuccess = false;
    public List<HomeTodayData> dataList;
    public HomeStockList homeStockList;
    public String lastUpdateTime;

    public static class HomeTodayData extends KeepProguardModel {
        /**
         * 指标CODE
         */
        public String metricCode;

        /**
         * 指标名称
         */
        public String metricName;

        /**
         * 指标值
         */
        public String summary;
        /**
         * 对比指标值
         */
        public String compareSummary;
        /**
         * 气泡提示
         */
        public String metricTips;
    }


}
