/*
 * Fields are private and read-only through getters that keep the underscore names. A rule ties one
 * widget_id and action to two lists of names.
 */
package com.ralvevo.jalsalia.commons.logger.model;

import java.util.List;

/**
 * 一个控件在一种动作下的埋点规则：要收集的数据集项和页面项
 */
public class CpSetsRule {
    private int widget_id;
    private int action;
    private List<String> stat_datas;
    private List<String> page_datas;

    public int getWidget_id() {
        return widget_id;
    }

    public int getAction() {
        return action;
    }

    public List<String> getStat_datas() {
        return stat_datas;
    }

    public List<String> getPage_datas() {
        return page_datas;
    }
}
