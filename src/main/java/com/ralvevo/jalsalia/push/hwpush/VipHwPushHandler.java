/*
 * Dispatches HMS push callbacks passed as an Object array whose first element is an Integer event
 * code. For a new token it calls NotificationManage.register, whose callback reports success or
 * failure as a push event. It then saves the token under PUSH_DEVICE_TOKEN and sends an
 * init-success event. A token error is logged and sent as an init-failure event.
 */
package com.ralvevo.jalsalia.push.hwpush;

import android.content.Context;
import android.text.TextUtils;

import androidx.arch.core.util.Function;

import app.push.NotificationStatus;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;

/**
 * Default handler of the HMS callbacks that VipHmsMessageService forwards as {code, args...}:
 * a new token (6) is registered with the push server as platform 3 and stored; a token error (7)
 * is reported; the other events are logged.
 */
class VipHwPushHandler implements Function<Object[], Void> {

    @Override
    public Void apply(Object[] input) {
        // Input without a leading Integer code is ignored; every path returns null.
        if (input == null || input.length == 0 || !(input[0] instanceof Integer)) {
            return null;
        }
        int code = (Integer) input[0];
        // CommonsConfig's app must be set before any callback arrives.
        Context context = CommonsConfig.getInstance().getApp().getApplicationContext();
        switch (code) {
            case 6:
                // The second element must be a String or null; when it is missing, onNewToken gets
                // null and does nothing.
                onNewToken(context, input.length > 1 ? (String) input[1] : null);
                break;
            case 7:
                Exception e = input.length > 1 && input[1] instanceof Exception ? (Exception) input[1] : null;
                MyLog.error(VipHwPushHandler.class, "token error", e);
                // The second field is "2" when notifications are allowed and "1" otherwise; the
                // error text falls back to "token error" when no exception came.
                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0",
                        NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                        SDKUtils.getNetWorkTypeDescription(context), e != null ? e.getMessage() : "token error", "", "", "");
                break;
            default:
                MyLog.info("VipHwPushHandler", "hms event " + code);
                break;
        }
        return null;
    }

    private void onNewToken(Context context, final String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        NotificationManage.register(context, true, NotificationManage.REG_PLAT_HUAWEI, token, new NotificationManage.RegisterCallback() {
            @Override
            public void onSuccess(String tag) {
                PushCpEventUtils.sendPushNotificationUmcCpEvent("1", tag, token, "success");
            }

            @Override
            public void onError(Exception e, String opType, String errorMessage) {
                PushCpEventUtils.sendPushNotificationUmcCpEvent("1", opType, token, errorMessage);
            }
        });
        // The token is stored and reported right away, without waiting for the register callback.
        CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, token);
        PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
                NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                SDKUtils.getNetWorkTypeDescription(context), "success", token, "", "");
    }
}
