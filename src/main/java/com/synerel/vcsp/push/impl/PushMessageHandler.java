package com.synerel.vcsp.push.impl;

import android.content.Context;

import com.synerel.vcsp.plugin.mqtt.VCSPNotificationManage;
import com.synerel.vcsp.push.api.VCSPHttpPushMessage;

/**
 * What happens to a push message after the app has seen it: it goes to the app's callback on the
 * main thread, once per push id and group (see VCSPNotificationManage).
 */
public class PushMessageHandler {

    public static void handleMessage(Context context, VCSPHttpPushMessage message, String senderId, String msgId) {
        if (message != null) {
            VCSPNotificationManage.postMessage(context, message);
        }
    }
}
