/*
 * Keeps one device identifier for the whole process in public static fields and refetches it from
 * SecurityChecker.verifyEnvironment when it is empty or older than two minutes. A failed fetch
 * clears both the value and the timestamp, so the next call tries again.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.security.SecurityChecker;

public class DeviceIdCache {
    public static String deviceId = "";
    public static String cachedKey = "";
    public static Long lastFetchTime = 0L;

    /**
     * 刷新缓存的设备ID（超过两分钟或为空时重新获取）
     *
     * @param context 上下文
     */
    public static void refreshDeviceId(Context context, String key) {
        Long localLong = System.currentTimeMillis();
        // For example, after a fetch at t=0, a call at t=90000 ms keeps the value and a call at
        // t=130000 ms fetches it again.
        if ((localLong - lastFetchTime) > 120000L || TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = SecurityChecker.verifyEnvironment(context);
                lastFetchTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = "";
                lastFetchTime =0L;
            }
        }
    }
}
