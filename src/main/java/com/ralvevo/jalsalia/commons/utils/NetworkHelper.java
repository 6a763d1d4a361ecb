/*
 * Maps the active network to one of the code constants: no connection, 2G or 3G by mobile subtype,
 * WIFI for any connected network that is not mobile, and 4G for every other mobile subtype.
 * isMobileNetwork builds on getNetWork.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralvevo.jalsalia.commons.MyLog;

/**
 * 当前网络类型：0无网络，2为2G，3为3G，4为WIFI，5为4G及以上
 */
public class NetworkHelper {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_4G = 5;

    @SuppressLint("MissingPermission")
    public static int getNetWork(Context context) {
        // A null context is treated as having no network.
        if (context == null) {
            return NETWORK_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            // Every connected type other than mobile, Ethernet included, is reported as WIFI.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_WIFI;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NETWORK_2G;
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
                    return NETWORK_3G;
                // Any subtype not listed above, including LTE and unknown ones, counts as 4G or
                // better.
                default:
                    return NETWORK_4G;
            }
        } catch (Exception e) {
            // Any error while querying is logged and the result falls through to NETWORK_NONE.
            MyLog.error(NetworkHelper.class, e);
        }
        return NETWORK_NONE;
    }

    /**
     * 正在使用移动数据（非WIFI且已联网）
     */
    public static boolean isMobileNetwork(Context context) {
        // True only for the 2G, 3G and 4G codes.
        int type = getNetWork(context);
        return type != NETWORK_NONE && type != NETWORK_WIFI;
    }
}
