/*
 * Receives the Heytap push SDK's result callbacks, and acts only on the registration result. On
 * success it passes the registration ID to NotificationManage under the OPPO platform, stores it
 * as the push device token and reports an init event. On failure it reports the response code and
 * uses a shared init count kept in CommonsConfig. The first failure requests notification
 * permission. Any later failure posts a PushInitErrorEvent and saves a failure flag. The other
 * callbacks have empty bodies.
 */
package oppo;

import android.content.Context;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.push.event.PushInitErrorEvent;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import app.push.NotificationStatus;

public class OppoPushCallback implements ICallBackResultService {
    /**
     * Supplied by the constructor and used for NotificationManage registration and for the
     * notification-permission and network-type checks.
     */
    private final Context context;

    public OppoPushCallback(Context appContext) {
        this.context = appContext;
    }

    /**
     * 注册的结果，如果注册成功，则registerID 为接收用户消息和通知的唯一标识
     *
     * @param responseCode SDK 注册返回码
     * @param registerID   客户端的注册唯一id
     */
    @Override
    public void onRegister(int responseCode, String registerID, String extra1, String extra2) {
        MyLog.debug(OppoPushCallback.class,"OppoPushCallback-> onRegister registerID: " + registerID + " responseCode: " + responseCode);
        // 获取errorCode，如果errorCode = 0, 说明注册成功
        if (responseCode == 0) {
            // registerID is captured by the anonymous callback. Each outcome is reported with the
            // vendor type NotificationManage passes back, as "success" or as its error message.
            NotificationManage.register(context, true, NotificationManage.REG_PLAT_OPPO, registerID, new NotificationManage.RegisterCallback() {
                @Override
                public void onSuccess(String vendorType) {
                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", vendorType, registerID, "success");
                }

                @Override
                public void onError(Exception e, String vendorType, String message) {
                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", vendorType, registerID, message);
                }
            });
            // The token is saved right after the registration call, without waiting for either
            // RegisterCallback branch.
            CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, registerID);
            //初始化push cp点上报
            PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1"
                    , NotificationStatus.isNotificationAccepted(context) ? "2" : "1"
                    , SDKUtils.getNetWorkTypeDescription(context), "success", registerID, "", "");
        } else {
            //初始化push cp点上报
            try {
                // The second argument is "0" when isSupportPush returns false. Otherwise it is "2"
                // if notifications are accepted, else "1". The numeric response code is sent as
                // text, so 14 becomes "14".
                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0"
                        , !HeytapPushManager.isSupportPush(context) ? "0" : (NotificationStatus.isNotificationAccepted(context) ? "2" : "1")
                        , SDKUtils.getNetWorkTypeDescription(context), responseCode + "", "", "", "");
                // The init count acts as a once-only retry gate. The first failure sees 0,
                // requests permission and sets the count to 1. A later failure sees 1, posts the
                // error event and stores the failure flag instead.
                if(CommonsConfig.getInstance().getPushSdkInitCount()>=1){
                    //已重试过或使用过调SDK权限接口
                    VipEventbus.getDefault().post(new PushInitErrorEvent());
                    //记录注册失败标记
                    new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext()).setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL,true);
                }else {
                    HeytapPushManager.requestNotificationPermission(); // 请求通知权限
                    CommonsConfig.getInstance().setPushSdkInitCount(1);
                }

            } catch (Exception e) {
                // Any exception in the failure branch is printed and swallowed, so the SDK
                // callback still returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * 解注册结果
     *
     * @param code 注销返回码
     */
    @Override
    public void onUnRegister(int code, String extra, String extra2) {
    }

    /**
     * 设置推送时间的回调
     *
     * @param code 设置返回码
     */
    @Override
    public void onSetPushTime(int code, String status) {

    }

    /**
     * 查询Push状态的结果，PUSH处于关闭还是打开状态
     *
     * @param code   查询状态返回码
     * @param status PUSH状态 :开启或关闭
     */
    @Override
    public void onGetPushStatus(int code, int status) {

    }

    /**
     * 查询app 通知栏状态的结果，是否允许通知栏弹窗显示
     *
     * @param code   查询状态返回码
     * @param status 通知栏状态
     */
    @Override
    public void onGetNotificationStatus(int code, int status) {

    }

    /**
     * Left empty: SDK-reported errors produce no reporting or retry here.
     */
    @Override
    public void onError(int code, String vendorType, String message, String ruleKey) {

    }
}
