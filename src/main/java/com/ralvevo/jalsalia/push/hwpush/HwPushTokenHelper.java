/*
 * Fetches an HMS push token on a background thread and passes a non-empty one to HwPushDispatcher
 * as a new-token event. requestPushToken starts a new request only when none is in flight or the
 * last one began at least 60 seconds ago. The in-flight flag is cleared when the background work
 * ends. The EMUI SDK level is read by reflection in the static initialiser and cached. If fetching
 * fails, the error is logged and an init-failure event is sent with the "com.huawei.hwid"
 * package's version code and the "ro.build.hw_emui_api_level" system property.
 */
package com.ralvevo.jalsalia.push.hwpush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.framework.common.ReflectionUtils;

import bolts.Task;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public abstract class HwPushTokenHelper {

    /**
     * -1 means not yet read. It also stays -1 when the reflected field is missing or is not an
     * Integer, so those cases are read again on every call.
     */
    private static int emuiVersion = -1;
    private static volatile boolean tokenRequesting;
    private static volatile long lastRequestTime;

    static {
        getEmuiVersion();
    }

    /**
     * Returns null when the AGConnect config cannot be read, so the token request below is made
     * with a null app id.
     */
    private static String readConfig(final Context context, String key) {
        try {
            return AGConnectServicesConfig.fromContext(context).getString(key);
        } catch (Throwable e) {
            MyLog.error(HwPushTokenHelper.class, "getConfig", e);
        }
        return null;
    }

    private static int getEmuiVersion() {
        if (emuiVersion != -1) {
            return emuiVersion;
        }

        Object emuiSdkInt = ReflectionUtils.getStaticFieldObj("com.huawei.android.os.BuildEx$VERSION", "EMUI_SDK_INT");
        if (emuiSdkInt != null) {
            try {
                // A non-Integer value throws ClassCastException here, which is logged and leaves
                // the cached value at -1.
                emuiVersion = (Integer) emuiSdkInt;

            } catch (Throwable e) {
                MyLog.error(HwPushTokenHelper.class, "getEMUIVersionCode", e);
            }
        }

        MyLog.info(HwPushTokenHelper.class, "getEMUIVersionCode:" + emuiVersion);
        return emuiVersion;
    }

    public static void requestPushToken(final Context context) {
        long now = SystemClock.uptimeMillis();
        // Example: a request started at uptime 10000 ms blocks others until it ends or until
        // uptime 70000 ms; after that, a second request may run alongside it.
        if (!tokenRequesting || (now - lastRequestTime) >= 60000L) {
            tokenRequesting = true;
            lastRequestTime = now;
            Task.callInBackground(new Callable() {
                @Override
                public Object call() {
                    try {
                        String appId = readConfig(context, "client/app_id");
                        MyLog.info(HwPushTokenHelper.class, "getToken appId=" + appId);

                        // getToken blocks, which is why this work runs through Task.callInBackground.
                        String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");

                        // The version is used only for the log line below.
                        int EMUIVer = getEmuiVersion();
                        MyLog.info(HwPushTokenHelper.class, "EMUIVer=" + EMUIVer + ",token=" + token);

                        if (!TextUtils.isEmpty(token)) {
                            HwPushDispatcher.dispatchNewToken(token, null);
                        }

                    } catch (Throwable e) {
                        MyLog.error(HwPushTokenHelper.class, e);
                        try {
                            // A missing package, an unreadable property or a non-numeric level
                            // throws into the inner catch, so no failure event is sent in those
                            // cases.
                            PackageInfo packageInfo = CommonsConfig.getInstance().getApp().getApplicationContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);

                            Class systemProperties = Class.forName("android.os.SystemProperties");
                            Method getMethod = systemProperties.getDeclaredMethod("get", new Class[]{String.class});
                            String value = (String) getMethod.invoke(systemProperties, new Object[]{"ro.build.hw_emui_api_level"});
                            int hwEmuiLevel = Integer.parseInt(value);
                            int hwVn = packageInfo != null ? packageInfo.versionCode : 0;
                            PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0", SDKUtils.getNetWorkTypeDescription(CommonsConfig.getInstance().getApp().getApplicationContext()), e.getMessage(), "", hwVn + "", hwEmuiLevel + "");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } finally {
                        // Cleared whether the fetch succeeded or failed, so the next call can
                        // start at once.
                        tokenRequesting = false;
                    }
                    return null;
                }
            });
        }
    }
}
