package app.memory;

import android.os.SystemClock;

public abstract class ElapsedClock {

    /**
     * Equals 1e-6, e.g. 2,500,000 ns converts to 2.5 ms.
     */
    private static final double MILLIS_PER_NANO = 1.0 / Math.pow(10.0, 6.0);

    /**
     * Returns the time in milliseconds elapsed since the given nanosecond timestamp.
     */
    public static double elapsedSince(long startNanos) {
        return (nowNanos() - startNanos) * MILLIS_PER_NANO;
    }

    public static long nowNanos() {
        // Monotonic and includes time spent in deep sleep, so wall-clock changes do not affect it.
        return SystemClock.elapsedRealtimeNanos();
    }
}
