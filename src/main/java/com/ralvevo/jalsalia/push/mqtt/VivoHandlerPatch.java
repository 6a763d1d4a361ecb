/*
 * Uses reflection to install a callback on the main thread's internal Handler in ActivityThread,
 * so chosen crashes during message dispatch are swallowed instead of ending the process.
 * applyVendorFix installs it only for one device brand at API level 22. The callback forwards
 * every message to the handler's own handleMessage. On an exception it searches the cause's
 * message, then the lowercase stack trace, for two known phrases, returns true on a match and
 * rethrows otherwise.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 * Hook 掉 UI主线程的消息处理类 Handler，利用代理模式让异常不再继续往上抛
 * mH->mCallback
 */
public class VivoHandlerPatch {

    public static void installHandlerCallback() {
        try {
            Class<?> clz = Class.forName("android.app.ActivityThread");
            Object activityThread = clz.getDeclaredMethod("currentActivityThread").invoke(null);
            Field mHField = clz.getDeclaredField("mH");
            mHField.setAccessible(true);
            final Handler mainHandler = (Handler) mHField.get(activityThread);
            Field mCallBack = Handler.class.getDeclaredField("mCallback");
            mCallBack.setAccessible(true);
            // Replaces any existing mCallback; Handler.dispatchMessage asks this callback first
            // and skips handleMessage when it returns true, so the callback calls handleMessage
            // itself to keep normal processing.
            mCallBack.set(mainHandler, new android.os.Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // Returning true after normal handling stops dispatchMessage from running
                    // handleMessage a second time.
                    boolean ret = true;
                    try {
                        if (mainHandler != null) {
                            mainHandler.handleMessage(msg);
                        }
                    } catch (Exception e) {
                        MyLog.error(VivoHandlerPatch.class, e);
                        //仅在特定异常类型时，才检查异常内容
                        if (e.getClass().getName().equals("android.app.RemoteServiceException")
                                || e.getClass().getName().equals("java.lang.RuntimeException")) {
                            try {
                                boolean isTargetException = false;
                                if (e.getCause() != null && e.getCause().getMessage() != null) {
                                    String causeText = e.getCause().getMessage().toLowerCase();
                                    isTargetException = causeText.contains("couldn't expand remoteviews")
                                                    || causeText.contains("can't deliver broadcast");
                                }

                                // The printed stack trace also carries the exception's own message
                                // and those of nested causes, so this catches phrases the first
                                // check misses.
                                if (!isTargetException) {
                                    String stackTraceText = getStackTraceText(e);
                                    isTargetException = stackTraceText != null
                                            && (stackTraceText.contains("couldn't expand remoteviews")
                                            || stackTraceText.contains("can't deliver broadcast"));
                                }

                                // A match swallows the exception and marks the message as handled.
                                if (isTargetException) {
                                    return true;
                                }
                            } catch (Exception ex) {
                                MyLog.error(VivoHandlerPatch.class, ex);
                            }
                        }
                        // Unmatched exceptions are rethrown so the crash proceeds as it would
                        // without the hook.
                        throw e;
                    }
                    return ret;
                }
            });

        } catch (Throwable ex) {
            // Any reflection failure, such as a field missing on this platform build, is logged
            // and leaves the handler unchanged.
            MyLog.error(VivoHandlerPatch.class, ex);
        }

    }


    public static void applyVendorFix(Context context) {
        MyLog.info(VivoHandlerPatch.class, "enter");
        try {
            String brand = Build.BRAND.toLowerCase();
            if ("vivo".equals(brand) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                installHandlerCallback();
            }
        } catch (Throwable t) {
            MyLog.error(VivoHandlerPatch.class, t);
        }
    }

    /**
     * Returns the full printed stack trace in lowercase, or null if printing fails, which the
     * caller treats as no match.
     */
    private static String getStackTraceText(Throwable tr) {
        String w = null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            tr.printStackTrace(pw);
            w = sw.toString();
            if (w != null) {
                w = w.toLowerCase();
            }
        } catch (Throwable t) {
            MyLog.error(VivoHandlerPatch.class, tr);
        }

        return w;
    }
}
