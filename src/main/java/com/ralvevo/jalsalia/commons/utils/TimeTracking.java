/*
 * Named timers in a static map. start records a time and end removes it and logs the elapsed
 * milliseconds. Both are synchronized, so names can be shared across threads.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时：start记下开始时间，end以同一名称结束并在日志中输出耗时
 */
public class TimeTracking {
    private static final Map<String, Long> STARTS = new HashMap<>();

    public static synchronized void start(String name) {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the result; starting
        // a name twice keeps only the later time.
        STARTS.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * 没有对应的start时不输出
     */
    public static synchronized void end(String name) {
        // Removing the entry means a second end for the same name logs nothing.
        Long start = STARTS.remove(name);
        if (start != null) {
            MyLog.info("TimeTracking", name + " cost " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
