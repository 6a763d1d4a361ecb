/*
 * Looks up another installed package's versionName through the Context held by CommonsConfig.
 * Every failure, whether no context, an unknown package, or any other exception or error, yields
 * an empty string, so callers cannot tell these cases apart.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

public abstract class AppVersion {
    private static final String TAG = "f";

    /**
     * 获得指定包的版本名
     *
     * @param name 包名
     * @return 版本名，获取失败时返回空字符串
     */
    public static String getVersionName(String name) {
        Context context = CommonsConfig.getInstance().getContext();
        // Before CommonsConfig holds a context, the empty string is returned without any log line.
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getVersion NameNotFoundException : " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "getVersion: " + e.getMessage());
        } catch (Throwable throwable) {
            Log.d(TAG, "throwable");
        }
        return "";
    }
}
