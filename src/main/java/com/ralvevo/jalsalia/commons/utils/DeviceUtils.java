/*
 * Detects which of three systems the device runs and caches the answer under the "os" preference
 * key. checkOS must run first: it returns at once if a value is already stored, else tries
 * checkEMUI, checkColorOS and checkFuntouch in that order, the first that succeeds writing its own
 * tag, and otherwise stores a fallback string. The is* methods only compare the stored tag with a
 * constant, so before checkOS, or when the value is null, they return false.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.PushClient;
import com.vivo.push.PushManager;

import java.lang.reflect.Method;

public final class DeviceUtils {
    private final static String EMUI = "emui";
    private final static String COLOROS = "coloros";
    private final static String FUNTOUCH = "funtouch";

    /**
     * description:判断当前的系统是不是华为
     */

    public static boolean isEMUI(Context context) {
        String value = PreferencesUtils.getValue(context, "os", String.class);
        return EMUI.equals(value);
    }

    public static boolean isFuntouch(Context context) {
        String value = PreferencesUtils.getValue(context, "os", String.class);
        return FUNTOUCH.equals(value);
    }

    public static boolean isColorOS(Context context) {
        String value = PreferencesUtils.getValue(context, "os", String.class);
        return COLOROS.equals(value);
    }

    /**
     * True when the stored tag matches any of the three constants; the fallback string matches
     * none.
     */
    public static boolean isThirdPartSystem(Context context) {
        boolean iThirdPartSystem = false;
        if (isEMUI(context)) {
            iThirdPartSystem = true;
        } else if (isColorOS(context)) {
            iThirdPartSystem = true;
        } else if (isFuntouch(context)) {
            iThirdPartSystem = true;
        }
        return iThirdPartSystem;
    }

    /**
     * 检测当前系统类型并保存到 "os" 配置中，已保存过则不再检测
     */

    public static void checkOS(Context context) {
        String value = PreferencesUtils.getValue(context, "os", String.class);
        // Any non-empty stored value, the fallback included, stops detection, so it runs at most
        // once per stored preferences.
        if (!TextUtils.isEmpty(value)) {
            return;
        } else if (checkEMUI(context)) {
            // 检测方法内已保存结果
        } else if (checkColorOS(context)) {
        } else if (checkFuntouch(context)) {
        } else {
            PreferencesUtils.putValue(context, "os", "not one of these four systems");
        }
    }

    private static boolean checkEMUI(Context context) {
        int emuiVersion = 0;
        try {
            // Reads the system property by reflection; a missing class or method or a non-numeric
            // value lands in the catch and leaves emuiVersion at 0, which fails the check.
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = clzSystemProperties.getDeclaredMethod("get", String.class);
            String emui_version = (String) getMethod.invoke(clzSystemProperties, "ro.build.hw_emui_api_level");
            emuiVersion = Integer.parseInt(emui_version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only level 11 or above counts; a lower level returns false without storing anything, so
        // the next check runs.
        if (emuiVersion >= 11) {
            PreferencesUtils.putValue(context, "os", "emui");
            return true;
        }
        return false;
    }

    private static boolean checkFuntouch(Context context) {

        if (PushClient.getInstance(context).isSupport()) {
            PreferencesUtils.putValue(context, "os", "funtouch");
            return true;
        }
        return false;
    }


    private static boolean checkColorOS(Context context) {
        if (PushManager.getInstance(context).isEnablePush()) {
            PreferencesUtils.putValue(context, "os", "coloros");
            return true;
        }
        return false;
    }
}
