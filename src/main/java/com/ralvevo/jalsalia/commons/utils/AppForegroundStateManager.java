/*
 * Counts started activities through the application's lifecycle callbacks, which are registered on
 * the first getInstance call. The app counts as foreground while the count is above zero. Only the
 * start and stop callbacks change the count.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

/**
 * 应用是否在前台：按已start的Activity计数，注册于第一次取实例时
 */
public class AppForegroundStateManager implements Application.ActivityLifecycleCallbacks {
    private static AppForegroundStateManager instance;
    private int startedCount;

    private AppForegroundStateManager() {
        // An activity already on screen when this starts counting is counted once.
        startedCount = CommonsConfig.getInstance().getCurrentActivity() != null ? 1 : 0;
    }

    /**
     * Registers the callbacks only when CommonsConfig has an application; without one, the count
     * stays at its initial value for good.
     */
    public static synchronized AppForegroundStateManager getInstance() {
        if (instance == null) {
            instance = new AppForegroundStateManager();
            Application app = CommonsConfig.getInstance().getApp();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public synchronized boolean isSwitchForeground() {
        return startedCount > 0;
    }

    /**
     * Always the opposite of isSwitchForeground.
     */
    public synchronized boolean isSwitchBackground() {
        return startedCount <= 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Never goes below zero, even when more stops arrive than counted starts, such as for an
        // activity that started before counting began.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
