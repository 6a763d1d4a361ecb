/*
 * A product summary for chat: name, id, agio, min and max prices of both kinds, image, brand
 * store, link and SKU id list. Prices are strings, so any comparison or arithmetic needs parsing
 * first.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class GoodsInfo extends KeepProguardModel {
    public String goodsName;
    public String goodsId;
    public String agio;
    public String maxJalsaliaPrice;
    public String minJalsaliaPrice;
    public String minMarketPrice;
    public String maxMarketPrice;

    public String smallImage;
    public String brandStoreSn;
    public String brandStoreName;
    public String goodsUrl;

    public List<String> skuIdList;

}
