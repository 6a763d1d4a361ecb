/*
 * Binds PreferenceProviderAccess to one service name and passes the stored context and name to
 * each typed get and put, so callers give only a key. The constructor calls
 * VCSPPreferenceProvider.init with the context before any read or write can run. Reads fall back
 * to the given default and writes report no result, exactly as in PreferenceProviderAccess.
 */
package com.synerel.vcsp.storage.impl;

import android.content.Context;

public class VcspPreferences {

    Context context;
    /**
     * Passed as the service argument of every access, without the prefix that
     * SharedPreferenceStore adds.
     */
    String name;

    public VcspPreferences(Context context, String name) {
        this.context = context;
        this.name = name;
        // Runs on every construction, so each new instance calls init again.
        initProvider(context);
    }

    private void initProvider(Context context) {
        VCSPPreferenceProvider.init(context);
    }


    public void putString(String key, String value) {
        PreferenceProviderAccess.putString(context, name, key, value);
    }

    public void putInt(String key, int value) {
        PreferenceProviderAccess.putInt(context, name, key, value);
    }

    public void putLong(String key, long value) {
        PreferenceProviderAccess.putLong(context, name, key, value);
    }

    public void putBoolean(String key, boolean value) {
        PreferenceProviderAccess.putBoolean(context, name, key, value);
    }

    public String getString(String key, String defValue) {
        return PreferenceProviderAccess.getString(context, name, key, defValue);
    }

    public int getInt(String key, int defValue) {
        return PreferenceProviderAccess.getInt(context, name, key, defValue);
    }

    public long getLong(String key, long defValue) {
        return PreferenceProviderAccess.getLong(context, name, key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PreferenceProviderAccess.getBoolean(context, name, key, defValue);
    }

}
