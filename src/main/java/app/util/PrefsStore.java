/*
 * Typed wrappers over one SharedPreferences file named aegis, kept in device-protected storage so
 * it can be read before the user unlocks the device. The instance is created lazily and cached in
 * a static field; writes use apply, so they are queued rather than awaited.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsStore {
    private static SharedPreferences preferences;

    public static long getLong2(String param, long defaultValue, Context context) {
        return getPreferences(context).getLong(param, defaultValue);
    }

    public static String getString2(String param1, String param2, Context context) {
        return getPreferences(context).getString(param1, param2);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context from the
     * first call picks the storage, and later contexts are ignored.
     * createDeviceProtectedStorageContext needs API 24 or higher.
     */
    public static synchronized SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.createDeviceProtectedStorageContext().getSharedPreferences("aegis", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putLong2(String param, long value, Context context) {
        getPreferences(context).edit().putLong(param, value).apply();
    }

    public static void putString2(String param1, String param2, Context context) {
        getPreferences(context).edit().putString(param1, param2).apply();
    }
}
