package com.synerel.vosapp.supplychain.utils;

import android.util.Base64;

/**
 * Base64 text of a byte range, on one line, for data URLs and upload bodies.
 */
public abstract class ByteEncoder {
    public static String encode(byte[] bytes, int offset, int length) {
        return Base64.encodeToString(bytes, offset, length, Base64.NO_WRAP);
    }
}
