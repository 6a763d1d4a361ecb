package com.synerel.vcsp.security.sign;

import android.content.Context;

import com.synerel.vcsp.KeyInfo;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;

/**
 * Encrypts and decrypts the "edata" of requests and answers with the native keyinfo library.
 * Where the library can't be used the answer is KeyInfo's failure text.
 */
public class VCSPSecurityConfig {

    /**
     * @param mode the cipher set, 0 for the default
     */
    public static String encodeStr(Context context, String str, int mode) {
        return KeyInfo.es(context.getApplicationContext(), str, null, null, mode);
    }

    public static String jDc(String str) {
        return KeyInfo.jdc(VCSPCommonsConfig.getContext(), str);
    }
}
