/*
 * Holds a store's id, seller id, name, type, status, account type and virtualFlag, all as strings.
 */
package com.synerel.vosapp.commons.logic.model;

public class StoreBasicInfo {
    public String storeId;
    public String sellerId;
    public String storeName;
    public String storeType;
    public String storeStatus;
    public String accountType;
    public String virtualFlag;
}
