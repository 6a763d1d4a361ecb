/*
 * Stand-in for the Xiaomi push SDK (not served here). The MiPush service is the package
 * com.xiaomi.xmsf: on a device that has it, registering gives this app its registration id (one
 * per app, kept while the device runs), which the service hands to the app's receiver (the
 * manifest's receiver for RECEIVE_MESSAGE, see PushMessageReceiver) as the register command's
 * result; without it registering gets no answer.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appID, String appToken) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("registerPush " + appID + ": MiPush service not available");
            return;
        }
        synchronized (MiPushClient.class) {
            if (regId == null) {
                regId = UUID.randomUUID().toString();
            }
        }
        Logger.log("registerPush " + appID);
        context.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.COMMAND, "register").putExtra(PushMessageReceiver.ARGUMENT, regId));
    }
}
