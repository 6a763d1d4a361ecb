/*
 * Registers the device with vendor push services (Huawei, Honor, OPPO, vivo, Xiaomi) after
 * checking the device brand and whether the service is available. The Honor and vivo paths obtain
 * a token, register it with NotificationManage, store it under PUSH_DEVICE_TOKEN and send init
 * analytics events. The Huawei path hands token fetching to HwSugar. Honor and vivo failures are
 * retried once, gated by the push SDK init count held in CommonsConfig; a second failure posts
 * PushInitErrorEvent and sets the PUSH_REGISTER_ID_FAIL preference. OPPO SDK init is guarded by
 * CommonsConfig's oppoPushInit flag, which initOppoPush and isOppoPushSupported share.
 */
package com.ralvevo.jalsalia.push.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.ralvevo.jalsalia.push.event.PushInitErrorEvent;
import com.ralvevo.jalsalia.push.hwpush.HwSugar;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import oppo.OppoPushCallback;
import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.hihonor.push.sdk.ipc.HonorApiAvailability;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;

import pushutil.PushHelper;

public class PushUtil {

    /**
     * Checks whether the HMS Core package and the EMUI API level are recent enough for Huawei push.
     */
    public static boolean isHuaweiPushSupported(Context context) {
        // Stays false unless the brand is Huawei and both thresholds are met; any throw from the
        // outer block also leaves it false.
        boolean isSupport = false;
        try {
            if (SDKUtils.isHUAWEI()) {
                // getPackageInfo throws when HMS Core is not installed, and the outer catch then
                // returns false.
                PackageInfo huaweiPackage = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                int huaweiVersion = 0;
                try {
                    // Reads the EMUI API level through the hidden SystemProperties.get by
                    // reflection; if the property is unreadable or non-numeric, huaweiVersion
                    // stays 0 and the check below fails.
                    Class<?> cls = Class.forName("android.os.SystemProperties");
                    Method method = cls.getDeclaredMethod("get", String.class);
                    String result = (String) method.invoke(cls, "ro.build.hw_emui_api_level");
                    huaweiVersion = Integer.parseInt(result);
                } catch (Throwable e) {
                    MyLog.error(PushUtil.class, e);
                }

                int versionCode = huaweiPackage.versionCode;
                MyLog.info(PushUtil.class, "huaweiPackage.versionCode = " + versionCode + ", huaweiVersion = " + huaweiVersion);
                // Both conditions must hold: for example versionCode 20401300 with level 10
                // returns true, while the same versionCode with level 9 returns false.
                if (huaweiPackage != null && (huaweiPackage.versionCode >= 20401300 && huaweiVersion > 9)) {
                    isSupport = true;
                }
            }
        } catch (Throwable e) {
            MyLog.error(PushUtil.class, e);
        }
        return isSupport;
    }

