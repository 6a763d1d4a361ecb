/*
 * Handles Honor push callbacks. Incoming data messages are only logged before the SDK's default
 * handling. Each new token is registered with NotificationManage under the Honor platform, saved
 * in common preferences and reported through PushCpEventUtils. Registration results arrive in a
 * callback and are reported as separate events, so one token can produce both an init event and a
 * success or error event.
 */
package com.ralvevo.jalsalia.push.honor;

import android.text.TextUtils;

import app.push.NotificationStatus;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class HonorMsgService extends HonorMessageService {

    @Override
    public void onMessageReceived(HonorPushDataMsg honorMessage) {
        // A null message logs an empty string instead of failing on getData.
        MyLog.debug(HonorMsgService.class, "onMessageReceived " + (honorMessage == null ? "" : honorMessage.getData()));
        super.onMessageReceived(honorMessage);
    }

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        MyLog.debug(HonorMsgService.class, "handle refresh push pushToken: " + token);
        // An empty token skips registration, but it is still saved and the init event is still
        // sent below.
        if (!TextUtils.isEmpty(token)) {
            NotificationManage.register(getApplicationContext(), true, NotificationManage.REG_PLAT_HONOR, token, new NotificationManage.RegisterCallback() {
                @Override
                public void onSuccess(String tag) {
                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", tag, token, "success");
                }

                @Override
                public void onError(Exception e, String opType, String errorMessage) {
                    // On error, opType takes the place of the tag and the error message takes the
                    // place of "success".
                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", opType, token, errorMessage);
                }
            });
        }
        CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, token);
        PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
                NotificationStatus.isNotificationAccepted(CommonsConfig.getInstance().getApp().getApplicationContext()) ? "2" : "1",
                SDKUtils.getNetWorkTypeDescription(CommonsConfig.getInstance().getApp().getApplicationContext()), "success",
                token, "", "");
    }
}
