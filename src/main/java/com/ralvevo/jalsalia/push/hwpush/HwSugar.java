/*
 * Requests a Huawei (HMS) push token on a background thread and passes any non-empty token to
 * HwPushDispatcher.dispatchNewToken. The app id is read from the AGConnect config key
 * "client/app_id" and handed to HmsInstanceId.getToken with scope "HCM". The volatile fields
 * running and lastRunTime are shared between callers and the background task to throttle requests.
 * On failure it sends an init analytics event carrying the HMS Core package version and the EMUI
 * API level. The EMUI version is read once by reflection when the class loads and is then cached.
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

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class HwSugar {
    /**
     * Set to true by fetchToken before the task is submitted and cleared in the task's finally
     * block; volatile so callers see the reset made on the background thread.
     */
    private static volatile boolean running;
    /**
     * Uptime in milliseconds when the last accepted request started; uptimeMillis does not count
     * deep sleep.
     */
    private static volatile long lastRunTime;
    /**
     * -1 means not read yet or not available; if the reflected field is null or not an Integer it
     * stays -1, so each later call repeats the lookup.
     */
    private static int emuiVersion = -1;

    static {
        getEmuiVersion();
    }

    /**
     * Returns null on any error, and the null is then passed on as the appId to getToken.
     */
    private static String getConfig(Context context, String key) {
        try {
            return AGConnectServicesConfig.fromContext(context).getString(key);
        } catch (Throwable e) {
            MyLog.error(HwSugar.class, "getConfig", e);
        }
        return null;
    }

    private static int getEmuiVersion() {
        if (emuiVersion != -1) {
            return emuiVersion;
        } else {
            // Yields null where the BuildEx class or its field is absent, for example on
            // non-Huawei builds.
            Object emuiSdkInt = ReflectionUtils.getStaticFieldObj("com.huawei.android.os.BuildEx$VERSION", "EMUI_SDK_INT");
            if (emuiSdkInt != null) {
                try {
                    emuiVersion = (Integer) emuiSdkInt;
                } catch (Throwable e) {
                    MyLog.error(HwSugar.class, "getEMUIVersionCode", e);
                }
            }

            MyLog.info(HwSugar.class, "getEMUIVersionCode:" + emuiVersion);
            return emuiVersion;
        }
    }

    public static void fetchToken(final Context context) {
        long cur = SystemClock.uptimeMillis();
        // Skip if a request is still running and started less than a minute ago
        if (running && (cur - lastRunTime) < (60 * 1000)) {
            return;
        }
        // A request still flagged running is overridden once it is 60 s old; for example, one
        // started at uptime 10,000 and still running at 75,000 gives a gap of 65,000, which is at
        // least 60,000, so a new request starts.
        running = true;
        lastRunTime = cur;
        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                try {
                    String appId = HwSugar.getConfig(context, "client/app_id");
                    MyLog.info(HwSugar.class, "getToken appId=" + appId);
                    // getToken blocks, which is why the call is made inside Task.callInBackground;
                    // an empty or null result is logged but not dispatched.
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    int EMUIVer = HwSugar.getEmuiVersion();
                    MyLog.info(HwSugar.class, "EMUIVer=" + EMUIVer + ",token=" + token);
                    if (!TextUtils.isEmpty(token)) {
                        HwPushDispatcher.dispatchNewToken(token, null);
                    }
                } catch (Throwable e) {
                    MyLog.error(HwSugar.class, e);
                    try {
                        // Any exception here, such as a missing HMS Core package or a non-numeric
                        // property, is swallowed and no event is sent.
                        PackageInfo info = CommonsConfig.getInstance().getApp().getApplicationContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                        Class<?> cls = Class.forName("android.os.SystemProperties");
                        Method method = cls.getDeclaredMethod("get", String.class);
                        String result = (String) method.invoke(cls, "ro.build.hw_emui_api_level");
                        int huaweiVersion = Integer.parseInt(result);
                        int versionCode = info != null ? info.versionCode : 0;
                        PushCpEventUtils.sendPushNotificationInitSDKCpEvent("0", "0", SDKUtils.getNetWorkTypeDescription(CommonsConfig.getInstance().getApp().getApplicationContext()), e.getMessage(), "", "" + versionCode, "" + huaweiVersion);

                    } catch (Exception em) {
                        em.printStackTrace();
                    }
                } finally {
                    // Cleared on both success and failure so the next fetchToken call is not
                    // throttled.
                    running = false;
                }
                return null;
            }
        });
    }
}
