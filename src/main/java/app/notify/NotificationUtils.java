/*
 * Reports whether the app may show notifications and can store that state in shared preferences.
 * Every check goes through areNotificationsEnabled2. API 18 and below always count as enabled,
 * newer devices ask NotificationManagerCompat, and any throwable counts as disabled.
 */
package app.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    public static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private static SharedPreferences getPrefs(Context activity) {
        // Uses MODE_MULTI_PROCESS from API 11 on so other processes can reread the file; older
        // devices fall back to MODE_PRIVATE.
        return activity.getSharedPreferences("SharedPreferences", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public static boolean isNotificationEnabled(Context context) {
        return areNotificationsEnabled2(context);
    }

    public static void saveNotificationState(Context context) {
        boolean isEnabled = areNotificationsEnabled2(context);
        // Stores 101 when notifications are enabled and 0 when they are not; apply writes
        // asynchronously.
        getPrefs(context).edit().putInt("acceptNoticeKey", isEnabled ? 101 : 0).apply();
    }

    public static boolean areNotificationsEnabled2(Context context) {
        if (isLegacySdk()) {
            // API 18 及以下默认视为开启
            return true;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable t) {
            // 出现异常时视为未开启
        }
        return false;
    }
}
