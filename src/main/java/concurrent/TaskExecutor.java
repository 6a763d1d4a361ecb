/*
 * Static entry point that runs PriorityTasks on a shared pool, posts work to the main thread, and
 * keeps a worker thread with its own handler; cancel clears a runnable from all three.
 */
package concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {
    private static int poolSize;
    private static ExecutorProvider provider;
    private static Handler mainHandler;
    private static Handler workerHandler;
    private static HandlerThread workerThread;

    public static void cancel(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
        provider.remove(runnable);
        workerHandler.removeCallbacks(runnable);
    }

    public static void execute(PriorityTask priorityTask) {
        provider.execute(priorityTask);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    static {
        poolSize = 1;
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("single-task-thread");
        // One core is left free and the result kept within 1 to 6: 8 processors give 7, capped to
        // 6; 1 processor gives 0, raised to 1.
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1) {
            poolSize = 1;
        }
        if (poolSize > 6) {
            poolSize = 6;
        }
        // The thread must be started before its looper can be handed to a Handler.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        provider = new SdkExecutorProvider();
    }

    private static class SdkExecutorProvider extends ExecutorProvider {
        public TaskPool createPool() {
            return TaskPool.getPool("sdk-thread-pool", poolSize, 6, 60L, TimeUnit.SECONDS, true);
        }
    }
}
