/*
 * Global static map from a key to a processor that turns options into a string; registering the
 * same key again replaces the earlier processor.
 */
package app.agconnect;

import java.util.HashMap;
import java.util.Map;

public final class ProcessorRegistry {
    private static final Map<String, Processor> processors = new HashMap();

    /**
     * Returns the live map itself, so callers see later registrations and can change it.
     */
    public static Map<String, Processor> getProcessors() {
        return processors;
    }

    public static void register(String key, Processor processor) {
        processors.put(key, processor);
    }

    public interface Processor {
        String process(AGConnectOptions options);
    }
}
