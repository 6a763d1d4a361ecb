/*
 * Sorts the active network into one of five int codes. It asks ConnectivityManager for the active
 * NetworkInfo and, for mobile data, maps the TelephonyManager subtype to a generation.
 * VCSPSDKUtils.getNetWorkType turns these codes into text. A missing context or service, or any
 * exception, yields NETWORKTYPE_INVALID.
 */
package com.synerel.vcsp.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of the current network: 0 none, 1 wifi (and any other non-mobile network), 2 2G, 3 3G,
 * 4 4G or newer.
 */
public class VCSPNetworkHelper {
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WIFI = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_4G = 4;

    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        if (context == null) {
            return NETWORKTYPE_INVALID;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none, the same as having no
            // active network.
            if (info == null || !info.isConnected()) {
                return NETWORKTYPE_INVALID;
            }
            // Every non-mobile transport, such as Ethernet, is reported as wifi.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NETWORKTYPE_WIFI;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NETWORKTYPE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NETWORKTYPE_3G;
                // Any subtype not listed above, including LTE, NR and an unknown subtype, is
                // reported as 4G.
                default:
                    return NETWORKTYPE_4G;
            }
        } catch (Exception e) {
            // Errors, such as a SecurityException when the network-state permission is missing,
            // are logged and fall through to NETWORKTYPE_INVALID.
            VCSPMyLog.error(VCSPNetworkHelper.class, e);
        }
        return NETWORKTYPE_INVALID;
    }

    /**
     * Gives the same result as getNetworkType under another name.
     */
    public static int getNetWork(Context context) {
        return getNetworkType(context);
    }
}
