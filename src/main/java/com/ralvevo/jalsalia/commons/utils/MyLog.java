/*
 * Gives the utilities a logging entry point whose output depends on the debug setting, read from
 * CommonsConfig at every call rather than cached.
 */
package com.ralvevo.jalsalia.commons.utils;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

/**
 * Every method forwards to com.ralvevo.jalsalia.commons.MyLog only when CommonsConfig reports debug
 * mode; otherwise nothing is logged.
 */
public class MyLog {

    private final static String LOG_TAG = "vip";

    public static final void debug(Class clazz, String msg) {
        if (CommonsConfig.getInstance().isDebug()) {
            com.ralvevo.jalsalia.commons.MyLog.debug(clazz, msg);
        }
    }

    public static final void error(Class clazz, String msg, Throwable t) {
        if (CommonsConfig.getInstance().isDebug()) {
            com.ralvevo.jalsalia.commons.MyLog.error(clazz, msg, t);
        }
    }

    public static final void info(Class clazz, String msg) {
        if (CommonsConfig.getInstance().isDebug()) {
            com.ralvevo.jalsalia.commons.MyLog.info(clazz, msg);
        }
    }


    /**
     * Joins the messages with no separator, so ("a", "b") logs "ab"; the concatenation is done
     * only in debug mode, and info then checks the flag a second time.
     */
    public static final void infos(Class clazz, String... messages) {
        if (CommonsConfig.getInstance().isDebug()) {
            StringBuilder sb = new StringBuilder();
            for (String s : messages) {
                sb.append(s);
            }
            info(clazz, sb.toString());
        }
    }

    public static final void error(Class clazz, String msg) {
        if (CommonsConfig.getInstance().isDebug()) {
            com.ralvevo.jalsalia.commons.MyLog.error(clazz, msg);
        }
    }

    /**
     * Takes an explicit tag string instead of a class.
     */
    public static final void info(String tag, String msg) {
        if (CommonsConfig.getInstance().isDebug()) {
            com.ralvevo.jalsalia.commons.MyLog.info(tag, msg);
        }
    }

    /**
     * 异常时也想打印
     *
     * @param clazz
     * @param e
     */
    public static final void error(Class<?> clazz,
                                   Throwable e) {
        // Logs an exception without a message; like the other variants it prints nothing outside
        // debug mode.
        if (CommonsConfig.getInstance().isDebug()) {
            com.ralvevo.jalsalia.commons.MyLog.error(clazz, e);
        }
    }
}
