/*
 * Uses reflection to read a system brand class and a system property. Any failure, such as the
 * class being missing, falls back to "0" or "".
 */
package com.ralvevo.jalsalia.commons.utils;

import java.lang.reflect.Method;

/**
 * 设备系统信息：是否鸿蒙系统及其版本
 */
public class DeviceUtil {

    /**
     * "1"为鸿蒙系统，否则"0"
     */
    public static String getHarmonyOS() {
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = clz.getMethod("getOsBrand");
            Object brand = getOsBrand.invoke(null);
            // The brand is compared without regard to case; a null brand becomes the text "null"
            // and gives "0".
            return "harmony".equalsIgnoreCase(String.valueOf(brand)) ? "1" : "0";
        } catch (Throwable e) {
            return "0";
        }
    }

    /**
     * 鸿蒙版本号，非鸿蒙为""
     */
    public static String getHarmonyOsVersion() {
        // The version property is read only after the brand check passes.
        if (!"1".equals(getHarmonyOS())) {
            return "";
        }
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            Object v = get.invoke(null, "hw_sc.build.platform.version");
            return v == null ? "" : String.valueOf(v);
        } catch (Throwable e) {
            return "";
        }
    }
}
