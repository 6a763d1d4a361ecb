package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Storage in the app's VCSP preferences file (the one vcsp.util.PrefsUtils uses). Strings and
 * boxed primitives are stored as they are, any other value as its JSON.
 */
public class DefaultStorage implements Storage {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_vcsp", Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored under key, or the stored value is not of clazz.
     */
    @Override
    public <T> T read(Context context, String key, Class<T> clazz) {
        Object value = prefs(context).getAll().get(key);
        if (value == null) {
            return null;
        }
        if (clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        if (value instanceof String) {
            try {
                return GSON.fromJson((String) value, clazz);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A null value removes the key.
     */
    @Override
    public <T> void write(Context context, String key, T value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        editor.commit();
    }
}
