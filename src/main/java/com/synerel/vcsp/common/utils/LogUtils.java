/*
 * Wraps android.util.Log so that each call prints only while VCSPCommonsConfig.isDebug() is true
 * and otherwise does nothing. Methods that take a class tag with the class's simple name, or with
 * "vcsp-push" for a null class; log and d always use "vcsp-push", and infoWithTag uses the given
 * tag. Many methods only forward to another, such as i to info and every throwable-taking error
 * form to e.
 */
package com.synerel.vcsp.common.utils;

import android.util.Log;

/**
 * Log of the push and plug-in code of the VCSP SDK (tag "vcsp-push" for the untagged calls); prints
 * only while VCSPCommonsConfig is in debug mode.
 */
public class LogUtils {

    private static final String TAG = "vcsp-push";

    private static boolean on() {
        return VCSPCommonsConfig.isDebug();
    }

    private static String tag(Class<?> clazz) {
        // Example: LogUtils.class gives the tag "LogUtils", and null gives "vcsp-push".
        return clazz == null ? TAG : clazz.getSimpleName();
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void d(String msg) {
        if (on()) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void v(Class<?> clazz, String msg) {
        if (on()) {
            Log.v(tag(clazz), String.valueOf(msg));
        }
    }

    public static void debug(Class<?> clazz, String msg) {
        if (on()) {
            Log.d(tag(clazz), String.valueOf(msg));
        }
    }

    public static void i(Class<?> clazz, String msg) {
        info(clazz, msg);
    }

    public static void info(Class<?> clazz, String msg) {
        if (on()) {
            Log.i(tag(clazz), String.valueOf(msg));
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (on()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(Class<?> clazz, String msg) {
        if (on()) {
            Log.w(tag(clazz), String.valueOf(msg));
        }
    }

    public static void e(Class<?> clazz, String msg, Throwable t) {
        if (on()) {
            Log.e(tag(clazz), String.valueOf(msg), t);
        }
    }

    public static void e(Class<?> clazz, Throwable t) {
        e(clazz, "", t);
    }

    public static void error(Class<?> clazz, String msg) {
        if (on()) {
            Log.e(tag(clazz), String.valueOf(msg));
        }
    }

    public static void error(Class<?> clazz, Throwable t) {
        e(clazz, "", t);
    }

    /**
     * The message is followed by the class and line that called the caller.
     */
    public static void errorWithCaller(Class<?> clazz, String msg, Throwable t) {
        if (on()) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // The length check guards short stacks. When it passes, the suffix reads like "
            // @com.example.Foo:42"; when it fails, only the message is printed.
            String caller = stack.length > 3 ? " @" + stack[3].getClassName() + ":" + stack[3].getLineNumber() : "";
            Log.e(tag(clazz), msg + caller, t);
        }
    }

    public static void logException(Class<?> clazz, Throwable e) {
        e(clazz, "", e);
    }

    public static void logThrowable(Class<?> clazz, String msg, Throwable t) {
        e(clazz, msg, t);
    }
}
