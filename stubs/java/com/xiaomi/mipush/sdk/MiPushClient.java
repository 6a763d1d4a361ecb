/*
 * Stand-in for the Xiaomi push SDK (not served here). The MiPush service is the package
 * com.xiaomi.xmsf: on a device that has it, registering gives this app its registration id (one
 * per app, kept while the device runs), which the service hands to the app's receiver (the
 * manifest's receiver for RECEIVE_MESSAGE, see PushMessageReceiver) as the register command's
 * result; without it registering gets no answer. Registered, the service takes what the push
 * server (push.xiaomi.example, see PushServiceLink) sends for the app: a pass-through message goes
 * to the app's receiver; a notification shows, the receiver hears that it arrived, and a tap on it
 * opens the app's screen that the message names.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.UUID;

import pushservice.PushServiceLink;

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
        PushServiceLink.open(context, "push.xiaomi.example", regId, MiPushClient::deliver);
        Logger.log("registerPush " + appID);
        context.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.COMMAND, "register").putExtra(PushMessageReceiver.ARGUMENT, regId));
    }

    private static void deliver(Context context, JSONObject message) throws Exception {
        Intent toReceiver = new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName());
        if (message.has("data")) {
            context.sendBroadcast(toReceiver.putExtra(PushMessageReceiver.PASS_THROUGH, message.getString("data")));
        } else {
            PushServiceLink.show(context, message, PushServiceLink.opens(context, message));
            context.sendBroadcast(toReceiver.putExtra(PushMessageReceiver.ARRIVED, message.optString("content")));
        }
    }
}
