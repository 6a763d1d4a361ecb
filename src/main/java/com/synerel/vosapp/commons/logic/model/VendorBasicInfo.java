/*
 * Plain data holder for one vendor: its operating-entity code, vendor code and name, and its
 * pending-listing audit status.
 */
package com.synerel.vosapp.commons.logic.model;

public class VendorBasicInfo {
    /**
     * 运营主体编码
     */
    public String accountType;
    /**
     * 供应商编码
     */
    public String vendorCode;
    /**
     * 供应商名称
     */
    public String vendorName;
    /**
     * 待上架供应商审核中状态 审核中：reviewing 审核未通过：notPass
     */
    public String vendorAuditStatus;
}
