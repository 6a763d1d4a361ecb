package vcsp.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers for the parameter maps of requests.
 */
public class MapUtils {

    /**
     * Removes, in place, the entries whose key or value is null, so that the map can be copied
     * into a TreeMap and sent.
     */
    public static void sanitize(Map<?, ?> map) {
        if (map == null) {
            return;
        }
        Iterator<? extends Map.Entry<?, ?>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<?, ?> entry = it.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                it.remove();
            }
        }
    }
}
