/*
 * Handles Xiaomi push callbacks, and only onCommandResult acts beyond logging. A successful
 * register command stores its id in mRegId, registers it through NotificationManage, saves it as
 * the device push token and reports success. A failed register reports the result code, then
 * either reinitialises Xiaomi push once or, when the init count shows a retry already happened,
 * posts PushInitErrorEvent and sets the failure flag in preferences. The arrived, clicked,
 * pass-through and register-result callbacks only log the message.
 */
package com.ralvevo.jalsalia.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.push.event.PushInitErrorEvent;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import app.push.NotificationStatus;
import app.push.PushInitializer;

public class MiMessageReceiver extends PushMessageReceiver {

    /**
     * Written on a successful registration and read by the register callbacks when they run. Those
     * callbacks therefore report whatever id is current at that moment, which differs from the one
     * they were created for if a later registration on this instance replaced it first.
     */
    private String mRegId;

    /**
     * 命令回调，处理register命令的结果
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        if (message == null) {
            return;
        }
        String command = message.toString();
        MyLog.info(MiMessageReceiver.class, "onCommandResult is called. " + command);
        String cmd = message.getCommand();
        List<String> args = message.getCommandArguments();
        // Only the first command argument is used; a null or empty argument list leaves cmdArg
        // null, and the register branch then treats the result as a failure.
        String cmdArg = (args != null && args.size() > 0) ? args.get(0) : null;

        if ("register".equals(cmd)) {
            // Success needs both a result code of 0 and a non-empty first argument; a code of 0
            // with no id still takes the failure branch and reports code 0.
            if (message.getResultCode() == 0L && !TextUtils.isEmpty(cmdArg)) {

                mRegId = cmdArg;
                MyLog.info(MiMessageReceiver.class, "onCommandResult register id. " + mRegId);
                NotificationManage.register(context, true, NotificationManage.REG_PLAT_MI, mRegId, new NotificationManage.RegisterCallback() {
                    @Override
                    public void onError(Exception e, String url, String errorMsg) {
                        PushCpEventUtils.sendPushNotificationUmcCpEvent("1", url, mRegId, errorMsg);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        PushCpEventUtils.sendPushNotificationUmcCpEvent("1", responseString, mRegId, "success");
                    }
                });
                CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, mRegId);
                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
                        NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                        SDKUtils.getNetWorkTypeDescription(context), "success", mRegId, "", "");
            } else {
                // 上报注册失败和错误码
                try {
                    PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0",
                            NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                            SDKUtils.getNetWorkTypeDescription(context), message.getResultCode() + "", "", "", "");

                    // 已重新初始化过则通知失败，否则重新初始化一次
                    if ( CommonsConfig.getInstance().getPushSdkInitCount() >= 1 ) {
                        VipEventbus.getDefault().post(new PushInitErrorEvent());
                        new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext())
                                .setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
                        return;
                    }
                    // Reinitialisation runs before the count is set, so if initXiaomiPush throws,
                    // the count stays at 0 and the catch below only prints the exception.
                    PushInitializer.initXiaomiPush(CommonsConfig.getInstance().getApp().getApplicationContext());
                    CommonsConfig.getInstance().setPushSdkInitCount(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        String notification = message.getContent();
        MyLog.info(MiMessageReceiver.class, "onNotificationMessageArrived is called. " + notification);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        String notification = message.getContent();
        MyLog.info(MiMessageReceiver.class, "onNotificationMessageClicked is called. " + notification);
    }

    /**
     * 接收服务器发来的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        // Unlike the two notification callbacks, which log only the content, this logs the whole
        // message through toString.
        String notification = message.toString();
        MyLog.info(MiMessageReceiver.class, "onReceivePassThroughMessage is called. " + notification);
    }

    /**
     * 接收注册命令的返回结果
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (message == null) {
            return;
        }
        String command = message.toString();
        MyLog.info(MiMessageReceiver.class, "onReceiveRegisterResult is called. " + command);

    }

}
