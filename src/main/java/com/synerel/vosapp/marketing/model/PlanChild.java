package com.synerel.vosapp.marketing.model;

import com.synerel.vosapp.commons.logic.adapter.ExpandItem;

/**
 * Child row of the expandable plan list. All figures are kept as strings and never parsed here.
 */
public class PlanChild extends ExpandItem {
    public String userCountStr; //计划触达人数
    public String convRateStr; //转化率
    public String valueOfPayStr; //客单价
    public String salesAmountStr; //售卖额
    public String salesCountStr; //售卖量
    public String unitUserPriceStr; //人均售价
    public String uvStr; //uv价值
    public String impressionFlowStr; //触达流量
    public String planName; //计划名称
    public String planBeginTime; //计划开始时间
    public String planEndTime; //计划结束时间
    public String planId; //计划ID
    public String sceneLevel; //场景类型
}
