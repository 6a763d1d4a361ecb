/*
 * Handles push integration: initPush creates the notification channels before starting the vendor
 * push SDKs, and the PushProxy methods start the push service and report whether notifications are
 * enabled.
 */
package app.init;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.proxy.PushProxy;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;

import app.notify.NotificationUtils;
import app.push.PushInitializer;

import app.util.NotificationHelper;

public class PushProxyImpl implements PushProxy {
    public static void initPush(Context context) {
        NotificationHelper.createAllChannels(context);
        // The second initializer runs only when the first reports failure; the last three always
        // run.
        if (!PushInitializer.initHonorPush(context)) {
            PushInitializer.initHuaweiPush(context);
        }
        PushInitializer.initOppoPush(context);
        PushInitializer.initVivoPush(context);
        PushInitializer.initXiaomiPush(context);
    }

    @Override
    public void startPush(Context context) {
        NotificationManage.startPushService(context, 0);
    }

    @Override
    public boolean canUsePush() {
        return NotificationUtils.isNotificationEnabled(CommonsConfig.getInstance().getApp());
    }
}
