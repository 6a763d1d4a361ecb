/*
 * Writes the SDK's log lines through android.util.Log only while VCSPCommonsConfig.isDebug() is
 * true, so outside debug mode every call does nothing. The class-based methods share the tag
 * "vcsp" and put a marker and the caller's simple class name before the message: debug(Foo.class,
 * "start") logs ">>>>>>>>>>>Foo start".
 */
package com.synerel.vcsp.common.utils;

import android.util.Log;

/**
 * Log of the VCSP SDK: prints through android.util.Log, and only while VCSPCommonsConfig is in
 * debug mode.
 */
public class VCSPMyLog {

    private final static String LOG_TAG = "vcsp";

    public static final void debug(Class clazz, String msg) {
        if (VCSPCommonsConfig.isDebug()) {
            Log.d(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg);
        }
    }

    public static final void info(Class clazz, String msg) {
        if (VCSPCommonsConfig.isDebug()) {
            Log.i(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg);
        }
    }

    /**
     * Unlike the other methods, this one logs under the caller's own tag with no prefix, and a
     * null message is written as empty text.
     */
    public static final void info(String tag, String msg) {
        if (VCSPCommonsConfig.isDebug()) {
            Log.i(tag, msg == null ? "" : msg);
        }
    }

    public static final void error(Class clazz, String msg) {
        if (VCSPCommonsConfig.isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg);
        }
    }

    public static final void error(Class clazz, String msg, Throwable t) {
        if (VCSPCommonsConfig.isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + msg, t);
        }
    }

    public static final void error(Class<?> clazz, Throwable t) {
        if (VCSPCommonsConfig.isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " ", t);
        }
    }
}
