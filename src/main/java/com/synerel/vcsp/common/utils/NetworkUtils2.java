package com.synerel.vcsp.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Network, process and device facts for the VCSP push code.
 */
public class NetworkUtils2 {

    /**
     * 0 without network, else the VCSPNetworkHelper type (1 wifi, 2 2G, 3 3G, 4 4G).
     */
    public static int getNetworkType(Context context) {
        return VCSPNetworkHelper.getNetworkType(context);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    private static String processName(Context context) {
        String name = VCSPSDKUtils.getCurProcessName();
        return name == null ? "" : name;
    }

    /**
     * True in the app's default process.
     */
    public static boolean isMainProcess(Context context) {
        Context ctx = context != null ? context : AppInitializer.getContext();
        return ctx != null && ctx.getPackageName().equals(processName(ctx));
    }

    /**
     * True in the app's push process (name ending ":push").
     */
    public static boolean isPushProcess(Context context) {
        return processName(context).endsWith(":push");
    }

    /**
     * The device id of the push registration (the SDK's mid).
     */
    public static String getDeviceId(Context context) {
        return VCSPCommonsConfig.getMid();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.e(NetworkUtils2.class, e);
        }
        return "";
    }

    private static String systemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The vendor system and its version, such as "EMUI 10", "MIUI V12", "ColorOS 7",
     * "Funtouch 5.1.1"; else Build.DISPLAY.
     */
    public static String getRomName() {
        String v = systemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(v)) {
            return v;
        }
        v = systemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(v)) {
            return "MIUI " + v;
        }
        v = systemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(v)) {
            return "ColorOS " + v;
        }
        v = systemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(v)) {
            return "Funtouch " + v;
        }
        return Build.DISPLAY;
    }

    /**
     * vivo's Funtouch 5.1.1 shows no custom notification layouts.
     */
    public static boolean shouldUseFallbackStyle() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) && "5.1.1".equals(systemProperty("ro.vivo.os.version"));
    }

    /**
     * From Android 12 the system shrinks fully custom notification layouts.
     */
    public static boolean shouldUseCompatStyle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
