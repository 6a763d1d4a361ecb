/*
 * Restock reminder summary: a last update time, three goods counts and a list of product items.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class HomeRestockReminderInfo extends KeepProguardModel {
    public String lastUpdateTime;
    /**
     * The counts are strings and must be parsed before any arithmetic.
     */
    public String noStockGoodsNum;
    public String backorderToIncrGoodsNum;
    public String subscribeNoStockGoodsNum;
    public List<RestockReminderProductItem> dataList;

    /**
     * dataList is rendered through the list's own toString, so a null list prints as null and
     * every item is appended.
     */
    @Override
    public String toString() {
        return "HomeRestockReminderInfo{" +
                "lastUpdateTime='" + lastUpdateTime + '\'' +
                ", noStockGoodsNum='" + noStockGoodsNum + '\'' +
                ", backorderToIncrGoodsNum='" + backorderToIncrGoodsNum + '\'' +
                ", subscribeNoStockGoodsNum='" + subscribeNoStockGoodsNum + '\'' +
                ", dataList=" + dataList +
                '}';
    }
}
