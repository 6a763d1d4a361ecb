package com.synerel.vcsp.plugin.mqtt;

import android.content.Context;
import android.content.Intent;

import com.synerel.vcsp.common.utils.AppInitializer;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.common.utils.NetworkUtils2;
import com.synerel.vcsp.common.utils.VCSPNetworkHelper;
import com.synerel.vcsp.push.api.VCSPPushService;

/**
 * The broadcasts that bring the MQTT push back: the six-hour alarm, network changes and package
 * changes. With a network, the push info is read again and the MQTT channel started (it registers
 * and starts VCSPMqttService as needed).
 */
public class PushIntentHandler {

    public static void handle(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        AppInitializer.init(context);
        if (NetworkUtils2.getNetworkType(context) == VCSPNetworkHelper.NETWORKTYPE_INVALID) {
            LogUtils.d("push intent without network: " + intent.getAction());
            return;
        }
        try {
            VCSPPushService.getInstance().initMqttPush();
        } catch (Exception e) {
            LogUtils.e(PushIntentHandler.class, "handle " + intent.getAction(), e);
        }
    }
}
