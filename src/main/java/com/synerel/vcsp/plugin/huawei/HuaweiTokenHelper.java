/*
 * Reports a received HMS push token to the push service: a null or empty token is dropped,
 * otherwise the app is initialized and the token is sent from a background task.
 */
package com.synerel.vcsp.plugin.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.AppInitializer;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.VCSPPushService;

import bolts.Task;

import java.util.concurrent.Callable;

/**
 * A token from HMS push is registered with the push server as platform 3 (Huawei), off the main
 * thread.
 */
public class HuaweiTokenHelper {

    public static void handleToken(Context context, final String token, Bundle extras) {
        LogUtils.i(HuaweiTokenHelper.class, "huawei token received");
        // A null or empty token returns here, before initialization, so nothing is reported.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // This runs on the caller's thread before the task is queued, so initialization is done
        // before sendPushStatus runs.
        AppInitializer.init(context);
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                VCSPPushService.getInstance().sendPushStatus(true, 3, token);
                return null;
            }
        });
    }
}
