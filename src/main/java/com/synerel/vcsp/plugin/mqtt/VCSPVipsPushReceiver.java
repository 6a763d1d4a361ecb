/*
 * Forwards broadcasts, such as those VCSPMqttService registers it for, unchanged to
 * PushIntentHandler.handle.
 */
package com.synerel.vcsp.plugin.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化，应重新连接.
 */
public class VCSPVipsPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushIntentHandler.handle(context, intent);
	}
}
