/*
 * Holds one crash-report proxy, created from a class by SDKUtils.createInstance.
 * postCatchedException forwards to it, and drops the throwable silently when init has not run or
 * produced null.
 */
package com.ralvevo.jalsalia.commons;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.CrashReportProxy;

public class VipCrashReport {
    private static CrashReportProxy sReportProxy;

    public static void init(Class clss){
        sReportProxy = (CrashReportProxy) SDKUtils.createInstance(clss);
    }

    private static boolean isEnable() {
        if (sReportProxy == null) {
            return false;
        }

        return true;
    }

    public static void postCatchedException(Throwable throwable) {
        if (!isEnable()) {
            return;
        }

        sReportProxy.postCatchedException(throwable);
    }

}
