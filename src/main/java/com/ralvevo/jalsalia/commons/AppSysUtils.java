/*
 * Returns the first supported ABI, or Build.CPU_ABI when that list is null or empty.
 */
package com.ralvevo.jalsalia.commons;

import android.os.Build;

/**
 * 系统信息
 */
public class AppSysUtils {

    /**
     * 设备首选的ABI，如arm64-v8a
     */
    public static String getSupportedAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
    }
}
