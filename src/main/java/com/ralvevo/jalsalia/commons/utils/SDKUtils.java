/*
 * Static helpers for the rest of the app, with no shared state other than three public fields
 * (preview mode, preview time and a push handler class). Size and screen helpers fall back from a
 * given context to the configured Application and then to system resources, so passing null still
 * gives a result. Network helpers map NetworkHelper's codes to the string constants below. Device
 * checks read the lowercased Build.MANUFACTURER or hidden system properties through reflection.
 * Most lookups catch failures and return false, 0, "" or null instead of throwing.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 通用工具：判空、尺寸换算、屏幕、网络、机型、进程等
 */
public class SDKUtils {

    /**
     * The five values getNetWorkType can return; anything that is not none, 2G, 3G or 4G reports
     * as WIFI.
     */
    public static final String NETWORT_NOT = "NONE";
    public static final String NETWORT_WIFI = "WIFI";
    public static final String NETWORT_2G = "2G";
    public static final String NETWORT_3G = "3G";
    public static final String NETWORT_4G = "4G";

    /** 预览模式（由调试入口打开），previewTime为预览的时间点 */
    public static boolean enablePreviewMode = false;
    public static long previewTime = 0;

    /** 华为推送回调的处理类，为空时使用VipHwPushHandler */
    public static Class hwPushHandler;

    // ---------------- 判空 ----------------

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean notEmpty(SparseArray<?> array) {
        return array != null && array.size() > 0;
    }

    /**
     * null或去掉首尾空白后为空串
     */
    public static boolean isNull(Object obj) {
        // Uses toString, so any object whose string form is only whitespace counts as null, e.g.
        // an empty StringBuilder or "  ".
        return obj == null || obj.toString().trim().length() == 0;
    }

    public static boolean notNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * null时返回空串，便于直接展示
     */
    public static String getIsNullOrEmptyString(String value) {
        return value == null ? "" : value;
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * 取可变参数中的第index个，类型不符或越界时返回null
     */
    public static <T> T retrieveParam(Object[] args, int index, Class<T> clazz) {
        // A null element fails isInstance and returns null, the same as a type mismatch; clazz
        // must be non-null whenever the index is in range.
        if (args != null && index >= 0 && index < args.length && clazz.isInstance(args[index])) {
            return clazz.cast(args[index]);
        }
        return null;
    }

    public static Object createInstance(Class cls) {
        if (cls == null) {
            return null;
        }
        try {
            // Needs an accessible no-arg constructor; any failure is logged with the class name
            // and gives null.
            return cls.newInstance();
        } catch (Exception e) {
            MyLog.error(SDKUtils.class, "createInstance " + cls.getName(), e);
        }
        return null;
    }

    public static Class getHwPushHandler() {
        return hwPushHandler;
    }

    // ---------------- 尺寸与屏幕 ----------------

    private static Context appContext() {
        // Prefers the Application so the returned context outlives any single screen; the config's
        // plain context is the fallback.
        Application app = CommonsConfig.getInstance().getApp();
        return app != null ? app : CommonsConfig.getInstance().getContext();
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = appContext();
        }
        // With neither a passed nor a configured context, the system resources' metrics are used,
        // so callers never get a null DisplayMetrics.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 is 27.5 + 0.5 = 28px.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        // Same rounding the other way, e.g. 100px at density 2.75 is 36.36 + 0.5, cast to 36dp.
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return px2dip(context, pxValue);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The framework dimen is looked up by name; if it is absent, 25dp converted at the current
        // density is used instead. A null context goes through dip2px's own fallback.
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(context, 25);
    }

