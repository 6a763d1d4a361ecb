package com.synerel.vosapp.chat.model;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;

import java.util.Objects;

public class ServiceDimension extends KeepProguardModel implements Comparable<ServiceDimension> {

    /**
     * Values of dimensionType. The type chooses which key fields define identity.
     */
    public static final String SD_TYPE_STORE = "store";
    public static final String SD_TYPE_VENDOR = "vendor";
    public static final String SD_TYPE_VENDOR_BRAND = "vendor_brand";

    public String vendorCode;
    public String storeId;
    public String brandStoreSn;

    public String dimensionName;
    public String dimensionType;

    public String agentNum;
    public String agentStatusCode;
    public String agentStatusLabel;

    /**
     * Transient list UI state, left out by serializers that honour the modifier.
     */
    public transient boolean isSelected;
    public transient String unreadCount;

    /**
     * Status rank used for sorting: work 5, busy 4, leave 3, logout 2, anything else -1.
     */
    public int agentStatusCodeSort() {
        if (TextUtils.equals(this.agentStatusCode, ChatStatus.WORK.getCode())) {
            return 5;
        } else if (TextUtils.equals(this.agentStatusCode, ChatStatus.BUSY.getCode())) {
            return 4;
        } else if (TextUtils.equals(this.agentStatusCode, ChatStatus.LEAVE.getCode())) {
            return 3;
        } else if (TextUtils.equals(this.agentStatusCode, ChatStatus.LOGOUT.getCode())) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Identity uses only the key for the type: vendorCode for vendor, storeId for store, and
     * brandStoreSn plus vendorCode for vendor_brand. Name and status are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ServiceDimension that = (ServiceDimension) o;

        if (!TextUtils.equals(dimensionType, that.dimensionType)) {
            return false;
        }
        if (TextUtils.equals(SD_TYPE_VENDOR, dimensionType)) {
            return TextUtils.equals(vendorCode, that.vendorCode);
        } else if (TextUtils.equals(SD_TYPE_STORE, that.dimensionType)) {
            return TextUtils.equals(storeId, that.storeId);
        } else if (TextUtils.equals(SD_TYPE_VENDOR_BRAND, that.dimensionType)) {
            return TextUtils.equals(brandStoreSn, that.brandStoreSn) && TextUtils.equals(vendorCode, that.vendorCode);
        }
        return TextUtils.equals(vendorCode, that.vendorCode) && TextUtils.equals(storeId, that.storeId)
                && TextUtils.equals(brandStoreSn, that.brandStoreSn);
    }

    /**
     * Hashes the same key fields. An unknown type hashes all three.
     */
    @Override
    public int hashCode() {
        if (TextUtils.equals(SD_TYPE_VENDOR, dimensionType)) {
            return Objects.hash(vendorCode);
        } else if (TextUtils.equals(SD_TYPE_STORE, dimensionType)) {
            return Objects.hash(storeId);
        } else if (TextUtils.equals(SD_TYPE_VENDOR_BRAND, dimensionType)) {
            return Objects.hash(vendorCode, brandStoreSn);
        }
        return Objects.hash(vendorCode, storeId, brandStoreSn);
    }

    /**
     * Sorts by unread count descending, then by status rank descending. For example, unread "5"
     * sorts before "3", and at equal unread, work (5) sorts before leave (3).
     */
    @Override
    public int compareTo(ServiceDimension o) {
        int unread = NumberUtils.stringToInteger(o.unreadCount) - NumberUtils.stringToInteger(this.unreadCount);
        if (unread == 0) {
            return o.agentStatusCodeSort() - this.agentStatusCodeSort();
        }
        return unread;
    }
}
