/*
 * Home page stock metrics grouped into rows, with their last update time.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class HomeStockList extends KeepProguardModel {
    public String lastUpdateTime;
    /**
     * Each inner list is one group of metric code, name and value entries, so callers iterate two
     * levels deep.
     */
    public List<List<HomeStockData>> dataList;


    public static class HomeStockData extends KeepProguardModel {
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
        public String metricValue;
    }
}
