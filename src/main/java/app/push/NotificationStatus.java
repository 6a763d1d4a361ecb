/*
 * Answers whether the app may show notifications by asking NotificationManagerCompat on every
 * call, unless isForceEnabled says true, which as written it never does. saveNotificationAccepted
 * writes the live answer to the "SharedPreferences" file under acceptNoticeKey, and
 * isNotificationAccepted never reads that stored value back.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public abstract class NotificationStatus {
    public static boolean isForceEnabled() {
        return false;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SharedPreferences", Integer.parseInt(Build.VERSION.SDK) >= 11 ? 4 : 0);
    }

    public static boolean isNotificationAccepted(Context context) {
        return areNotificationsEnabled2(context);
    }

    public static void saveNotificationAccepted(Context context) {
        boolean enabled = areNotificationsEnabled2(context);
        // Stores 101 when notifications are enabled and 0 otherwise; apply queues the write
        // instead of waiting for it.
        getPreferences(context)
                .edit()
                .putInt("acceptNoticeKey", enabled ? 101 : 0)
                .apply();
    }

    public static boolean areNotificationsEnabled2(Context context) {
        if (isForceEnabled()) {
            return true;
        }
        try {
            // Any Throwable from this check, not only exceptions, is reported as disabled.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable throwable) {
            return false;
        }
    }
}
