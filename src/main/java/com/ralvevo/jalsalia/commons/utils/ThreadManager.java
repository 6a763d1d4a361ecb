package com.ralvevo.jalsalia.commons.utils;

import android.os.Handler;
import android.os.Looper;

import com.synerel.sdk.utils_lib.thread.ThreadHelper;

/**
 * 按类型投递任务：THREAD_UI到主线程，其它到后台线程池
 */
public class ThreadManager {
    public static final int THREAD_BACKGROUND = 1;
    public static final int THREAD_UI = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(int type, Runnable runnable) {
        if (type == THREAD_UI) {
            MAIN.post(runnable);
        } else {
            ThreadHelper.execute(runnable);
        }
    }

    public static void postDelayed(int type, final Runnable runnable, long delayMillis) {
        if (type == THREAD_UI) {
            MAIN.postDelayed(runnable, delayMillis);
        } else {
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadHelper.execute(runnable);
                }
            }, delayMillis);
        }
    }
}
