/*
 * Process-wide holder for the latest version-update result, created eagerly as one static
 * instance. noticeUpdateConfig stores the incoming result and then posts a ForceUpdateEvent
 * carrying it on VipEventbus. postForceUpdateEvent can also be called on its own to post the
 * stored result again. The stored value is whatever was received last, including null.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import android.content.Context;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;

public class ForceUpdateHandler {
    private VersionResult versionResult;
    private static ForceUpdateHandler instance = new ForceUpdateHandler();

    public static ForceUpdateHandler getInstance() {
        return instance;
    }

    public VersionResult getVersionResult() {
        return versionResult;
    }

    public void getUpdateConfigAndShowDialog(BaseActivity activity) {
        MyLog.info("ForceUpdateHandler", "getUpdateConfigAndShowDialog activity = " + activity.getClass().getName() + ", versionResult = " + versionResult);
    }


    /**
     * 接收版本更新参数
     *
     */
    public void noticeUpdateConfig(Context activity, VersionResult versionParama) {
        // activity must be non-null, because its class name is read for the log line.
        MyLog.info("ForceUpdateHandler", "noticeUpdateConfig activity = " + activity.getClass().getName() + ", versionParama = " + versionParama);
        onVersionResultReceived(versionParama);
        // Must run after the result is stored, since the event is built from the stored field;
        // with a null result nothing is posted.
        postForceUpdateEvent();
    }

    public void onVersionResultReceived(VersionResult versionResult) {
        this.versionResult = versionResult;
    }

    public void postForceUpdateEvent() {
        if (versionResult != null) {
            ForceUpdateEvent event = new ForceUpdateEvent();
            event.versionResult = versionResult;
            VipEventbus.getDefault().post(event, true);
        }
    }
}
