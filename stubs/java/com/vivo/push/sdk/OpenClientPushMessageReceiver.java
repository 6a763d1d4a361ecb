/*
 * Stand-in for the vivo push SDK (not served here).
 * The receiver the push service delivers clicks and the registration id to: the app declares its
 * subclass in the manifest for the action RECEIVE, and PushClient hands the id and a tap on its
 * notification (the message's content and skip content) to it there.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String REG_ID = "reg_id";
    public static final String CONTENT = "content";
    public static final String SKIP_CONTENT = "skip_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(REG_ID);
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
        String skipContent = intent.getStringExtra(SKIP_CONTENT);
        if (skipContent != null) {
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra(CONTENT), skipContent));
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
