/*
 * Handles two vivo push callbacks. A notification click is logged and its skip content is
 * forwarded to NotificationManage with the platform label "vivo". A new registration id is passed
 * to NotificationManage.register, whose callback reports the error or the success with the same
 * id. The id is then saved as the device push token and the SDK init is reported.
 */
package com.ralvevo.jalsalia.push.vivo;

import android.content.Context;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.push.NotificationStatus;

/**
 * The receiver for vivo push notification clicks and registration ids.
 */
public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        // The content string is built before the null check only so it can be logged; a null
        // message logs an empty string and returns without forwarding anything.
        String content = "";
        if (message != null) {
            content = message.getContent() + " " + message.getSkipContent();
        }
        MyLog.debug(VivoPushMessageReceiverImpl.class, "onNotificationMessageClicked: " + content);
        if (message == null) {
            return;
        }
        NotificationManage.onClickVivoPushNotification(context, message.getSkipContent(), "vivo");
    }

    @Override
    public void onReceiveRegId(final Context context, final String regId) {
        MyLog.debug(VivoPushMessageReceiverImpl.class, "onReceiveRegId: " + regId);
        NotificationManage.register(context, true, NotificationManage.REG_PLAT_VIVO, regId, new NotificationManage.RegisterCallback() {
            @Override
            public void onError(Exception e, String url, String errorMsg) {
                PushCpEventUtils.sendPushNotificationUmcCpEvent("1", url, regId, errorMsg);
            }

            @Override
            public void onSuccess(String responseString) {
                PushCpEventUtils.sendPushNotificationUmcCpEvent("1", responseString, regId, "success");
            }
        });
        CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, regId);
        // The second argument is "2" when notifications are accepted and "1" otherwise. The
        // leading "1" goes with the success path, while the Xiaomi receiver sends "0" on a failed
        // registration.
        PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
                NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                SDKUtils.getNetWorkTypeDescription(context), "success", regId, "", "");
    }
}
