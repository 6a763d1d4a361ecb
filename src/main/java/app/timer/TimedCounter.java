/*
 * Pairs a timestamp with a count; both are set in the constructor and then changed only through
 * their separate setters, with no checks.
 */
package app.timer;

/**
 * 带时间戳的计数器
 */

public class TimedCounter {
    private long timestamp;
    private int count;

    public TimedCounter(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }
}
