/*
 * Wraps one private SharedPreferences file, named by the caller or after the package. Its typed
 * getters take a default. Each setter writes one value through apply, which saves to disk
 * asynchronously.
 */
package com.ralvevo.jalsalia.commons.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的简单封装；不给名称时用包名作文件名
 */
public class VipPreference {
    private final SharedPreferences preferences;

    public VipPreference(Context context) {
        // Every instance built without a name shares the one file named after the package.
        this(context, context.getPackageName());
    }

    public VipPreference(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getPrefLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setPrefLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
