package pushutil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters of a wake-up from outside (a push or a link that opened a page), kept until the page
 * that received them is released.
 */
public abstract class PushUtil {
    private static final Map<String, Object> awakenParams = new ConcurrentHashMap<>();

    /**
     * A null value removes the key.
     */
    public static void putAwakenParam(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            awakenParams.remove(key);
        } else {
            awakenParams.put(key, value);
        }
    }

    public static void clearData() {
        awakenParams.clear();
    }
}
