/*
 * Receives results from the Heytap push SDK after registration. On a successful register it
 * reports the register ID to VCSPPushService on a background thread, and it logs errors; the
 * unregister, push-time and status callbacks do nothing.
 */
package com.synerel.vcsp.plugin.oppopush;

import android.content.Context;

import bolts.Task;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.VCSPPushService;

import java.util.concurrent.Callable;

public class VCSPOppoPushCallback implements ICallBackResultService {
    /**
     * The context argument is accepted but not stored.
     */
    public VCSPOppoPushCallback(Context context) {}

    @Override
    public void onRegister(int responseCode, final String registerID, String packageName, String miniPackageName) {
        LogUtils.info(VCSPOppoPushCallback.class, "VCSPOppoPushCallback-> onRegister registerID: " + registerID + " responseCode: " + responseCode);
        // Only response code 0 counts as success; any other code is logged above and nothing is
        // reported.
        if (responseCode == 0) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Runs through bolts Task off the SDK callback thread so the network report
                    // does not block it; this callback passes 5 where the vivo receiver helper
                    // passes 6.
                    VCSPPushService.getInstance().sendPushStatus(true, 5, registerID);
                    return null;
                }
            });
        }
    }

    @Override
    public void onUnRegister(int responseCode, String packageName, String miniPackageName) {
    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
    }

    @Override
    public void onError(int errorCode, String message, String packageName, String miniPackageName) {
        LogUtils.info(VCSPOppoPushCallback.class, "VCSPOppoPushCallback-> onError " + errorCode + " " + message);
    }
}
