/*
 * Reads the current process name through Application.getProcessName on API 28 and above, and
 * through SDKUtils with the configured Application below that. Also opens this app's system
 * details screen for a result.
 */
package com.ralvevo.jalsalia.commons;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

/**
 * 应用级工具：当前进程名、打开系统的应用设置页
 */
public class AppUtils {

    public static String getCurProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return SDKUtils.getCurProcessName(CommonsConfig.getInstance().getApp());
    }

    /**
     * 打开本应用的系统设置页（权限开关在其中），结果回到onActivityResult(requestCode)
     */
    public static void openSysSwitch(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            MyLog.error(AppUtils.class, e);
            // When the details screen cannot be started, the error is logged and the general
            // settings screen opens with the same requestCode. A failure there reaches the caller.
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
        }
    }
}
