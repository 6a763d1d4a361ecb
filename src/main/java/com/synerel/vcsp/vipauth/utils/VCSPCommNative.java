/*
 * Bridges to a native sign routine in the "vipauth-sdk" library, loaded once when the class
 * initialises. A load failure is only logged, so a later sign call would then throw
 * UnsatisfiedLinkError.
 */
package com.synerel.vcsp.vipauth.utils;

import com.synerel.vcsp.common.utils.VCSPMyLog;

public class VCSPCommNative {
    static {
        try {
            System.loadLibrary("vipauth-sdk");
        } catch (Throwable e) {
            VCSPMyLog.error(VCSPCommNative.class, e);
        }
    }

    private static VCSPCommNative sInstance;

    public static VCSPCommNative getInstance() {
        if (sInstance == null) {
            sInstance = new VCSPCommNative();
        }
        return sInstance;
    }

    private VCSPCommNative() {
    }

    /**
     * handleOAuthReq passes the host certificate SHA-1 as signature and the epoch milliseconds as
     * a decimal string.
     */
    public native String sign(String appId, String appSecret, String packageName, String signature, String timestamp);
}
