/*
 * Writes to logcat under tag "VLog": throwables at error level with their stack trace, using
 * toString when they have no message, and strings at warning level.
 */
package com.ralvevo.jalsalia.commons.utils.log;

import android.util.Log;

/**
 * 简单日志：异常与警告写入logcat
 */
public class VLog {
    private static final String TAG = "VLog";

    public static void ex(Throwable e) {
        if (e != null) {
            Log.e(TAG, e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg == null ? "null" : msg);
    }
}
