package com.synerel.vcsp.basesdk.base.keyinfo;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.vcsp.KeyInfo;
import com.synerel.vcsp.common.utils.VCSPMyLog;

/**
 * Reads values of the native keyinfo library (such as "skey"). When the library can't be used the
 * answer is KeyInfo's failure text, starting with "KI ".
 */
public class KeyInfoFetcher {

    public static String getInfo(Context context, String key) {
        return KeyInfo.getInfo(context, key);
    }

    /**
     * Loads the keyinfo library from the given file, for when the packaged one can't be loaded.
     * An empty path or a failed load is only logged.
     */
    public static void loadKeyInfoSoWarp(String soPath) {
        if (TextUtils.isEmpty(soPath)) {
            return;
        }
        try {
            System.load(soPath);
        } catch (Throwable e) {
            VCSPMyLog.error(KeyInfoFetcher.class, "load " + soPath, e);
        }
    }
}
