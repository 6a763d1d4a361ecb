/*
 * Stores and reads single values in a private SharedPreferences file named after the package plus
 * "_vcsp". The typed accessor is chosen from the runtime type of the value or the default, and
 * writes are committed synchronously.
 */
package vcsp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    /**
     * Reassigned on every call, so it holds whichever file the last call opened.
     */
    private static SharedPreferences preferences;

    public static <T> void putValue(Context context, String key, T value) {
        if (key == null || value == null || context == null) {
            return;
        }
        preferences = context.getSharedPreferences(context.getPackageName() + "_vcsp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only String entries trim the key and value. Other types use the key as given, so " k"
        // written as a String and as an int land under different keys.
        if (value instanceof String) {
            editor.putString(key.trim(), ((String) value).trim());
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        }
        // Runs even when the value type matched no branch, such as a Double, in which case nothing
        // is written.
        editor.commit();
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        if (key == null || context == null) {
            return defaultValue;
        }
        preferences = context.getSharedPreferences(context.getPackageName() + "_vcsp", Context.MODE_PRIVATE);
        if (preferences != null) {
            // A null default matches no branch and is returned as is. Reading a key stored under
            // another type throws ClassCastException from SharedPreferences.
            if (defaultValue instanceof String) {
                return preferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return preferences.getInt(key, (int) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return preferences.getBoolean(key, (boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return preferences.getFloat(key, (float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return preferences.getLong(key, (long) defaultValue);
            }
        }
        return defaultValue;
    }
}
