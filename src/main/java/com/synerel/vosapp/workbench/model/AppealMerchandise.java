/*
 * Holds one page of appeal records as public fields: three paging values and a list of
 * AppealMerchandiseVoList entries. It has no behaviour of its own.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class AppealMerchandise extends KeepProguardModel {
    /**
     * appealMerchandiseVoList : [{"appealBy":"","appealProofImgSet":[""],"appealReason":null,"appealReasonType":"","appealReasonTypeName":"","appealTime":"","auditContent":null,"auditTime":"","bizType":"","brandName":"","goodsNo":"","handPrice":"","highPriceRate":"","highPriceTimes":"","merchandiseImg":"","merchandiseName":"","merchandiseNo":"","merchandiseUrl":"","opponHandPrice":"","opponMerchandiseImg":"","opponMerchandiseUrl":"","opponSiteName":"","priceAdjustment":"","priceAdjustmentName":"","proofOpponMerchandiseUrl":"","status":"","statusName":"","extMap":{}}]
     * total : 5
     * pageSize : 1
     * pageNo : 1
     */

    public String total;
    /**
     * The sample above shows paging values as numbers, but here they are strings, so parse them
     * before any arithmetic.
     */
    public String pageSize;
    public String pageNo;
    public List<AppealMerchandiseVoList> appealMerchandiseVoList;
    /**
     * dt is not in the sample payload and stays null unless it is set.
     */
    public String dt;
}
