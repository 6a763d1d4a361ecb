/*
 * Content of a single-item appeal page: merchandise and store identity, judgement type, appeal
 * time limit, two labelled prices, the submit payload, dynamic fields and judgement links.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.List;

public class AppealPageInfoSingle extends KeepProguardModel implements Serializable {

    public String merchandiseName;
    public String merchandiseNo;
    public String bizId;
    public String brandStoreSn;
    public String brandStoreName;
    public String judgementType;
    public String appealLimitTime;
    public String leftPriceName;
    public String leftPrice;
    public String rightPriceName;
    public String rightPrice;
    public String submitJson;
    /**
     * onSale starts as false, so it stays false when no value is set.
     */
    public boolean onSale = false;
    public String vendorSpuId;
    public String imageUrl;
    public List<AppealPageInfoField> dynamicFields;
    public List<String> judgementUrls;
    public PcpAppealData pcpAppealData;
}
