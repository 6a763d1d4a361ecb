package com.synerel.vcsp.security.bdssdk;

/**
 * The lvid (device fingerprint id) that the security service last got; "" until then.
 */
public class VCSPBdsHelper {
    public static volatile String gLvid = "";
}
