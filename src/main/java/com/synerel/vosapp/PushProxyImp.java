/*
 * Supplies push hooks: initPush creates notification channels and starts the vendor push clients,
 * and the PushProxy methods report whether notifications are allowed and start the push service.
 * VOSApplication registers this class through ProxyUtils.setPushProxy.
 */
package com.synerel.vosapp;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.proxy.PushProxy;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;

import app.push.NotificationStatus;
import app.push.PushInitializer;

import pushutil.PushHelper;

public class PushProxyImp implements PushProxy {

    public static void initPush(Context applicationContext) {
        PushHelper.createAllChannels(applicationContext);
        boolean initHonorPush = PushInitializer.initHonorPush(applicationContext);
        // Huawei push is initialised only when Honor initialisation returns false; Oppo, Vivo and
        // Xiaomi are initialised unconditionally afterwards.
        if (!initHonorPush) {
            PushInitializer.initHuaweiPush(applicationContext);
        }
        PushInitializer.initOppoPush(applicationContext);
        PushInitializer.initVivoPush(applicationContext);
        PushInitializer.initXiaomiPush(applicationContext);
    }

    @Override
    public boolean canUsePush() {
        // Uses the Application stored in CommonsConfig by VOSApplication.initSdkConfig, so it
        // depends on that having run first.
        return NotificationStatus.isNotificationAccepted(CommonsConfig.getInstance().getApp());
    }

    @Override
    public void startPush(Context context) {
        NotificationManage.startPushService(context, 0);
    }
}
