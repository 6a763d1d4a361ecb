/*
 * Passes each received broadcast's context and intent unchanged to PushIntentHandler.handle, which
 * decides what follows.
 */
package com.synerel.vcsp.plugin.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时器闹钟唤醒广播接收.
 */
public class VCSPVipsAlarmPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushIntentHandler.handle(context, intent);
	}

}
