/*
 * Shows toast messages by calling static methods of n_2. showToast calls them on the calling
 * thread. mainToast posts the call to the UI thread of the activity from
 * ActivityUtils.getInstance().getFirstAct(). getInstance creates the singleton once, and its
 * constructor is the only place that passes the Application to n_2.b.
 */
package com.cytetor.common;

import a4.n_2;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * ClassName:ToastUtils
 * description:toast
 */
public class ToastUtils {

    private static ToastUtils instance = null;

    private ToastUtils(Application application) {
        // 初始化toast
        n_2.b(application);
    }

    /**
     * The Application argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static ToastUtils getInstance(Application application) {
        if (instance == null) {
            synchronized (ToastUtils .class) {
                // 双重检查锁定
                if (instance == null) {
                    instance = new ToastUtils(application);
                }
            }
        }
        return instance;
    }

    public static void mainToast(int resId) {
        Activity activity;
        try {
            activity = ActivityUtils.getInstance().getFirstAct();
            // If no activity is available, or it is finishing, the toast is dropped without any
            // message.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(resId);
                    }
                });
            }
        } catch (Exception e) {
            // Failures while looking up or posting to the activity are logged with an empty tag,
            // and no toast is shown.
            Log.e("", e.getMessage());
        }
    }

    public static void mainToast(String info) {
        Activity activity;
        try {
            activity = ActivityUtils.getInstance().getFirstAct();
            // Same flow as the resource-id overload, but for literal text.
            if (activity != null &&!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(info);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Calls n_2 directly on the current thread; mainToast is the variant that switches to the UI
     * thread.
     */
    public static void showToast(String text) {
        n_2.k(text);
    }

    public static void showToast(int resId) {
        n_2.i(resId);
    }

}
