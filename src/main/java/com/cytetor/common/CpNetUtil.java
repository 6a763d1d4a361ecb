/*
 * Maps the active network to a CpNetEnum through a lazily created singleton that holds no state.
 * Each getNetType call asks the ConnectivityManager again, then checks in order: connected, then
 * Wi-Fi, then mobile, then the mobile subtype.
 */
package com.cytetor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells which kind of network the device is on now: none, Wi-Fi, or a mobile generation.
 */
public class CpNetUtil {
    /**
     * Declared volatile so that another thread sees a fully built object once instance is
     * non-null.
     */
    private static volatile CpNetUtil instance;

    private CpNetUtil() {
    }

    public static CpNetUtil getInstance() {
        // Checked again inside the lock because two threads may both see null above; only the
        // first one to take the lock creates the instance.
        if (instance == null) {
            synchronized (CpNetUtil.class) {
                if (instance == null) {
                    instance = new CpNetUtil();
                }
            }
        }
        return instance;
    }

    /**
     * A mobile network of a kind not listed below, and any other connected network, is TYPE_OTHER.
     */
    public CpNetEnum getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, and a network that is present but not connected
        // all end as TYPE_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CpNetEnum.TYPE_NONE;
        }
        // Wi-Fi returns before the mobile test, so its subtype is never read.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return CpNetEnum.TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return CpNetEnum.TYPE_OTHER;
        }
        // The subtype is grouped by generation. For example, HSPA+ (NETWORK_TYPE_HSPAP) maps to
        // TYPE_3G, and IWLAN is counted with LTE as TYPE_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return CpNetEnum.TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return CpNetEnum.TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return CpNetEnum.TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return CpNetEnum.TYPE_5G;
            default:
                return CpNetEnum.TYPE_OTHER;
        }
    }
}
