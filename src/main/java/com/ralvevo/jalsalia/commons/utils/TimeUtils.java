/*
 * Current time in milliseconds, shifted by the server offset held in CommonsConfig.
 */
package com.ralvevo.jalsalia.commons.utils;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

/**
 * 以服务端时间为准的当前时间
 */
public class TimeUtils {

    /**
     * 本机时间加上与服务端的偏差（启动时由服务端时间算出），毫秒
     */
    public static long getSystemTimestamp() {
        return System.currentTimeMillis() + CommonsConfig.getInstance().getTimeDeviation();
    }
}
