/*
 * One row of a grouped appeal page: merchandise identity, category path, brand and store, two
 * labelled prices, and the data needed to submit an appeal for that row.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;

public class AppealPageInfo4Group extends KeepProguardModel implements Serializable {

    public String pcpIssueInfoId;
    public String merchandiseNo;
    public String merchandiseName;
    public String problemFoundTime;
    public String category1stName;
    public String category2ndName;
    public String category3rdName;
    public String brandLevel;
    public String groupTabName;
    /**
     * Each price is paired with its own display name.
     */
    public String leftPriceName;
    public String leftPrice;
    public String rightPriceName;
    public String rightPrice;
    public String submitJson;
    /**
     * isCanAppeal is a string, unlike onSale, so callers must compare its text.
     */
    public String isCanAppeal;
    public String brandStoreSn;
    public String brandStoreName;
    public boolean onSale;
    public PcpAppealData pcpAppealData;
    public String imageUrl;
}
