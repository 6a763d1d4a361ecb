/*
 * Starts the device maker's push SDK and reports the outcome through PushCpEventUtils, whose
 * second argument is "2" if notifications are accepted, "1" if not, and "0" where the SDK is
 * unsupported. A Honor token or Vivo registration id is registered with NotificationManage and
 * saved under PUSH_DEVICE_TOKEN. Honor and Vivo failures share one retry budget, CommonsConfig's
 * push SDK init count: below 1 the count is set and init runs again, otherwise PushInitErrorEvent
 * is posted and PUSH_REGISTER_ID_FAIL is set to true. Oppo setup is guarded by CommonsConfig's
 * Oppo init flag.
 */
package app.push;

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
import com.ralvevo.jalsalia.push.hwpush.HwPushTokenHelper;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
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

import oppo.OppoPushCallback;

public abstract class PushInitializer {
    /**
     * True only when SDKUtils.isHUAWEI holds, the com.huawei.hwid package has versionCode 20401300
     * or higher and the ro.build.hw_emui_api_level property is above 9; versionCode 20401300 with
     * level 10 passes, with level 9 fails. A missing package throws NameNotFoundException, which
     * the outer catch turns into false.
     */
    public static boolean isHuaweiPushSupported(Context context) {
        try {
            if (SDKUtils.isHUAWEI()) {
                PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);

                int version = 0;
                try {
                    // SystemProperties is read by reflection; if the lookup or the parse fails,
                    // version stays 0, so the level check fails and the method returns false.
                    Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                    String huaweiVersionStr = (String) getMethod.invoke(systemPropertiesClass, "ro.build.hw_emui_api_level");
                    version = Integer.parseInt(huaweiVersionStr);
                } catch (Throwable e) {
                    MyLog.error(PushInitializer.class, e);
                }

                int huaweiId = info.versionCode;
                MyLog.info(PushInitializer.class,
                        "huaweiPackage.versionCode = " + huaweiId + ", huaweiVersion = " + version);
                if (huaweiId >= 20401300 && version > 9) {
                    return true;
                }
            }
        } catch (Throwable e) {
            MyLog.error(PushInitializer.class, e);
        }
        return false;
    }

    /**
     * Returns true as soon as Honor services are available and the token request is handed to
     * TaskUtil.asyncTask, before any token arrives, so true does not mean registration succeeded.
     * Otherwise it returns false, sending an unsupported init event only on Honor devices.
     */
    public static boolean initHonorPush(final Context context) {
        if (isHonorPushSupported(context)) {
            MyLog.info(PushInitializer.class, "initHonorPush push init");
            // The client is initialized on the calling thread; the token request itself runs in
            // the task's onConnection, and onFinish does nothing.
            HonorPushClient.getInstance().init(context, false);
            TaskUtil.asyncTask(new ITaskListener<Void>() {
                @Override
                public Void onConnection() {
                    try {
                        // 申请token，结果通过回调返回
                        HonorPushClient.getInstance().getPushToken(new HonorPushCallback() {
                            @Override
                            public void onFailure(int status, String message) {
                                try {
                                    PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0",
                                            NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                                            SDKUtils.getNetWorkTypeDescription(context), message, "",
                                            "", "");
                                    // Once the count is 1 or more, whether from an earlier Honor
                                    // or Vivo retry, retrying ends: listeners get
                                    // PushInitErrorEvent and the failure flag is saved. Otherwise
                                    // init runs once more and the count is then set to 1.
                                    if (CommonsConfig.getInstance().getPushSdkInitCount() >= 1) {
                                        VipEventbus.getDefault().post(new PushInitErrorEvent());
                                        VipPreference vipPreference = new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext());
                                        vipPreference.setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
                                    } else {
                                        PushInitializer.initHonorPush(context);
                                        CommonsConfig.getInstance().setPushSdkInitCount(1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MyLog.debug(PushInitializer.class, e.getMessage());
                                }
                            }

                            // Not an SDK override; only onSuccess below calls it. A null or empty
                            // token skips NotificationManage registration, but the token is still
                            // saved and a success init event is still sent.
                            public void handleToken(final String token) {
                                MyLog.debug(PushInitializer.class, "get pushToken " + token);
                                if (!TextUtils.isEmpty(token)) {
                                    // The server registration outcome is reported as a separate
                                    // event with the bucket string and the token, carrying
                                    // "success" or the error message.
                                    NotificationManage.register(context, true, NotificationManage.REG_PLAT_HONOR, token,
                                            new NotificationManage.RegisterCallback() {
                                                @Override
                                                public void onSuccess(String cpmBuckit) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", cpmBuckit,
                                                            token, "success");
                                                }

                                                @Override
                                                public void onError(Exception e, String cpmBuckit, String message) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1", cpmBuckit,
                                                            token, message);
                                                }
                                            });
                                }

                                CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, token);
                                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
                                        NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                                        SDKUtils.getNetWorkTypeDescription(context), "success",
                                        token, "", "");
                            }

                            @Override
                            public void onSuccess(Object param) {
                                handleToken((String) param);
                            }
                        });
                    } catch (Exception e) {
                        // A synchronous exception from getPushToken takes the same
                        // report-and-retry path as onFailure, with the exception's message as the
                        // reason.
                        e.printStackTrace();
                        try {
                            PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0",
                                    NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                                    SDKUtils.getNetWorkTypeDescription(context), e.getMessage(), "",
                                    "", "");
                            if (CommonsConfig.getInstance().getPushSdkInitCount() >= 1) {
                                VipEventbus.getDefault().post(new PushInitErrorEvent());
                                VipPreference vipPreference = new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext());
                                vipPreference.setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
                            } else {
                                PushInitializer.initHonorPush(context);
                                CommonsConfig.getInstance().setPushSdkInitCount(1);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            MyLog.debug(PushInitializer.class, e2.getMessage());
                        }
                    }
                    return null;
                }

                @Override
                public void onFinish(Void param) {
                }
            });
            return true;
        }

        // Devices that SDKUtils.isHonor rejects return false without any event.
        if (SDKUtils.isHonor()) {
            PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0",
                    SDKUtils.getNetWorkTypeDescription(context), "系统不支持荣耀sdk", "", "",
                    "");
        }
        return false;
    }

    public static boolean isHonorPushSupported(Context context) {
        // Only an availability code of 0 on a device that SDKUtils.isHonor accepts counts as
        // supported; any throwable yields false.
        try {
            if (SDKUtils.isHonor()) {
                int honorCode = HonorApiAvailability.isHonorMobileServicesAvailable(context);
                if (honorCode == 0) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * @return 始终返回false
     */
    public static boolean initHuaweiPush(Context context) {
        // With support confirmed, token retrieval is handed to HwPushTokenHelper and nothing more
        // happens here. On a Huawei device that fails the check, the package versionCode and the
        // EMUI API level are read again only to fill the last two fields of an unsupported init
        // event.
        if (isHuaweiPushSupported(context)) {
            MyLog.info(PushInitializer.class, "huawei push init");
            HwPushTokenHelper.requestPushToken(context);
        } else if (SDKUtils.isHUAWEI()) {
            try {
                PackageInfo info = CommonsConfig.getInstance().getApp().getApplicationContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                // If the package is missing or the property does not parse, the exception is
                // printed and no event is sent.
                int version = Integer.parseInt((String) get.invoke(c, "ro.build.hw_emui_api_level"));
                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0",
                        SDKUtils.getNetWorkTypeDescription(CommonsConfig.getInstance().getApp().getApplicationContext()), "系统版本不支持",
                        "", info != null ? ("" + info.versionCode) : "0", version + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * isOppoPushSupported runs HeytapPushManager.init before it can return true, so when this
     * branch runs the flag is already set and init is skipped. Registration then passes an
     * OppoPushCallback, and the notification permission request follows; any exception is logged
     * and swallowed.
     */
    public static void initOppoPush(Context context) {
        try {
            if (isOppoPushSupported(context)) {
                MyLog.info(PushInitializer.class, "oppo push init");
                if (!CommonsConfig.getInstance().isOppoPushInit()) {
                    HeytapPushManager.init(context, CommonsConfig.getInstance().isDebug());
                    CommonsConfig.getInstance().setOppoPushInit(true);
                }
                HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY",
                        "YOUR_OPPO_APP_SECRET", new OppoPushCallback(context));
                HeytapPushManager.requestNotificationPermission();
            }
        } catch (Exception e) {
            MyLog.error(PushInitializer.class, e);
        }
    }

    /**
     * Checking support has a side effect: the first call initializes HeytapPushManager with the
     * debug setting and sets the Oppo init flag before isSupportPush is asked. An exception yields
     * false.
     */
    public static boolean isOppoPushSupported(Context context) {
        try {
            if (!CommonsConfig.getInstance().isOppoPushInit()) {
                HeytapPushManager.init(context, CommonsConfig.getInstance().isDebug());
                CommonsConfig.getInstance().setOppoPushInit(true);
            }
            return HeytapPushManager.isSupportPush(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs only where SDKUtils.isVivo holds. The result arrives in onStateChanged: code 0 takes
     * the success path, while any other code becomes the event message and goes through the shared
     * one-retry rule.
     */
    public static void initVivoPush(final Context context) {
        if (SDKUtils.isVivo()) {
            try {
                MyLog.info(PushInitializer.class, "vivo push init");
                PushClient.getInstance(context).initialize();
                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int code) {
                        MyLog.debug(PushInitializer.class, "vivo push turnOnPush: " + code);
                        if (code == 0) {
                            try {
                                final String regId = PushClient.getInstance(context).getRegId();
                                MyLog.debug(PushInitializer.class, "vivo push registerId: " + regId);
                                // Unlike the Honor path, an empty registration id is neither saved
                                // nor reported.
                                if (!TextUtils.isEmpty(regId)) {
                                    NotificationManage.register(context, true, NotificationManage.REG_PLAT_VIVO, regId,
                                            new NotificationManage.RegisterCallback() {
                                                @Override
                                                public void onSuccess(String cpmBuckit) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1",
                                                            cpmBuckit, regId, "success");
                                                }

                                                @Override
                                                public void onError(Exception e, String cpmBuckit, String message) {
                                                    PushCpEventUtils.sendPushNotificationUmcCpEvent("1",
                                                            cpmBuckit, regId, message);
                                                }
                                            });

                                    CommonPreferencesUtils.addConfigInfo(PreferencesUtils.PUSH_DEVICE_TOKEN, regId);
                                    PushCpEventUtils.sendPushNotificationInitSDKCpEvent("1",
                                            NotificationStatus.isNotificationAccepted(context) ? "2" : "1",
                                            SDKUtils.getNetWorkTypeDescription(context), "success",
                                            regId, "", "");
                                }
                            } catch (Exception e) {
                                MyLog.error(PushInitializer.class, e);
                            }
                        } else {
                            try {
                                // "0" stays when PushClient reports no push support.
                                String isSupport = "0";
                                if (PushClient.getInstance(context).isSupport()) {
                                    // 支持推送时，按通知权限是否开启区分
                                    isSupport = NotificationStatus.isNotificationAccepted(context) ? "2" : "1";
                                }
                                PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", isSupport,
                                        SDKUtils.getNetWorkTypeDescription(context), code + "", "", "",
                                        "");
                                // A count already at 1, which a Honor failure can also set, ends
                                // retrying: listeners get PushInitErrorEvent and
                                // PUSH_REGISTER_ID_FAIL is stored.
                                if (CommonsConfig.getInstance().getPushSdkInitCount() >= 1) {
                                    VipEventbus.getDefault().post(new PushInitErrorEvent());
                                    VipPreference vipPreference = new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext());
                                    vipPreference.setPrefBoolean(PreferencesUtils.PUSH_REGISTER_ID_FAIL, true);
                                } else {
                                    // The count is set before the retry initializes the client and
                                    // calls turnOnPush again.
                                    CommonsConfig.getInstance().setPushSdkInitCount(1);
                                    PushInitializer.initVivoPush(context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Throwable ex) {
                // Catches failures thrown directly by initialize or turnOnPush; these are only
                // logged and never retried.
                MyLog.error(PushInitializer.class, "initVivoPush", ex);
            }
        }
    }

    /**
     * On devices that SDKUtils.isXiaomi accepts, registers with MiPushClient and then routes the
     * SDK's log output to android.util.Log at debug level, tagged with this class's canonical
     * name, while setTag calls are ignored. Any throwable is logged.
     */
    public static void initXiaomiPush(Context context) {
        if (SDKUtils.isXiaomi()) {
            try {
                MyLog.info(PushInitializer.class, "xiaomi push init");
                MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID",
                        "YOUR_XIAOMI_APP_KEY");
                Logger.setLogger(context, new LoggerInterface() {
                    @Override
                    public void setTag(String s) {
                    }

                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d(PushInitializer.class.getCanonicalName(), s, throwable);
                    }

                    @Override
                    public void log(String s) {
                        Log.d(PushInitializer.class.getCanonicalName(), s);
                    }
                });
            } catch (Throwable ex) {
                MyLog.error(PushInitializer.class, "initXiaoMiPush", ex);
            }
        }
    }
}
