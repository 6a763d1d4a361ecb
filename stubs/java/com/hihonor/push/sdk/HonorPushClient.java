/*
 * Stand-in for the Honor push SDK (not served here). With the Honor push service on the device
 * (see HonorApiAvailability), a token request gets this app's token (one per app, kept while the
 * device runs) through the callback the app hands in; without it the request fails. With the
 * token the service takes what the push server (push.honor.example, see PushServiceLink) sends
 * for the app: a data message goes to the app's HonorMessageService, a notification shows, and a
 * tap on it opens the app's screen that the message names.
 */
package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.sdk.ipc.HonorApiAvailability;

import java.util.UUID;

import pushservice.PushServiceLink;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;
    private String token;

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

    public void getPushToken(HonorPushCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onFailure(HonorApiAvailability.NOT_INITIALIZED, "HonorPushClient not initialized");
        } else if (!checkSupportHonorPush(context)) {
            callback.onFailure(HonorApiAvailability.SERVICE_MISSING, "Honor push service not available");
        } else {
            synchronized (this) {
                if (token == null) {
                    token = UUID.randomUUID().toString();
                }
            }
            PushServiceLink.open(context, "push.honor.example", token, PushServiceLink.toService(HonorMessageService.class));
            callback.onSuccess(token);
        }
    }
}
