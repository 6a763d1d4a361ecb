/*
 * Reads and writes typed values by string key, given an Android Context.
 */
package app.storage;

import android.content.Context;

public interface Storage {

    <T> T read(Context context, String key, Class<T> clazz);

    <T> void write(Context context, String key, T value);

}
