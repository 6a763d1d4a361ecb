/*
 * Implements PreferenceStore over Android SharedPreferences, fetching the file by its prefixed
 * name on each call. The single-value setters use apply(), which updates memory at once and writes
 * to disk later without reporting failure. setPrefStringMap batches all entries in one editor and
 * uses commit(), which writes on the calling thread and reports success. Getters return the
 * supplied default when the key is missing.
 */
package com.synerel.vcsp.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SharedPreferenceStore implements PreferenceStore {
    private Context context;
    private String preferencesName;
    /**
     * The prefix is joined with no separator: name "stat" gives the file "com.synerel.vcspstat".
     */
    private final String packagePrefix = "com.synerel.vcsp";

    public SharedPreferenceStore(Context context, String preferencesName) {
        this.context = context;
        // Set once here; every method opens the file under this prefixed name.
        this.preferencesName = packagePrefix + preferencesName;
    }

    @Override
    public int getPrefInt(String prefName, int prefDefault) {
        // SharedPreferences throws ClassCastException when the key holds another type, for example
        // after setPrefLong under the same name, instead of returning the default.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getInt(prefName,
                prefDefault);
    }

    @Override
    public long getPrefLong(String prefName, long prefDefault) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getLong(
                prefName, prefDefault);
    }

    @Override
    public String getPrefString(String prefName, String prefDefault) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString(
                prefName, prefDefault);
    }

    @Override
    public boolean getPrefBoolean(String prefName, boolean prefDefault) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(
                prefName, prefDefault);
    }

    @Override
    public void setPrefInt(String prefName, int prefValue) {
        // A getPrefInt right after this in the same process already sees the new value, even
        // before the disk write finishes.
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putInt(prefName, prefValue).apply();
    }

    @Override
    public void setPrefLong(String prefName, long prefValue) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putLong(prefName, prefValue).apply();
    }

    @Override
    public void setPrefString(String prefName, String prefValue) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putString(prefName, prefValue).apply();
    }

    @Override
    public void setPrefBoolean(String prefName, boolean prefValue) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putBoolean(prefName, prefValue).apply();
    }

    @Override
    public boolean hasKey(String prefName) {
        // True for a key of any stored type, including one the typed getters would reject with
        // ClassCastException.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).contains(
                prefName);
    }

    @Override
    public void removePreference(String prefName) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().remove(prefName)
                .apply();
    }

    @Override
    public int setPrefStringMap(HashMap<String, Object> params) {

        SharedPreferences shared = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        Iterator<Map.Entry<String, Object>> its;
        // A null map returns -1 without opening an editor; an empty map still reaches commit().
        if (null != params) {
            its = params.entrySet().iterator();
        } else {
            return -1;
        }
        SharedPreferences.Editor editor = shared.edit();

        while (its != null && its.hasNext()) {
            Map.Entry<String, Object> entry = its.next();
            if (entry != null) {
                // Only String, Integer, Long, Boolean and Float values are written. A null value
                // fails every instanceof and is skipped, and so is a Double such as 1.5d. Floats
                // have no matching getter in PreferenceStore.
                if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    editor.putFloat(entry.getKey(), ((Float) entry.getValue()).floatValue());
                }
            }
        }
        boolean bCommit = editor.commit();

        // The result is 1 when commit() succeeded and 0 when it returned false; -1 above means the
        // map was null.
        if (bCommit) {
            return 1;
        } else {
            return 0;
        }

    }

}
