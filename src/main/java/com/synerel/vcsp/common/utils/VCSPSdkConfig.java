package com.synerel.vcsp.common.utils;

/**
 * The app and user facts that the SDK sends with its device data, from VCSPCommonsConfig and the
 * app info.
 */
public class VCSPSdkConfig {

    private static final VCSPSdkConfig INSTANCE = new VCSPSdkConfig();

    public static VCSPSdkConfig self() {
        return INSTANCE;
    }

    public String getMid() {
        return VCSPCommonsConfig.getMid();
    }

    public String getAppName() {
        return VCSPCommonsConfig.getAppName();
    }

    public String getApp_version() {
        return VCSPCommonsConfig.getAppVersion();
    }

    /**
     * The channel of the app build (its statistics id).
     */
    public String getUmenId() {
        return VCSPCommonsConfig.getIAppInfo().getYoumengID();
    }

    public String getUser_id() {
        return VCSPCommonsConfig.getIAppInfo().getUser_id();
    }

    public String getWarehouse() {
        return VCSPCommonsConfig.getIAppInfo().getWarehouse();
    }
}
