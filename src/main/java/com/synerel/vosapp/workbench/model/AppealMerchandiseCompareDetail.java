/*
 * Holds the result of comparing an appealed merchandise item: the appeal result, the price
 * adjustment, price-gap figures and each compared merchandise row.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class AppealMerchandiseCompareDetail extends KeepProguardModel {

    public StatusType.StatusItem status;//申诉结果
    public StatusType.StatusItem priceAdjustment;//价格调整
    public String buttonControl;//按钮控制
    /**
     * Both gap figures are strings, so any arithmetic on them needs parsing first.
     */
    public String         highPriceTimes;//差价倍数
    public String         highPriceRate;// 差价比例
    public String         merchandiseNo;//商品款号
    public String         dt;//到当前多少天时间
    public List<MerchandiseDetailVo> merchandiseDetailVoList;

}
