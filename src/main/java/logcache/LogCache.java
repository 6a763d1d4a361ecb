package logcache;

/**
 * Log records waiting to be uploaded.
 */
public class LogCache {

    /**
     * One record: the log as a JSON object string, its send options, how many times it was sent
     * before (0 for the first time) and its row in the cache.
     */
    public static class LogEntry {
        public String data;
        public String extra;
        public int times;
        public long rowId;
    }
}
