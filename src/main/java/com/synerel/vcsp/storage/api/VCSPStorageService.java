package com.synerel.vcsp.storage.api;

import android.content.Context;

import app.storage.StorageManager;

/**
 * Key-value storage of the VCSP SDK, kept in the app's storage (StorageManager).
 */
public class VCSPStorageService {

    /**
     * @return the value under key, null when there is none of that type
     */
    public <T> T getValueByKey(Context context, String key, Class<T> clazz) {
        return StorageManager.getInstance().read(context, key, clazz);
    }

    /**
     * A null value removes the key.
     */
    public <T> void setValueByKey(Context context, String key, T value) {
        StorageManager.getInstance().write(context, key, value);
    }
}
