/*
 * Stores and reads app-wide settings in the private preferences file config_info, getting the
 * Context from CommonsConfig on each call. addConfigInfo picks the typed put from the value's
 * runtime class and applies it asynchronously. getValueByKey reads with the typed getter for the
 * requested class.
 */
package com.ralvevo.jalsalia.commons.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

/**
 * 应用级配置项（文件config_info）；读取缺省值：""、0、false
 */
public class CommonPreferencesUtils {
    private static final String CONFIG_INFO = "config_info";

    private static SharedPreferences prefs() {
        Context context = CommonsConfig.getInstance().getApp();
        // CommonsConfig must hold either an app or a context before any call here.
        if (context == null) {
            context = CommonsConfig.getInstance().getContext();
        }
        return context.getSharedPreferences(CONFIG_INFO, Context.MODE_PRIVATE);
    }

    public static void addConfigInfo(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text and must be read
            // back as String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValueByKey(String key, Class<T> type) {
        SharedPreferences p = prefs();
        try {
            if (type == Long.class) {
                return (T) Long.valueOf(p.getLong(key, 0L));
            } else if (type == Integer.class) {
                return (T) Integer.valueOf(p.getInt(key, 0));
            } else if (type == Boolean.class) {
                return (T) Boolean.valueOf(p.getBoolean(key, false));
            } else if (type == Float.class) {
                return (T) Float.valueOf(p.getFloat(key, 0f));
            } else if (type == String.class) {
                return (T) p.getString(key, "");
            }
        } catch (ClassCastException e) {
            // stored under another type
        }
        // Null is returned for a class other than the five handled, or when the key holds another
        // type, such as an int read as Long.
        return null;
    }
}
