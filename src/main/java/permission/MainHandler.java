/*
 * Static helpers that post and cancel runnables on one shared Handler bound to the main looper.
 */
package permission;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class MainHandler {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels callbacks and messages posted with this token; a null token clears every pending one
     * on the handler.
     */
    public static void removeCallbacks(Object token) {
        mainHandler.removeCallbacksAndMessages(token);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postAtUptime(Runnable runnable, Object token, long delayMillis) {
        // Negative delays are clamped to zero so the runnable is scheduled no earlier than now.
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        long uptimeMillis = SystemClock.uptimeMillis() + delayMillis;
        mainHandler.postAtTime(runnable, token, uptimeMillis);
    }
}
