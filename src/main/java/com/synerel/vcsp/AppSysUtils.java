package com.synerel.vcsp;

import android.os.Build;

/**
 * Facts of the device's system for loading native libraries.
 */
public class AppSysUtils {

    /**
     * The preferred ABI of the device, such as "arm64-v8a": the folder of its libraries in the
     * assets.
     */
    public static String getCpuAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
    }
}
