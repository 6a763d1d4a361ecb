package com.synerel.vcsp.push.impl;

import android.content.Context;
import android.net.Uri;

import com.ralvevo.jalsalia.push.mqtt.PushUrls;

/**
 * Addresses of the push server (those of the app's push, PushUrls) and the broadcast that stops
 * the VCSP MQTT service.
 */
public class PushActionProvider {

    /**
     * The device registration of the push server; the parameters follow as query.
     */
    public static String getPushUrl() {
        return PushUrls.deviceRegUrl();
    }

    /**
     * The report that a push message was opened.
     */
    public static String buildClickUrl(String pushId, String mid, String packageName, int wakeSymbol) {
        return PushUrls.messageOpenUrl
                + "push_id=" + Uri.encode(pushId)
                + "&device_token=" + Uri.encode(mid)
                + "&app_name=" + Uri.encode(packageName)
                + "&wake_symbol=" + wakeSymbol;
    }

    /**
     * The action of the broadcast that stops the VCSP MQTT service of this app.
     */
    public static String getPushAction(Context context) {
        return context.getPackageName() + ".vcsp.push.STOP_MQTT";
    }
}
