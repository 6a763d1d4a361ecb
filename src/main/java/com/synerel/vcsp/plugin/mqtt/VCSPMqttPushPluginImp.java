/*
 * Push plugin whose startPush prepares VCSPNotificationManage and asks it to register and start
 * the MQTT service.
 */
package com.synerel.vcsp.plugin.mqtt;

import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.PushAccount;
import com.synerel.vcsp.push.api.VCSPAbstractPushPlugin;

/**
 * 这个类只是用来启动mqtt方式的push
 */
public class VCSPMqttPushPluginImp extends VCSPAbstractPushPlugin<PushAccount> {

	@Override
	public void startPush() {
		LogUtils.i(getClass(), "initMqtt pushservice create, and call mqttservice ");
		// Handler and callback must be set first, because registerAndStart returns at once while
		// pushCallback is null.
		VCSPNotificationManage.initHandler(appContext);
		VCSPNotificationManage.setPushCallback(pushCallback);
		VCSPNotificationManage.registerAndStart(appContext);
	}

}
