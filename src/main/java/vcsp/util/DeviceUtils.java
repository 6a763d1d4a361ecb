/*
 * Static helpers that query the Android device and app: permissions, package version, battery,
 * process name, network type and connectivity, storage and screen size, plus string and unit
 * helpers. Several methods catch their own failures, log them through LogUtils2, and return a
 * fallback such as an empty string, false or WIFI instead of throwing. The methods keep no state
 * between calls. The public string fields only name the labels getNetworkType returns. The battery
 * lookup reads the shared context from AppInfo.
 */
package vcsp.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;

/**
 * 设备相关工具类
 *
 */
public class DeviceUtils {

    private static String logTag = "SDKUtils";
    /**
     * These are the labels getNetworkType returns. They are public and not final, so reassigning
     * one changes what that method reports.
     */
    public static String networkWifi = "WIFI";
    public static String network2G = "2G";
    public static String network3G = "3G";
    public static String network4G = "4G";

    public static String getAppChannel(Context context) {
        return "";
    }

    /**
     * Only an explicit PERMISSION_DENIED result counts as missing, and a warning is logged in that
     * case. Any other result from the package manager is reported as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
        if (PackageManager.PERMISSION_DENIED == result) {
            Log.w(logTag, "required permission not granted . permission = " + permission);
            return false;
        }
        return true;
    }

    /**
     * Instantiates through the no-argument constructor. Any failure (no such constructor, no
     * access, or an exception in the constructor) yields null. The cast to T is unchecked, so a
     * type mismatch surfaces only where the caller assigns the result.
     */
    public static <T> T createInstance(Class cls) {
        try {
            return (T) cls.newInstance();
        } catch (Exception e) {
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return toPixels(density, dp);
    }

    /**
     * Returns the package's versionName. It returns null when the package has no versionName and
     * an empty string when the lookup throws, so callers must handle both null and "".
     */
    public static String getVersionName(Context context) {
        String app_ver = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_ver = info.versionName;
            if (app_ver == null) {
                return null;
            }
        } catch (Exception e) {
            //包名未找到
        }
        return app_ver;
    }

