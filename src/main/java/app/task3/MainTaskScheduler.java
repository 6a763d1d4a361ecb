/*
 * Offers static entry points for the main-thread queue, a dedicated single HandlerThread, and a
 * shared background pool that the dispatcher creates on the first executeTask. Class
 * initialization starts the HandlerThread and sizes the pool. cancelTask removes a runnable from
 * all three queues.
 */
package app.task3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * 主线程任务调度器，在主线程队列、后台工作线程队列里做任务调度，和执行一些后台无关的工作
 */
public class MainTaskScheduler {
    /**
     * 主线程队列
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 万一在后台有单任务，可以直接在这里面执行，给特定场景用的
     */
    private static HandlerThread singleTaskThread = new HandlerThread("single-task-thread");
    private static Handler workerHandler;

    /**
     * 任务调度管理
     */
    private static TaskDispatcher dispatcher;

    private static int poolSize = 1;

    static {
        // The core size is the CPU count minus one, clamped to 1..6: 8 cores give 7, which becomes
        // 6; 2 cores give 1; 1 core gives 0, which becomes 1. The clamp keeps the core size within
        // the maximum of 6 used in createPool.
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1) {
            poolSize = 1;
        }
        if (poolSize > 6) {
            poolSize = 6;
        }
        singleTaskThread.start();
        workerHandler = new Handler(singleTaskThread.getLooper());
        dispatcher = new SdkTaskDispatcher();
    }

    private static class SdkTaskDispatcher extends TaskDispatcher {
        /**
         * 进行想要自定义线程池相关设置的初始化操作
         */
        @Override
        public NamedThreadPool createPool() {
            // A priority queue is used, so queued PriorityTasks run in compareTo order. getPool
            // reuses pools by name, so these arguments take effect only when "sdk-thread-pool" is
            // first created.
            return NamedThreadPool.getPool("sdk-thread-pool", poolSize, 6, 60, TimeUnit.SECONDS, true);
        }

    }

    /**
     * 取消后台任务
     */
    public static void cancelTask(Runnable runnable) {
        // Removal affects only tasks that are still waiting; a task that is already running is not
        // interrupted.
        mainHandler.removeCallbacks(runnable);
        dispatcher.cancel(runnable);
        workerHandler.removeCallbacks(runnable);
    }

    /**
     * 投递后台任务，由具体的调度类分发到合适的线程池里
     */
    public static void executeTask(PriorityTask runnable) {
        dispatcher.execute(runnable);
    }

    /**
     * 投递到主线程执行
     */
    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
