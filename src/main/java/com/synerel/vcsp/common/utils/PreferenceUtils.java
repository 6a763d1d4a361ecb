/*
 * Reads and writes the private "vcsp_push" preferences file. With a null context, the reads give
 * null (false for Boolean) and the writes do nothing.
 */
package com.synerel.vcsp.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the VCSP push code (file "vcsp_push").
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vcsp_push", Context.MODE_PRIVATE);
    }

    /**
     * @return the text under key, null when none
     */
    public static String get(Context context, String key) {
        return context == null ? null : prefs(context).getString(key, null);
    }

    /**
     * A Boolean reads false, other types null, when nothing is stored under key.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, Class<T> clazz) {
        Object value = context == null ? null : prefs(context).getAll().get(key);
        // isInstance also rejects null, so a missing key or a value of another stored type falls
        // to the default; for example, a key written as an Integer and read with Long.class gives
        // null.
        if (clazz.isInstance(value)) {
            return (T) value;
        }
        return clazz == Boolean.class ? (T) Boolean.FALSE : null;
    }

    public static void put(Context context, String key, Object value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type, such as Float or Double, is stored as its String form, so it reads
            // back only with String.class: put 1.5f, then get(..., String.class) gives "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static void remove(Context context, String key) {
        if (context != null) {
            prefs(context).edit().remove(key).commit();
        }
    }
}
