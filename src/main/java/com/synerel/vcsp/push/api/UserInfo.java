package com.synerel.vcsp.push.api;

/**
 * The device and user that the push server registers: mid (device token), app name, vip uid and
 * user id; a missing value is null.
 */
public class UserInfo {

    private final String mid;
    private final String appName;
    private final String vipUid;
    private final String userId;

    public UserInfo(String mid, String appName, String vipUid, String userId) {
        this.mid = mid;
        this.appName = appName;
        this.vipUid = vipUid;
        this.userId = userId;
    }

    public String getMid() {
        return mid;
    }

    public String getAppName() {
        return appName;
    }

    public String getVipUid() {
        return vipUid;
    }

    public String getUserId() {
        return userId;
    }
}
