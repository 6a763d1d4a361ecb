/*
 * Stand-in for the OPPO HeyTap push SDK (not served here). The HeyTap push service is the package
 * com.coloros.mcs or com.heytap.mcs: on a device that has it, registering gets this app's register
 * id (one per app, kept while the device runs) through the callback the app hands in; without it
 * registering fails through the same callback. Registered, the service takes what the push server
 * (push.heytap.example, see PushServiceLink) sends for the app: a data message goes to the app's
 * DataMessageCallbackService, a notification shows, and a tap on it opens the app's screen that
 * the message names.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.service.DataMessageCallbackService;

import java.util.UUID;

import pushservice.PushServiceLink;

public class HeytapPushManager {
    /** Error code: the push service is not supported on this device. */
    public static final int ERROR_NOT_SUPPORT = -2;

    private static Context appContext;
    private static String registerId;

    public static void init(Context context, boolean needLog) {
        appContext = context.getApplicationContext();
    }

    /**
     * True only when the HeyTap push service package is installed.
     */
    public static boolean isSupportPush(Context context) {
        for (String pkg : new String[]{"com.coloros.mcs", "com.heytap.mcs"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback == null) {
            return;
        }
        if (!isSupportPush(context)) {
            callback.onError(ERROR_NOT_SUPPORT, "push service not supported", context.getPackageName(), "");
            return;
        }
        synchronized (HeytapPushManager.class) {
            if (registerId == null) {
                registerId = UUID.randomUUID().toString();
            }
        }
        PushServiceLink.open(context, "push.heytap.example", registerId, PushServiceLink.toService(DataMessageCallbackService.class));
        callback.onRegister(0, registerId, context.getPackageName(), "");
    }

    public static void requestNotificationPermission() {
    }

    /**
     * The app's register id is dropped; the next registration gets a new one.
     */
    public static synchronized void unRegister() {
        registerId = null;
    }
}
