/*
 * Static helpers the SDK uses for text checks, reflection, display sizes, URLs, connectivity,
 * telephony ids, battery, storage and the process name. Most telephony and network methods catch
 * every exception, log it and return a neutral value such as "", false or NONE. getBatteryLevel,
 * and getCurProcessName before Android 9, read the context stored in VCSPCommonsConfig instead of
 * taking one, so they return -1 or "" until that context is set.
 */
package com.synerel.vcsp.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks, sizes and device facts for the VCSP SDK.
 */
public class VCSPSDKUtils {

    /**
     * These are the texts that getNetWorkType returns.
     */
    public static final String NETWORT_NOT = "NONE";
    public static final String NETWORT_WIFI = "WIFI";
    public static final String NETWORT_2G = "2G";
    public static final String NETWORT_3G = "3G";
    public static final String NETWORT_4G = "4G";

    /**
     * null, or text that is empty once trimmed
     */
    public static boolean isNull(Object obj) {
        // Works on any object through toString, so a StringBuilder holding only spaces also counts
        // as null.
        return obj == null || obj.toString().trim().length() == 0;
    }

    public static boolean notNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * empty, or the text "null" in any case
     */
    public static boolean isNullString(String value) {
        // isNull runs first, so value.trim() is never reached with null; a value like " null "
        // still matches after trimming.
        return isNull(value) || "null".equalsIgnoreCase(value.trim());
    }

    public static Object createInstance(Class cls) {
        if (cls == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; any failure, such as an abstract class,
            // is logged and gives null.
            return cls.newInstance();
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSDKUtils.class, "createInstance " + cls.getName(), e);
        }
        return null;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * @return the host of the URL, or null when it has none
     */
    public static String getUrlHost(String url) {
        // A relative or scheme-less URL has no host, so Uri.getHost returns null for it as well.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Requires connected, not merely connecting; a missing ConnectivityManager counts as
            // offline.
            return info != null && info.isConnected();
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSDKUtils.class, e);
        }
        return false;
    }

    /**
     * NETWORT_WIFI/2G/3G/4G, NETWORT_NOT without network
     */
    public static String getNetWorkType(Context context) {
        switch (VCSPNetworkHelper.getNetworkType(context)) {
            case VCSPNetworkHelper.NETWORKTYPE_INVALID:
                return NETWORT_NOT;
            case VCSPNetworkHelper.NETWORKTYPE_2G:
                return NETWORT_2G;
            case VCSPNetworkHelper.NETWORKTYPE_3G:
                return NETWORT_3G;
            case VCSPNetworkHelper.NETWORKTYPE_4G:
                return NETWORT_4G;
            default:
                // Covers NETWORKTYPE_WIFI and any other code.
                return NETWORT_WIFI;
        }
    }

    /**
     * The operator of the SIM (MCC+MNC, such as "46000"), "" when unknown.
     */
    public static String getService_Provider(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a ready SIM the result is "". A null context also gives "", because the call
            // above throws and the exception is caught.
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return tm.getSimOperator();
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSDKUtils.class, e);
        }
        return "";
    }

    /**
     * The device id; "" where the system no longer gives it to apps (Android 10 on) or without
     * permission.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // From Android 10 the system does not give these ids to ordinary apps, so the call is not
        // even tried there.
        if (context == null || isAtLeastQ()) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSDKUtils.class, e);
        }
        return "";
    }

    /**
     * The subscriber id, "" where the system does not give it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        if (context == null || isAtLeastQ()) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            VCSPMyLog.error(VCSPSDKUtils.class, e);
        }
        return "";
    }

    /**
     * The battery level in percent, -1 when unknown.
     */
    public static int getBatteryLevel() {
        Context context = VCSPCommonsConfig.getContext();
        if (context == null) {
            return -1;
        }
        // Registering a null receiver only reads the sticky battery broadcast; nothing stays
        // registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the level to percent with integer division: level 45 of scale 50 gives 90. A
        // missing level, or a missing or zero scale, gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** bytes free on the data partition */
    public static long getRomAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Multiplies in long so large partitions fit: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000 bytes, beyond the int range.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** bytes of the data partition */
    public static long getRomTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Counts every block, including space that getRomAvailableSize leaves out as not available
        // to apps.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * The name of this process, such as "com.synerel.vosapp:com.synerel.vcsp.h5"; "" when unknown.
     */
    public static String getCurProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This call exists from Android 9 on and needs no context.
            return Application.getProcessName();
        }
        Context context = VCSPCommonsConfig.getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On older systems, looks for this process's pid in the list of running app processes.
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
