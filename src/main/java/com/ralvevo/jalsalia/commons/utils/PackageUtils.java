/*
 * Reports and changes whether a package's app is running or in front, through ActivityManager.
 * getAppStatus scans the running processes for one whose name equals the package. bringAPP2Front
 * reuses an existing task of that package, or else starts the package's launch activity.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

public class PackageUtils {

    public PackageUtils() {
    }

    /**
     * Returns the application versionName held by CommonsConfig
     */
    public static String getAppVersionName(Context context) {
        // The context argument is unused; the value comes from the CommonsConfig singleton.
        return CommonsConfig.getInstance().getVersion_name();
    }

    /**
     * 1: the app's task is in front; 2: it runs in the background; 3: it does not run.
     */
    public static int getAppStatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return 3;
        }
        int status = 3;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only exact process-name matches count. A foreground match returns 1 at once. Other
            // matches set 2 while the scan goes on, since a later entry may still be foreground.
            if (packageName.equals(info.processName)) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return 1;
                }
                status = 2;
            }
        }
        return status;
    }

    /**
     * Moves the app's task to the front, or starts it when it has no task.
     */
    public static void bringAPP2Front(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                Intent base = task.getTaskInfo().baseIntent;
                if (base != null && base.getComponent() != null && packageName.equals(base.getComponent().getPackageName())) {
                    task.moveToFront();
                    return;
                }
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            // NEW_TASK lets a non-Activity context start the activity. When the package has no
            // launch intent, nothing happens.
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }
}
