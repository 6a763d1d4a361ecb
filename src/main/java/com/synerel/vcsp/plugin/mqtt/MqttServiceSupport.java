package com.synerel.vcsp.plugin.mqtt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.synerel.vcsp.common.utils.LogUtils;

/**
 * Keeps the MQTT service running from Android 8 on, where a started background service is
 * stopped: the service goes to the foreground with a quiet notification (the same id 1221 as
 * below Android 8).
 */
public class MqttServiceSupport {

    private static final String CHANNEL_ID = "vcsp_push_service";

    public static void onServiceCreated(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(service, CHANNEL_ID)
                    .setSmallIcon(service.getApplicationInfo().icon)
                    .setContentTitle("消息推送服务")
                    .build();
            service.startForeground(1221, notification);
        } catch (Exception e) {
            LogUtils.w(MqttServiceSupport.class, "startForeground: " + e.getMessage());
        }
    }
}
