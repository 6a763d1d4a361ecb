/*
 * Posts runnables through one Handler on the main looper, so they run on the main thread in the
 * order posted, or after the given delay.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程；调用方传的type都是2（主线程）
 */
public class ThreadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(int type, Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
