/*
 * Stand-in for the Honor push SDK (not served here). No Honor push service on this host: calls answer as a device without it.
 */
package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.sdk.ipc.HonorApiAvailability;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isAutoInit) {
        this.context = context.getApplicationContext();
    }

    public boolean checkSupportHonorPush(Context context) {
        return HonorApiAvailability.isHonorMobileServicesAvailable(context) == HonorApiAvailability.SUCCESS;
    }

    /**
     * Without the Honor push service the request fails at once.
     */
    public void getPushToken(HonorPushCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onFailure(HonorApiAvailability.NOT_INITIALIZED, "HonorPushClient not initialized");
        } else {
            callback.onFailure(HonorApiAvailability.SERVICE_MISSING, "Honor push service not available");
        }
    }
}
