/*
 * Lazily created singleton that passes every read and write to a Storage fixed when the instance
 * is first created.
 */
package app.storage;

import android.content.Context;

public class StorageManager {

    private static StorageManager instance;

    private Storage storage;

    private StorageManager(Storage storage) {
        this.storage = storage;
    }

    public static StorageManager getInstance() {
        // If this creates the instance, DefaultStorage is used.
        return getInstance(null);
    }

    /**
     * Only the first call's argument counts; later calls return the existing instance and ignore
     * it. Synchronized, so concurrent first calls still create one instance.
     */
    public synchronized static StorageManager getInstance(Storage storage) {
        if (instance != null) {
            return instance;
        }

        if (storage == null) {
            instance = new StorageManager(new DefaultStorage());
        } else {
            instance = new StorageManager(storage);
        }

        return instance;
    }

    public <T> T read(Context context, String key, Class<T> clazz) {
        return storage.read(context, key, clazz);
    }

    public <T> void write(Context context, String key, T value) {
        storage.write(context, key, value);
    }
}
