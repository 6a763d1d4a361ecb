/*
 * Stand-in for the Xiaomi push SDK (not served here). No MiPush service on this host: registration gets no answer, as on a device without it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appID, String appToken) {
        Logger.log("registerPush " + appID + ": MiPush service not available");
    }
}
