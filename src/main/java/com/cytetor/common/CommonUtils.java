/*
 * Static device and app helpers: free storage, tolerant URL decoding, current process name, tablet
 * detection, and checking for or launching another installed app. The methods do not call each
 * other and can be used in any order.
 */
package com.cytetor.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

public class CommonUtils {
    private static int notificationId;

    public static long getAvailableStorage() {
        File file = Environment.getExternalStorageDirectory();
        StatFs lInternalStatfs = new StatFs(file.getPath());
        if ("mounted".equals(Environment.getExternalStorageState())) {
            // With external storage mounted this is block size times available blocks, e.g. 4096 ×
            // 1,000,000 = 4,096,000,000 bytes; otherwise it falls back to free space on the data
            // directory.
            return lInternalStatfs.getBlockSizeLong() * lInternalStatfs.getAvailableBlocksLong();
        }
        return Environment.getDataDirectory().getFreeSpace();
    }

    public static String getDecode(String info) {
        String tempInfo = "";
        try {
            // URLDecoder turns + into a space, so encoding it as %2B keeps a literal plus.
            tempInfo = info.replaceAll("\\+", "%2B");
            // A % not followed by two hex digits would make URLDecoder throw, so it is escaped as
            // %25; for example a+b%zz%41 becomes a%2Bb%25zz%41 and decodes to a+b%zzA.
            tempInfo = tempInfo.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            return URLDecoder.decode(tempInfo, "utf-8");
        } catch (Exception lEx) {
            Log.e("CommonUtils", "beforeDecode=" + tempInfo + " info =" + info + lEx.getMessage());
            // Any failure, including a null info, yields an empty string instead of an exception.
            return "";
        }
    }

    public static String getProcessName(Activity act) {
        String currentProcName = null;
        try {
            int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) act.getSystemService("activity")).getRunningAppProcesses();
            if (processInfos == null) {
                return null;
            }
            Iterator<ActivityManager.RunningAppProcessInfo> it = processInfos.iterator();
            while (true) {
                if (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo lProcessInfo = it.next();
                    // The entry whose pid equals this process's pid gives the name; null is
                    // returned when the list is null, when no entry matches, or when the lookup
                    // throws.
                    if (lProcessInfo.pid == pid) {
                        currentProcName = lProcessInfo.processName;
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception lEx) {
            Log.e("CommonUtils", lEx.getMessage());
        }
        return currentProcName;
    }

    public static boolean isPad(Context mContext) {
        if (mContext == null) {
            return false;
        }
        if (mContext.getResources() == null) {
            return false;
        }
        // Large or xlarge.
        boolean isLargeScreen = (Configuration.SCREENLAYOUT_SIZE_MASK & mContext.getResources().getConfiguration().screenLayout) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService("window")).getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Diagonal in inches from pixels over dots per inch on each axis; e.g. 1200/240 = 5 and
        // 1920/240 = 8 give √(25+64) ≈ 9.4, so the device counts as a tablet.
        boolean is7 = Math.sqrt(Math.pow(mDisplayMetrics.widthPixels / mDisplayMetrics.xdpi, 2.0d) + Math.pow(mDisplayMetrics.heightPixels / mDisplayMetrics.ydpi, 2.0d)) >= 7.0d;
        // Either test alone is enough, so a small screen that reports a large layout still counts.
        if (isLargeScreen || is7) {
            return true;
        }
        return false;
    }

    public static boolean isThirdAPPExits(Context act, String packageName) {
        // An empty or null package name returns false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Also matches packages that were uninstalled but kept their data.
            act.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean openThirdApp(Activity act, String packageName, String activityName) {
        Intent mIntent = new Intent();
        // startActivity throws if the component is missing; otherwise this returns true.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setComponent(new ComponentName(packageName, activityName));
        act.startActivity(mIntent);
        return true;
    }
}