    /**
     * Returns true as soon as Honor services are available and the token request is queued, before
     * any token is known; otherwise returns false.
     */
    public static boolean initHonorPush(Context context) {
        if (isHonorPushSupported(context)) {
            MyLog.info(PushUtil.class, "initHonorPush push init");
            // The client is initialised before the token is requested on a background task;
            // onFinish does nothing.
            HonorPushClient.getInstance().init(context, false);
            TaskUtil.asyncTask(new ITaskListener<Void>() {

                @Override
                public Void onConnection() {
                    try {
                        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {

                            public void onSuccess(final String token) {
                                MyLog.debug(PushUtil.class, "get pushToken " + token);

                                // An empty token skips server registration, but it is still stored
                                // and reported as success below.
                                if (!TextUtils.isEmpty(token)) {
                                    NotificationManage.register(context, true,
                                            NotificationManage.REG_PLAT_HONOR, token,
                                            new NotificationManage.RegisterCallback() {

                                                @Override
                                                public void onSuccess(String message) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", message, token, "success");
                                                }

                                                @Override
                                                public void onError(Exception ex, String result, String statusCode) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", result, token, statusCode);
                                                }
                                            });
                                }
                                CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, token);
                                // The second argument is "2" when notifications are enabled and
                                // "1" when they are not.
                                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1", PushHelper.isNotificationEnabled(context) ? "2" : "1",
                                        SDKUtils.getNetWorkTypeDescription(context),
                                        "success", token, "", "");
                            }

                            public void onFailure(int errCode, String errString) {
                                try {
                                    PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", PushHelper.isNotificationEnabled(context) ? "2" : "1", SDKUtils.getNetWorkTypeDescription(context),
                                            errString, "", "", "");
                                    CommonsConfig commonsConfig = CommonsConfig.getInstance();
                                    // Retry gate: on the first failure the count is 0, so
                                    // initHonorPush runs again and the count becomes 1; on a later
                                    // failure the count is 1, so the error event is posted, the
                                    // fail flag is set and there is no further retry.
                                    if (commonsConfig.getPushSdkInitCount() >= 1) {
                                        // 重复操作顶多一次
                                        VipEventbus.getDefault().post(new PushInitErrorEvent());
                                        new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext()).setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
                                        return;
                                    }
                                    // Here the retry is started before the count is set to 1, the
                                    // reverse of the order used on the vivo path.
                                    initHonorPush(context);
                                    commonsConfig.setPushSdkInitCount(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MyLog.debug(PushUtil.class, e.getMessage());
                                }
                            }
                        });
                    } catch (Exception em) {
                        // Handles exceptions thrown synchronously by getPushToken with the same
                        // report and single retry as onFailure.
                        em.printStackTrace();
                        try {
                            PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", PushHelper.isNotificationEnabled(context) ? "2" : "1", SDKUtils.getNetWorkTypeDescription(context),
                                    em.getMessage(), "", "", "");
                            CommonsConfig commonsConfig = CommonsConfig.getInstance();
                            if (commonsConfig.getPushSdkInitCount() >= 1) {
                                // 重复操作顶多一次
                                VipEventbus.getDefault().post(new PushInitErrorEvent());
                                new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext()).setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
                                return null;
                            }
                            initHonorPush(context);
                            commonsConfig.setPushSdkInitCount(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.debug(PushUtil.class, e.getMessage());
                        }
                    }
                    return null;
                }

                @Override
                public void onFinish(Void aVoid) {

                }
            });
            return true;
        }
        // Reports only when the device is Honor but its services are unavailable; other brands
        // return false silently.
        if (SDKUtils.isHonor()) {
            PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0", SDKUtils.getNetWorkTypeDescription(context), "系统不支持荣耀sdk", "", "", "");
        }
        return false;
    }

    /**
     * Returns false on every path, including when a token fetch was started; the token itself
     * arrives through HwSugar.
     */
    public static boolean initHuaweiPush(Context context) {
        if (isHuaweiPushSupported(context)) {
            MyLog.info(PushUtil.class, "huawei push init");
            HwSugar.fetchToken(context);
        } else {
            if (SDKUtils.isHUAWEI()) {
                try {
                    // The report carries the HMS Core versionCode and EMUI level; if the package
                    // is missing or the property cannot be parsed, the exception is swallowed and
                    // no event is sent.
                    PackageInfo huaweiPackage = CommonsConfig.getInstance().getApp().getApplicationContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                    Class<?> cls = Class.forName("android.os.SystemProperties");
                    Method method = cls.getDeclaredMethod("get", String.class);
                    String result = (String) method.invoke(cls, "ro.build.hw_emui_api_level");
                    int huaweiVersion = Integer.parseInt(result);
                    int versionCode = huaweiPackage != null ? huaweiPackage.versionCode : 0;
                    PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0", SDKUtils.getNetWorkTypeDescription(CommonsConfig.getInstance().getApp().getApplicationContext()),
                            "系统版本不支持", "", "" + versionCode, "" + huaweiVersion);
                } catch (Exception em) {
                    em.printStackTrace();
                }

            }
        }
        return false;
    }

    public static void initOppoPush(Context context) {
        try {
            if (PushUtil.isOppoPushSupported(context)) {
                MyLog.info(PushUtil.class, "oppo push init");
                // isOppoPushSupported has already run init and set the flag, so this branch is
                // normally skipped.
                if (!CommonsConfig.getInstance().isOppoPushInit()) {
                    HeytapPushManager.init(context, CommonsConfig.getInstance().isDebug());
                    CommonsConfig.getInstance().setOppoPushInit(true);
                }
                // Registration results are delivered to OppoPushCallback; the notification
                // permission request follows registration.
                HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new OppoPushCallback(context));
                HeytapPushManager.requestNotificationPermission();
            }
        } catch (Exception e) {
            MyLog.error(PushUtil.class, e);
        }
    }

    /**
     * Acts only on vivo devices; turnOnPush reports through onStateChanged, and the reg id is read
     * only after a successful subscribe.
     */
    public static void initVivoPush(final Context context) {
        if (SDKUtils.isVivo()) {
            try {
                MyLog.info(PushUtil.class, "vivo push init");
                PushClient.getInstance(context).initialize();
                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // 返回0表示向服务器订阅push成功，失败时返回非0的状态码。
                        MyLog.debug(PushUtil.class, "vivo push turnOnPush: " + state);
                        if (state == 0) {
                            try {
                                // Declared without final but not reassigned, so the anonymous
                                // callback below can capture it.
                                String regId = PushClient.getInstance(context).getRegId();
                                MyLog.debug(PushUtil.class, "vivo push registerId: " + regId);
                                if (!TextUtils.isEmpty(regId)) {
                                    NotificationManage.register(context, true, NotificationManage.REG_PLAT_VIVO, regId,
                                            new NotificationManage.RegisterCallback() {

                                                @Override
                                                public void onSuccess(String message) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", message, regId, "success");
                                                }

                                                @Override
                                                public void onError(Exception ex, String message, String err) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", message, regId, err);
                                                }
                                            });
                                    // Unlike the Honor path, the id is stored and reported only
                                    // when it is non-empty.
                                    CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, regId);
                                    PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1", PushHelper.isNotificationEnabled(context) ? "2" : "1", SDKUtils.getNetWorkTypeDescription(context),
                                            "success", regId, "", "");
                                }
                            } catch (Exception e) {
                                MyLog.error(PushUtil.class, e);
                            }
                        } else {
                            try {
                                boolean isSupport = PushClient.getInstance(context).isSupport();
                                // The second argument is "0" when the vivo SDK reports no support,
                                // otherwise "2" or "1" by notification state; the fourth argument
                                // is the numeric state as text.
                                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", isSupport ? PushHelper.isNotificationEnabled(context) ? "2" : "1" : "0", SDKUtils.getNetWorkTypeDescription(context),
                                        state + "", "", "", "");
                                CommonsConfig commonsConfig = CommonsConfig.getInstance();
                                if (commonsConfig.getPushSdkInitCount() >= 1) {
                                    // 重复操作顶多一次
                                    VipEventbus.getDefault().post(new PushInitErrorEvent());
                                    new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext()).setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
                                    return;
                                }
                                // The count is set before the retry, so a failure in the retried
                                // attempt finds it at 1 and stops.
                                commonsConfig.setPushSdkInitCount(1);
                                initVivoPush(context);
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception em) {
                                    MyLog.error(PushUtil.class, em);
                                }
                            }
                        }
                    }
                });
            } catch (Throwable e) {
                MyLog.error(PushUtil.class, "initVivoPush", e);
            }
        }
    }

    /**
     * Acts only on Xiaomi devices and only starts registration; no token is handled here. Xiaomi
     * SDK logging is routed to Logcat under this class's canonical name, and tags are ignored.
     */
    public static void initXiaomiPush(Context context) {
        if (SDKUtils.isXiaomi()) {
            try {
                MyLog.info(PushUtil.class, "xiaomi push init");
                MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
                Logger.setLogger(context, new LoggerInterface() {

                    @Override
                    public void setTag(String tag) {
                        // ignore
                    }

                    @Override
                    public void log(String content, Throwable t) {
                        Log.d(PushUtil.class.getCanonicalName(), content, t);
                    }

                    @Override
                    public void log(String content) {
                        Log.d(PushUtil.class.getCanonicalName(), content);
                    }
                });
            } catch (Throwable e) {
                MyLog.error(PushUtil.class, "initXiaoMiPush", e);
            }
        }
    }

    /**
     * True only on Honor devices where HonorApiAvailability.isHonorMobileServicesAvailable returns 0; false on other devices or
     * on any exception.
     */
    public static boolean isHonorPushSupported(Context context) {
        boolean flag = false;
        try {
            if (SDKUtils.isHonor()) {
                int result = HonorApiAvailability.isHonorMobileServicesAvailable(context);
                if (result == 0) {
                    flag = true;
                }
                // Non-Honor devices skip this block and fall through to return false.
                return flag;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Initialises the Heytap SDK once as a side effect, recording this in CommonsConfig, then asks
     * whether push is supported; returns false if any exception is thrown.
     */
    public static boolean isOppoPushSupported(Context context) {
        boolean isSupportPush = false;
        try {
            if (!CommonsConfig.getInstance().isOppoPushInit()) {
                HeytapPushManager.init(context, CommonsConfig.getInstance().isDebug());
                CommonsConfig.getInstance().setOppoPushInit(true);
            }
            isSupportPush = HeytapPushManager.isSupportPush(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupportPush;
    }

}
