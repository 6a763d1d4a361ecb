/*
 * Plain data record for one page view, as it is uploaded: public fields for the page, its start
 * time, the latest activity and page, an untyped property value, and the same user, device,
 * location and session context as the action record plus standById. It declares no methods; every
 * field starts null until set.
 */
package com.synerel.vcsp.statistics.logger;

import vcsp.log.LogObjectProvider;

/**
 * A page record ("mobile.page.logger") as it is uploaded.
 */
public class PageEvent extends LogObjectProvider {
    public String logType;
    public String page;
    public Object property;
    public String org;
    public String startTime;
    public String pageId;
    public String latestActivity;
    public String latestPage;

    public String deeplinkCps;
    public String otherCps;
    public String standById;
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
