/*
 * Static string-keyed map of weakly held values; get returns null when a key is absent or its
 * value has been collected.
 */
package app.cache;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

//弱引用全局变量
public class WeakValueCache {
    public static int version = 1;
    /**
     * A single map shared by every caller; ConcurrentHashMap allows concurrent access.
     */
    private static ConcurrentHashMap<String, WeakReference<Object>> cache = new ConcurrentHashMap<>();

    public static Object get(String string) {
        if (cache.get(string) != null) return cache.get(string).get();
        return null;
    }
}
