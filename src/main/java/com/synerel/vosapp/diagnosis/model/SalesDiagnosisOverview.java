/*
 * Holds a flat set of sales metrics, each as a raw value, a Str form and a change-rate Str, plus
 * the code and name of a major metric.
 */
package com.synerel.vosapp.diagnosis.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class SalesDiagnosisOverview extends KeepProguardModel {
    /**
     * Each metric below follows the same trio of fields, so adding a metric means adding all
     * three.
     */
    public String actualSales;
    public String actualSalesStr;
    public String actualSalesChangeRateStr;
    public String orderPrice;
    public String orderPriceStr;
    public String orderPriceChangeRateStr;
    public String userUnitOrder;
    public String userUnitOrderStr;
    public String userUnitOrderChangeRateStr;
    public String userPrice;
    public String userPriceStr;
    public String userPriceChangeRateStr;
    public String conversionRate;
    public String conversionRateStr;
    public String conversionRateChangeRateStr;
    public String uv;
    public String uvStr;
    public String uvChangeRateStr;
    public String userCount;
    public String userCountStr;
    public String userCountChangeRateStr;

    /**
     * These two fields name one metric rather than carrying a value, unlike the fields above.
     */
    public String majorMetricCode;
    public String majorMetricName;

}
