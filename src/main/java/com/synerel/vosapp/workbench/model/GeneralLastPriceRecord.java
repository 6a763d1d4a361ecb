/*
 * Latest price snapshot for an item and its competitor: own, super-VIP and competitor prices,
 * their preview and preheat values, promotion text and update times.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class GeneralLastPriceRecord extends KeepProguardModel {
    public String artificialStr;
    public String handPrice;
    public String handPriceTime;
    public String opponHandPriceTime;
    public String opponPreviewHandPriceTime;
    public String opponPreviewPromoFormula;
    public String opponPreviewPromoInfo;
    /**
     * priceType is the only numeric field and is 0 unless set. Every string field is null unless
     * set.
     */
    public int priceType;
    public String promoInfo;
    public String superVipUpdatePriceTime;
    /**
     * Prices are strings, so comparing them means parsing first, and an empty or null value cannot
     * be parsed.
     */
    public String jalsaliaPrice;
    public String opponHandPrice;
    public String opponPreheatHandPrice;
    public String opponPreheatPrice;
    public String opponPrice;
    public String opponPromoFormula;
    public String opponPromoInfo;
    public String superVipHandPrice;
    public String opponUpdateTime;
    public String superVipPriceTime;
    public String vipUpdateTime;
}