    // 获取电池电量
    public static int getBatteryLevel() {
        // From Lollipop on, the capacity property gives the percentage directly. Older releases
        // read the sticky battery broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) AppInfo.getContext().getSystemService(Context.BATTERY_SERVICE);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without subscribing to later updates.
            Intent intent = new ContextWrapper(AppInfo.getContext()).registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Scales the level to a percentage with integer division. For example, level 45 of
            // scale 50 gives 45*100/50 = 90.
            return level * 100 / scale;
        }
    }

    /**
     * If either lookup throws, the error is logged rather than rethrown and the empty string is
     * returned.
     */
    public static String getProcessName() {
        String processName = "";
        try {
            // Android 9.0 及以上直接获取，以下通过 ActivityThread 反射获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = readProcessName();
            }
        } catch (Throwable throwable) {
            LogUtils2.errorThrowable(DeviceUtils.class, throwable);
        }
        return processName;
    }

    /**
     * Calls ActivityThread.currentProcessName through reflection. A missing class or method, or a
     * non-String result, leaves the result as an empty string.
     */
    public static String readProcessName() {
        String processName = "";
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method getProcessName = activityThread.getDeclaredMethod("currentProcessName");
            if (getProcessName != null) {
                getProcessName.setAccessible(true);
                Object obj = getProcessName.invoke(null);
                if (obj instanceof String) {
                    processName = (String) obj;
                }
            }
        } catch (Throwable throwable) {
            LogUtils2.errorThrowable(DeviceUtils.class, throwable);
        }
        return processName;
    }

    public static String getDeviceId(Context context) {
        return DeviceIdStore.getDeviceId(context, "");
    }

    public static String getDeviceKey(Context context) {
        return DeviceIdStore.getDeviceKey(context, "");
    }

    /**
     * Returns WIFI when context is null, when Wi-Fi is enabled (whether or not it is connected),
     * or when no mobile connection is up. Otherwise it maps the active network's subtype to 2G, 3G
     * or 4G.
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        String repString = networkWifi;
        if (context == null) {
            return repString;
        }
        WifiManager wifiManager = null;
        NetworkInfo info = null;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            LogUtils2.errorWithCaller(DeviceUtils.class, "wifiManager getconnection info", e);
        }
        try {
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                repString = networkWifi;
            } else {
                // 获取网络连接管理
                ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取联网状态
                NetworkInfo mobileInfo = null;
                // 获取移动网络连接信息
                if (connect != null) {
                    mobileInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    info = connect.getActiveNetworkInfo();
                }
                // The mobile entry must be connected or connecting, and an active network must
                // exist. Otherwise the result stays WIFI.
                if (info != null && mobileInfo != null && (mobileInfo.getState() == NetworkInfo.State.CONNECTED || mobileInfo.getState() == NetworkInfo.State.CONNECTING)) {
                    // The subtype is read from the active network, not from the mobile entry.
                    int subtype = info.getSubtype();
                    switch (subtype) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            repString = network2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            repString = network3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            repString = network4G;
                            break;
                        default:
                            // 未知的移动网络类型按4G处理
                            if (subtype > 0) {
                                repString = network4G;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // On any failure, the label set so far is returned, which is WIFI by default.
            LogUtils2.errorThrowable(DeviceUtils.class, e);
        }
        return repString;
    }

    /**
     * 获取可用存储空间大小
     */
    public static long getAvailableStorage() {
        //取得data目录路径
        File path = Environment.getDataDirectory();
        // Measures the filesystem holding the data directory. Available bytes are available blocks
        // times block size: 1000 blocks of 4096 bytes give 4,096,000.
        StatFs stat = new StatFs(path.getPath());
        //获取block的SIZE
        long blockSize = stat.getBlockSize();
        //空闲的Block的数量
        long availableBlocks = stat.getAvailableBlocks();
        //返回字节大小值
        return availableBlocks * blockSize;
    }

    /**
     * 获取总存储空间大小
     */
    public static long getTotalStorage() {
        //取得data目录路径
        File path = Environment.getDataDirectory();
        // Both factors are widened to long before multiplying, so the byte count of a large volume
        // does not overflow int.
        StatFs stat = new StatFs(path.getPath());
        //获取block的SIZE
        long blockSize = stat.getBlockSize();
        //Block的总数量
        long totalBlocks = stat.getBlockCount();
        //返回字节大小值
        return totalBlocks * blockSize;
    }

    /**
     * Both screen sizes are in pixels, taken from the display metrics of the given context's
     * resources.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns "" when the URL has invalid syntax: URI.create throws and the message is logged.
     * Returns null when the URL parses but has no host, as with a relative path like "a/b".
     */
    public static String getHost2(String url) {
        String host = "";
        try {
            URI uri = URI.create(url);
            host = uri.getHost();
        } catch (Exception e) {
            LogUtils2.error(DeviceUtils.class, e.getMessage());
        }
        return host;
    }


    /**
     * True on API levels above 28, or on a preview build whose codename is a single letter from Q
     * to Z, such as CODENAME "Q" while SDK_INT is still 28.
     */
    public static boolean isAndroidQOrLater() {
        String codeName = Build.VERSION.CODENAME;
        return (codeName.length() == 1 && codeName.charAt(0) >= 'Q' && codeName.charAt(0) <= 'Z') || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Lollipop on, each Network is checked first. If none is CONNECTED, or this check
        // throws, the legacy scan below still runs before false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Network[] networks = manager.getAllNetworks();
                if (networks != null) {
                    for (Network network : networks) {
                        if (network == null) {
                            continue;
                        }
                        NetworkInfo networkInfo = manager.getNetworkInfo(network);
                        if (networkInfo == null) {
                            continue;
                        }
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            } catch (Throwable throwable) {
                LogUtils2.errorThrowable(DeviceUtils.class, throwable);
            }
        }
        try {
            // Reached on every release when no earlier pass returned true. Any exception is logged
            // and the method returns false.
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e2) {
            LogUtils2.errorThrowable(DeviceUtils.class, e2);
        }
        return false;
    }


    /**
     * Only null or a String equal to "" counts as empty. A string " " or any non-String object
     * never counts as empty.
     */
    public static boolean isEmpty(Object obj) {
        return obj == null || "".equals(obj);
    }

    /**
     * The text null in any letter case, ignoring surrounding spaces, also counts as empty, so "
     * NULL " returns true. A blank "  " returns false, because only the null comparison trims.
     */
    public static boolean isNullString(String value) {
        return value == null || value.length() == 0 || "null".equalsIgnoreCase(value.trim());
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * Null becomes "". Otherwise form encoding in UTF-8 is applied, so "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            value = URLEncoder.encode(value, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return value;
    }

    /**
     * Adds 0.5 before truncating, which rounds half up for non-negative results. For example, 3dp
     * at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int toPixels(float density, float dp) {
        return (int) (dp * density + 0.5f);
    }

}
