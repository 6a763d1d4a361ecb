/*
 * Fetches a Huawei push token on a background thread and passes any non-empty result to
 * HwPushHandlerHolder.dispatchNewToken. refreshToken keeps runs from overlapping with two static
 * volatile fields, a busy flag and a start time, and the background task clears the flag in a
 * finally block. The app id comes from the AGConnect config, and the EMUI SDK level is read by
 * reflection and cached in emuiVersion, first from the static initializer. When fetching fails, a
 * report event is sent with the network type, the error message, the version code of the
 * com.huawei.hwid package and a system property level.
 */
package com.ralvevo.jalsalia.push.hwpush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import bolts.Task;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.framework.common.ReflectionUtils;

import java.util.concurrent.Callable;

public class HmsTokenFetcher {
    private static volatile boolean refreshing;
    private static volatile long lastRefreshTime;
    /**
     * The value -1 means not yet read. It stays -1 if the field is missing or is not an Integer,
     * so every later call tries the reflection again.
     */
    private static int emuiVersion = -1;

    static {
        getEmuiVersionCode();
    }

    /**
     * Returns null instead of throwing when the config cannot be read, so the caller gets either
     * the value or null.
     */
    private static String getConfig(Context context, String key) {
        try {
            return AGConnectServicesConfig.fromContext(context).getString(key);
        } catch (Throwable error) {
            MyLog.error(HmsTokenFetcher.class, "getConfig", error);
            return null;
        }
    }

    private static int getEmuiVersionCode() {
        int version = emuiVersion;
        if (version != -1) {
            return version;
        }
        Object staticFieldObj = ReflectionUtils.getStaticFieldObj("com.huawei.android.os.BuildEx$VERSION", "EMUI_SDK_INT");
        if (staticFieldObj != null) {
            try {
                emuiVersion = ((Integer) staticFieldObj).intValue();
            } catch (Throwable error) {
                MyLog.error(HmsTokenFetcher.class, "getEMUIVersionCode", error);
            }
        }
        MyLog.info(HmsTokenFetcher.class, "getEMUIVersionCode:" + emuiVersion);
        return emuiVersion;
    }

    public static void refreshToken(final Context context) {
        long uptimeMillis = SystemClock.uptimeMillis();
        // skip while a refresh started less than a minute ago is still running
        if (refreshing && uptimeMillis - lastRefreshTime < 60000) {
            return;
        }
        // The flag is set before the task is queued, so a call made in between sees a refresh as
        // running. After 60000 ms a flag that was never cleared no longer blocks a new attempt.
        refreshing = true;
        lastRefreshTime = uptimeMillis;
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    try {
                        String configValue = HmsTokenFetcher.getConfig(context, "client/app_id");
                        MyLog.info(HmsTokenFetcher.class, "getToken appId=" + configValue);
                        String token = HmsInstanceId.getInstance(context).getToken(configValue, "HCM");
                        int emuiVersionCode = HmsTokenFetcher.getEmuiVersionCode();
                        MyLog.info(HmsTokenFetcher.class, "EMUIVer=" + emuiVersionCode + ",token=" + token);
                        if (!TextUtils.isEmpty(token)) {
                            HwPushHandlerHolder.dispatchNewToken(token, null);
                        }
                    } catch (Throwable error) {
                        MyLog.error(HmsTokenFetcher.class, error);
                        try {
                            // A missing package or a non-numeric property throws here and is only
                            // printed, so no event is sent in that case.
                            PackageInfo packageInfo = CommonsConfig.getInstance().getApp().getApplicationContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                            Class<?> cls = Class.forName("android.os.SystemProperties");
                            int parseInt = Integer.parseInt((String) cls.getDeclaredMethod("get", String.class).invoke(cls, "ro.build.hw_emui_api_level"));
                            int versionCode = 0;
                            if (packageInfo != null) {
                                versionCode = packageInfo.versionCode;
                            }
                            PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0", SDKUtils.getNetWorkTypeDescription(CommonsConfig.getInstance().getApp().getApplicationContext()), error.getMessage(), "", versionCode + "", parseInt + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                } finally {
                    // The flag is cleared on success and on failure alike, so the next
                    // refreshToken call is not skipped.
                    refreshing = false;
                }
            }
        });
    }
}
