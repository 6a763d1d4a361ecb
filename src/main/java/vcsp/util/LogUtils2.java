/*
 * Writes logcat entries under one shared tag, but only while AppInfo reports a debug build.
 * Messages carry a marker and the given class's simple name. The debug, info, errorWithCaller and
 * infoWithTag methods also append the calling source location, found through the current thread's
 * stack trace.
 */
package vcsp.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 标准日志
 */
public class LogUtils2 {

    /**
     * 日志的Tag
     */
    public static final String TAG = "VCSP-SDK";

    public final static void debug(@SuppressWarnings("rawtypes") Class clazz, String message) {
        if (AppInfo.isDebug()) {
            Log.d(TAG, appendCaller(">>>>>>>>>>>" + clazz.getSimpleName() + " " + message));
        }
    }

    public final static void error(@SuppressWarnings("rawtypes") Class clazz, String message) {
        if (AppInfo.isDebug()) {
            Log.e(TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + message);
        }
    }

    public final static void errorWithCaller(@SuppressWarnings("rawtypes") Class clazz, String message, Throwable t) {
        if (AppInfo.isDebug()) {
            Log.e(TAG, appendCaller(">>>>>>>>>>>" + clazz.getSimpleName() + " " + message), t);
        }
    }

    public final static void errorThrowable(Class<?> clazz, Throwable t) {
        if (AppInfo.isDebug()) {
            Log.e(TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " ", t);
        }
    }

    /**
     * Takes stack frame 4 as the call site, or frame 5 when frame 4 lies in MyLog.java. It appends
     * that site as, for example, "[(Foo.java:42)#run]". The fixed index depends on how many helper
     * frames sit between here and the real caller.
     */
    private static String appendCaller(String message) {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces != null && traces.length >= 5) {
            StackTraceElement trace = traces[4];
            if (TextUtils.equals(traces[4].getFileName(), "MyLog.java")) {
                trace = traces[5];
            }
            message += "[(" + trace.getFileName() + ":" + trace.getLineNumber() + ")#" + trace.getMethodName() + "]";
        }
        return message;
    }

    public final static void info(@SuppressWarnings("rawtypes") Class clazz, String message) {
        if (AppInfo.isDebug()) {
            Log.i(TAG, appendCaller(">>>>>>>>>>>" + clazz.getSimpleName() + " " + message));
        }
    }

    /**
     * Uses the caller's tag instead of TAG and adds no marker or class-name prefix.
     */
    public final static void infoWithTag(String tag, String message) {
        if (AppInfo.isDebug()) {
            Log.i(tag, appendCaller(message));
        }
    }
}
