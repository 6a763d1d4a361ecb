/*
 * Starts MqttService only when some network is available, passing an open-type wake symbol and a
 * flag that push is already registered. If starting the service fails, the failure is logged, not
 * thrown.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetworkHelper;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

/**
 * 网络、WiFi或电量变化时唤起MqttService，让它在需要时重新连接。
 */
public class VipsPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a network there is nothing to reconnect to.
        if (SDKUtils.getNetWork(context) == NetworkHelper.NETWORK_NONE) {
            return;
        }
        try {
            Intent service = new Intent(context, MqttService.class);
            service.putExtra("wake_symbol", HttpPushMessage.GT_MESSAGE_TYPE_OPEN);
            service.putExtra("push_already_registered", true);
            // startService can throw, for instance when the system bars background service starts,
            // so the call is wrapped.
            context.startService(service);
        } catch (Exception e) {
            MyLog.error(VipsPushReceiver.class, "start MqttService", e);
        }
    }
}
