/*
 * Result holder returning vendor and store basic-info lists together; both fields stay null until
 * they are assigned.
 */
package com.synerel.vosapp.commons.logic.model.result;

import com.synerel.vosapp.commons.logic.model.StoreBasicInfo;
import com.synerel.vosapp.commons.logic.model.VendorBasicInfo;

import java.util.List;

public class StoreAndVendorResult {
    public List<VendorBasicInfo> vendorList;//供应商列表
    public List<StoreBasicInfo> storeList; //门店列表
}
