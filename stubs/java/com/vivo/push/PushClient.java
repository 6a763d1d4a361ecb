/*
 * Stand-in for the vivo push SDK (not served here). The vivo push service is the package
 * com.vivo.pushservice: on a device that has it, turning push on succeeds and gives this app its
 * registration id (one per app, kept while the device runs), which getRegId returns and which
 * the service also hands to the app's receiver (the manifest's receiver for RECEIVE, see
 * OpenClientPushMessageReceiver); without it turning push on fails. With push on, the service
 * takes what the push server (push.vivo.example, see PushServiceLink) sends for the app: it shows
 * a notification, and a tap on it goes to the app's receiver with the message's skip content.
 * The app's receiver takes no other message.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.json.JSONObject;

import java.util.UUID;

import pushservice.PushServiceLink;

public class PushClient {
    /** State code: the system does not support vivo push. */
    public static final int STATE_NOT_SUPPORT = 101;

    private static String regId;

    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
    }

    /**
     * True only when the vivo push service package is installed.
     */
    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The answer comes later, on the main thread, as the push service's reply would. */
    public void turnOnPush(IPushActionListener listener) {
        boolean supported = isSupport();
        if (supported) {
            synchronized (PushClient.class) {
                if (regId == null) {
                    regId = UUID.randomUUID().toString();
                }
            }
            PushServiceLink.open(context, "push.vivo.example", regId, PushClient::deliver);
            context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.RECEIVE).setPackage(context.getPackageName())
                    .putExtra(OpenClientPushMessageReceiver.REG_ID, regId));
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(supported ? 0 : STATE_NOT_SUPPORT));
        }
    }

    private static void deliver(Context context, JSONObject message) throws Exception {
        if (message.has("skipContent")) {
            PushServiceLink.show(context, message, PushServiceLink.tells(context, new Intent(OpenClientPushMessageReceiver.RECEIVE)
                    .putExtra(OpenClientPushMessageReceiver.CONTENT, message.optString("content"))
                    .putExtra(OpenClientPushMessageReceiver.SKIP_CONTENT, message.getString("skipContent"))));
        }
    }

    /**
     * The registration id once push was turned on with the push service, else null.
     */
    public String getRegId() {
        synchronized (PushClient.class) {
            return regId;
        }
    }
}
