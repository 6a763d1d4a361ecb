/*
 * Plain data record for one user action, as it is uploaded: public fields for the log type, page,
 * timing and the user, device, location and session context, plus an untyped payload. It declares
 * no methods, and every field stays null until a caller sets it.
 */
package com.synerel.vcsp.statistics.logger;

import vcsp.log.LogObjectProvider;

/**
 * An action record ("mobile.activityinfo.logger") as it is uploaded.
 */
public class LogEvent extends LogObjectProvider {
    public String logType;
    public String page;
    /**
     * Typed as Object, so any value the caller attaches can be carried, unlike the String fields
     * around it.
     */
    public Object payload;
    public String enabledFlag;
    public String sourceId;
    public String pageId;
    public String timestamp;
    public String endTime;

    public String deeplinkCps;
    public String otherCps;
    public String sessionUserName;
    public String userId;
    public String channel;
    public String userType;
    public String userGroup;
    public String userLabel;
    public String appKey;
    public String deviceId;
    public String warehouse;
    public String fdcAreaId;
    public String provinceId;
    public String version;
    public String session;
}
