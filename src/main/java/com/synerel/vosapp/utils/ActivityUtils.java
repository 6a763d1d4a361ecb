/*
 * Static activity helpers: one checks whether an activity class is the root of a running task, and
 * the other forwards a protocol string to the shared router.
 */
package com.synerel.vosapp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;

import java.util.List;

public abstract class ActivityUtils {

    /**
     * 某个activity是否运行
     *
     * @param cxt 上下文
     * @param cls 要看的activity的className
     * @return true，运行
     */
    public static boolean isActivityRunning(Context cxt, Class cls) {

        Intent testIntent = new Intent(cxt, cls);
        // A class that does not resolve gives null, and the method then returns false without
        // querying tasks.
        ComponentName componentName = testIntent.resolveActivity(cxt.getPackageManager());
        if (componentName != null) {
            ActivityManager manager = (ActivityManager) cxt
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are scanned, and only each task's base activity is
            // compared, so an activity higher in a task's stack is not found.
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo running : runningTasks) {
                if (running.baseActivity.equals(componentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void routeByProtocol(int protocolType, String protocol, Activity activity) {
        // Only type 101 with a non-empty protocol is routed; every other input is ignored.
        if (protocolType == 101) {
            if (!TextUtils.isEmpty(protocol)) {
                UniveralProtocolRouterAction.routeTo(activity, protocol);
            }
        }
    }

}
