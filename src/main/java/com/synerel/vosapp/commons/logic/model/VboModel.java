/*
 * Groups a list of StoreBasicInfo entries and a list of VendorBasicInfo entries.
 */
package com.synerel.vosapp.commons.logic.model;

import java.util.List;

/**
 * VBO相关Model
 */
public class VboModel {
    public List<StoreBasicInfo> storeList;
    public List<VendorBasicInfo> vendorList;
}