    // ---------------- 输入法与剪贴板 ----------------

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus first, so the input method attaches to this view before it is asked to show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        // Unlike most helpers here, context must be non-null; the clip label is null.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    // ---------------- 网络 ----------------

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // Any exception, such as a SecurityException when the network-state permission is missing,
        // is logged and reported as not available.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            MyLog.error(SDKUtils.class, e);
        }
        return false;
    }

    /**
     * 网络类型码，见NetworkHelper：0无网络
     */
    public static int getNetWork(Context context) {
        return NetworkHelper.getNetWork(context);
    }

    /**
     * NETWORT_WIFI/2G/3G/4G，无网络为NETWORT_NOT
     */
    public static String getNetWorkType(Context context) {
        // Unrecognised codes fall into the default branch along with Wi-Fi, so they report as
        // NETWORT_WIFI.
        switch (NetworkHelper.getNetWork(context)) {
            case NetworkHelper.NETWORK_NONE:
                return NETWORT_NOT;
            case NetworkHelper.NETWORK_2G:
                return NETWORT_2G;
            case NetworkHelper.NETWORK_3G:
                return NETWORT_3G;
            case NetworkHelper.NETWORK_4G:
                return NETWORT_4G;
            default:
                return NETWORT_WIFI;
        }
    }

    /**
     * 用于埋点的网络描述，如"WIFI"、"4G"、"NONE"
     */
    public static String getNetWorkTypeDescription(Context context) {
        return getNetWorkType(context);
    }

    @SuppressLint("MissingPermission")
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator code is read only when the SIM is ready; otherwise, or on any error,
            // the result is "".
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return tm.getSimOperator();
            }
        } catch (Exception e) {
            MyLog.error(SDKUtils.class, e);
        }
        return "";
    }

    public static boolean isIpV6(String host) {
        // A colon is required before any lookup, so plain hostnames and IPv4 return false at once.
        if (TextUtils.isEmpty(host) || host.indexOf(':') < 0) {
            return false;
        }
        try {
            // Brackets from URL syntax are stripped first, e.g. "[::1]" becomes "::1", which
            // parses to an Inet6Address and gives true.
            String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
            return InetAddress.getByName(h) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 服务端返回502（网关错误）时抛出的异常
     */
    public static boolean isRes502(Exception exception) {
        // The HTTP status on JalsaLiaException is checked first; other exceptions fall back to a
        // substring test, so any message containing "502" matches.
        if (exception instanceof JalsaLiaException && ((JalsaLiaException) exception).http_status == 502) {
            return true;
        }
        return exception != null && exception.getMessage() != null && exception.getMessage().contains("502");
    }

    /**
     * 接口名：url的service参数，没有时取params中的service；withPath为true时再退回url的path
     */
    public static String getService(String url, Map<String, String> params, boolean withPath) {
        String service = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                service = Uri.parse(url).getQueryParameter("service");
            }
            if (TextUtils.isEmpty(service) && params != null) {
                service = params.get("service");
            }
            if (TextUtils.isEmpty(service) && withPath && !TextUtils.isEmpty(url)) {
                service = Uri.parse(url).getPath();
            }
        } catch (Exception e) {
            MyLog.error(SDKUtils.class, e);
        }
        return service;
    }

    /**
     * 拼出调用H5桥方法的js：javascript:bridge('method', {params})
     */
    public static String getJSBridgeString(String bridge, String method, Map<String, String> params) {
        if (TextUtils.isEmpty(bridge) || TextUtils.isEmpty(method)) {
            return null;
        }
        // Map values are serialised as JSON strings, e.g. bridge "cb", method "done" and {a=1}
        // give javascript:cb('done',{"a":"1"}); a null map gives {}.
        JSONObject data = params == null ? new JSONObject() : new JSONObject(params);
        return "javascript:" + bridge + "('" + method + "'," + data.toString() + ")";
    }

    // ---------------- 机型与系统 ----------------

    private static String manufacturer() {
        // Lowercasing makes every brand check below case-insensitive, and a null manufacturer
        // compares as "".
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    public static boolean isHUAWEI() {
        return "huawei".equals(manufacturer());
    }

    public static boolean isHonor() {
        return "honor".equals(manufacturer());
    }

    public static boolean isXiaomi() {
        return "xiaomi".equals(manufacturer());
    }

    public static boolean isVivo() {
        return "vivo".equals(manufacturer());
    }

    public static boolean isOppoRom() {
        String m = manufacturer();
        // Three brands are treated as one ROM family.
        return "oppo".equals(m) || "realme".equals(m) || "oneplus".equals(m);
    }

    /**
     * vivo的Funtouch OS 5.1.1系统（通知样式受限）
     */
    public static boolean isVivo511Rom() {
        return isVivo() && "5.1.1".equals(getSystemProperty("ro.vivo.os.version"));
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 厂商系统标识，如EMUI、MIUI、ColorOS、Funtouch，其它取Build.DISPLAY
     */
    public static String getRom() {
        // The first property found wins, so the order of checks decides the result on devices that
        // set several. The EMUI value is returned without a prefix, while the others get one.
        String v = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(v)) {
            return v;
        }
        v = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(v)) {
            return "MIUI " + v;
        }
        v = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(v)) {
            return "ColorOS " + v;
        }
        v = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(v)) {
            return "Funtouch " + v;
        }
        return Build.DISPLAY;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden class reached by reflection; any Throwable gives null,
            // which the callers' TextUtils.isEmpty checks treat as absent.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    /** data分区可用字节数 */
    public static long getRomAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both block getters return long, so the product cannot overflow int on large partitions.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** data分区总字节数 */
    public static long getRomTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads versionCode; any failure is logged and gives 0.
            return info.versionCode;
        } catch (Exception e) {
            MyLog.error(SDKUtils.class, e);
        }
        return 0;
    }

    // ---------------- 进程与服务 ----------------

    public static String getCurProcessName(Context context) {
        // From API 28 the name comes straight from Application. Older versions scan the running
        // processes for this pid and return null if none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isRunningService(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for an uncapped list. className must be non-null, and it is
        // compared with the full class name of each running service.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
