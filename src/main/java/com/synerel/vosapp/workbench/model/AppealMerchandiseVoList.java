/*
 * Describes one appealed merchandise record: the item's own identity and hand price, the competing
 * item's price, site and links, the appeal and audit details, and an ExtMap of further comparison
 * values. The class and its nested ExtMap are Serializable, so a record can be carried whole, as
 * ComparePriceAppealContext does through its item field. All values are plain public fields with
 * no logic.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.List;

public class AppealMerchandiseVoList extends KeepProguardModel implements Serializable {
    /**
     * appealBy :
     * appealProofImgSet : [""]
     * appealReason : null
     * appealReasonType :
     * appealReasonTypeName :
     * appealTime :
     * auditContent : null
     * auditTime :
     * bizType :
     * brandName :
     * goodsNo :
     * handPrice :
     * highPriceRate :
     * highPriceTimes :
     * merchandiseImg :
     * merchandiseName :
     * merchandiseNo :
     * merchandiseUrl :
     * opponHandPrice :
     * opponMerchandiseImg :
     * opponMerchandiseUrl :
     * opponSiteName :
     * priceAdjustment :
     * priceAdjustmentName :
     * proofOpponMerchandiseUrl :
     * status :
     * statusName :
     * extMap : {}
     */
    public String appealBy;
    /**
     * Every value here is a string, including prices and rates such as handPrice and
     * highPriceRate. The sample shows appealReason and auditContent as null, so expect null as
     * well as empty text.
     */
    public String appealReason;
    public String appealReasonType;
    public String appealReasonTypeName;
    public String appealTime;
    public String auditContent;
    public String auditTime;
    public String bizType;
    public String brandName;
    public String goodsNo;
    public String handPrice;
    public String highPriceRate;
    public String highPriceTimes;
    public String merchandiseImg;
    public String merchandiseName;
    public String merchandiseNo;
    public String merchandiseUrl;
    public String opponHandPrice;
    public String opponMerchandiseImg;
    public String opponMerchandiseUrl;
    public String opponSiteName;
    public String priceAdjustment;
    public String priceAdjustmentName;
    public String proofOpponMerchandiseUrl;
    /**
     * status holds a code and statusName its display text. appealReasonType and priceAdjustment
     * follow the same code and name pairing.
     */
    public String status;
    public String statusName;
    /**
     * The sample shows extMap as an object ({}), so it maps to the nested ExtMap class rather than
     * to a Map. Absent keys leave its fields null.
     */
    public ExtMap extMap;
    /**
     * appealProofImgSet is a List despite its name, so it keeps order and does not drop
     * duplicates.
     */
    public List<String> appealProofImgSet;

    /**
     * Holds the extra comparison values under extMap. It must stay Serializable: serializing the
     * enclosing record with a non-serializable ExtMap would throw NotSerializableException.
     */
    public static class ExtMap extends KeepProguardModel implements Serializable {
        /**
         * officialPriceCompareResult :
         * officialUpStandard :
         * opponOfficialHandPrice :
         * opponOfficialHandPriceTime :
         * opponOfficialMerchandisePrice :
         * opponOfficialPromoFormula :
         * opponOfficialPromoInfo :
         * opponPlatformName :
         * profitMarginRequirement :
         * rangeVsOfficial :
         * rangeVsSuperVip :
         * superVipHandPrice :
         * opponOfficialUrlName
         */
        public String opponOfficialHandPrice;
        public String opponOfficialHandPriceTime;
        public String opponOfficialMerchandisePrice;
        public String opponOfficialPromoFormula;
        public String opponOfficialPromoInfo;
        public String opponPlatformName;
        public String rangeVsOfficial;
        public String officialPriceCompareResult;
        public String profitMarginRequirement;
        public String officialUpStandard;
        public String superVipHandPrice;
        public String rangeVsSuperVip;
        /**
         * isSuperVip, merItemNo and styleNo are missing from the sample list above. Like the rest
         * they are strings, so a flag value must be compared as text.
         */
        public String isSuperVip;
        public String opponOfficialUrlName;
        public String merItemNo;
        public String styleNo;
    }
}
