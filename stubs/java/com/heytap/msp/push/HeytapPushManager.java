/*
 * Stand-in for the OPPO HeyTap push SDK (not served here). No HeyTap push service on this host: calls answer as a device without it.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** Error code: the push service is not supported on this device. */
    public static final int ERROR_NOT_SUPPORT = -2;

    private static Context appContext;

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

    /**
     * Without the push service registration fails through onError.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_SUPPORT, "push service not supported", context.getPackageName(), "");
        }
    }

    public static void requestNotificationPermission() {
    }

    /**
     * Nothing is registered without the push service.
     */
    public static void unRegister() {
    }
}
