/*
 * Describes the device and app. getDevData fills a new instance from the SDK config singleton,
 * Build constants, the screen size and the network type. Fields it never sets, such as login_name,
 * iccid, imsi, cc_id, latitude, longitude, province and pp_id, stay null.
 */
package com.synerel.vcsp.account.model;

import android.content.Context;
import android.os.Build;

import com.synerel.vcsp.common.utils.VCSPNetworkHelper;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.common.utils.VCSPSdkConfig;

/**
 * Device Data
 */
public class VCSPDevData {
    public String login_name;
    public String mid;
    public String app_name;
    public String app_channel;
    public String app_version;
    public String os;

    public int os_version;
    public String model;
    public String resolution;
    public String user_id;
    public String iccid;

    public String imsi;
    public String cc_id;
    public String warehouse;
    public String network;
    public String service_provider;

    public String factory;
    public String source;
    public String latitude;
    public String longitude;
    public String province;

    public String pp_id;

    public static VCSPDevData getDevData(Context context) {
        VCSPDevData data = new VCSPDevData();
        data.mid = VCSPSdkConfig.self().getMid();
        data.app_name = VCSPSdkConfig.self().getAppName();
        data.app_version = VCSPSdkConfig.self().getApp_version();
        // app_channel is filled from the config's getUmenId value.
        data.app_channel = VCSPSdkConfig.self().getUmenId();
        data.os = "Android";
        // Numeric API level, not the release name.
        data.os_version = Build.VERSION.SDK_INT;
        data.model = Build.MODEL;
        // Width and height joined by an asterisk, for example 1080*1920.
        data.resolution = VCSPSDKUtils.getScreenWidth(context) + "*" + VCSPSDKUtils.getScreenHeight(context);
        data.user_id = VCSPSdkConfig.self().getUser_id();
        data.warehouse = VCSPSdkConfig.self().getWarehouse();
        data.network = getNet(context);
        data.service_provider = VCSPSDKUtils.getService_Provider(context);
        data.factory = Build.MANUFACTURER;
        data.source = "app";

        return data;
    }

    /**
     * Maps the result of getNetWork to a label: only the 2G and 3G constants get their own labels,
     * and every other value returned falls through to "wifi".
     */
    private static String getNet(Context context) {
        int netState = VCSPNetworkHelper.getNetWork(context);
        switch (netState) {
            case VCSPNetworkHelper.NETWORKTYPE_2G:
                return "2g";

            case VCSPNetworkHelper.NETWORKTYPE_3G:
                return "3g";

            default:
                return "wifi";
        }
    }
}
