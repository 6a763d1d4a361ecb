/*
 * Debug-only logging for the push package. The error, errorWithCause and info methods map to
 * numeric levels and route through logAtLevel, which writes to MyLog only when the shared config
 * reports debug mode.
 */
package com.ralvevo.jalsalia.push.mqtt;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * push内部日志，仅在debug模式下输出
 */
public class PushLog {
    private static ConcurrentLinkedQueue<Object> pendingLogs = new ConcurrentLinkedQueue();
    private static final Object lock = new Object();
    private static AtomicBoolean flushing = new AtomicBoolean(false);
    private static volatile Thread flushThread = null;

    static void error(Class clz, String msg) {
        logAtLevel(6, clz, msg);
    }

    static void errorWithCause(Class clz, String msg, Throwable exception) {
        logAtLevelWithCause(6, clz, msg, exception);
    }

    static void info(Class clz, String msg) {
        logAtLevel(4, clz, msg);
    }

    /**
     * Levels 2, 4 and 5 all go to MyLog.info, 6 to MyLog.error, and any other value to
     * MyLog.debug; with debug mode off the call does nothing.
     */
    private static void logAtLevel(int level, Class clz, String log) {
        if (!CommonsConfig.getInstance().isDebug()) {
        } else {
            switch (level) {
                case 2:
                    MyLog.info(clz, log);
                    return;
                case 4:
                    MyLog.info(clz, log);
                    return;
                case 5:
                    MyLog.info(clz, log);
                    break;
                case 6:
                    MyLog.error(clz, log);
                    break;
                default:
                    MyLog.debug(clz, log);
            }
        }
    }

    /**
     * Appends only the throwable's message on a new line, not its stack trace; tr must be
     * non-null, and a null message is written as the text "null".
     */
    private static void logAtLevelWithCause(int level, Class clz, String msg, Throwable tr) {
        StringBuilder builder = new StringBuilder(msg);
        builder.append("\n");
        builder.append(tr.getMessage());
        logAtLevel(level, clz, builder.toString());
    }
}
