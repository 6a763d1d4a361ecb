/*
 * Named thread pools kept in a static map, each wrapping a ThreadPoolExecutor whose rejected tasks
 * go to a pending queue. A single shared scheduler calls each pool's drain every 1500 ms, which
 * resubmits one pending task per tick; a task rejected again goes back to the end of that queue.
 * remove clears a task from both the pending queue and the executor.
 */
package concurrent;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPool {
    private String poolName;
    private ThreadPoolExecutor executor;
    /**
     * Empty array used only as the monitor that drainQueue and remove share.
     */
    private Byte[] lock;
    private Queue pendingTasks;

    private static ScheduledExecutorService scheduler;
    private static HashMap pools = new HashMap();

    private TaskPool(int corePoolSize, int maximumPoolSize, long keepActiveTime, TimeUnit timeUnit, boolean priorityTask) {
        this.executor = null;
        this.lock = new Byte[0];
        this.pendingTasks = new ConcurrentLinkedQueue();
        // The scheduler is shared by all pools and created by the first constructor call; getPool
        // calls the constructor only while holding the map's lock.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Each pool's drain first fires immediately, then every 1500 ms for the life of the
        // process.
        scheduler.scheduleAtFixedRate(new QueueDrainTask(), 0, 1500, TimeUnit.MILLISECONDS);
        BlockingQueue<Runnable> queue;
        // The priority queue's 16 is only its starting size and it grows, while the linked queue
        // holds at most 16: with 3 core and 6 maximum threads, 6 running plus 16 waiting means the
        // 23rd task is rejected. Priority mode orders by compareTo, so queued runnables must be
        // Comparable, as PriorityTask is.
        if (priorityTask) {
            queue = new PriorityBlockingQueue<Runnable>(16);
        } else {
            queue = new LinkedBlockingQueue<Runnable>(16);
        }
        this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepActiveTime, timeUnit, queue, new QueueingRejectHandler());
    }

    public static TaskPool getPool(String poolName, int corePoolSize, int maximumPoolSize, long keepActiveTime, TimeUnit timeUnit, boolean priorityTask) {
        synchronized (pools) {
            // A name already present returns its pool, and the other arguments are ignored.
            TaskPool pool = (TaskPool) pools.get(poolName);
            if (pool == null) {
                pool = new TaskPool(corePoolSize, maximumPoolSize, keepActiveTime, timeUnit, priorityTask);
                pool.poolName = poolName;
                pools.put(poolName, pool);
            }
            return pool;
        }
    }

    // Resubmits one rejected task each time the scheduler fires
    private void drainQueue() {
        synchronized (lock) {
            if (hasPending()) {
                Runnable runnable = (Runnable) pendingTasks.poll();
                if (runnable != null) {
                    execute(runnable);
                }
            }
        }
    }

    private boolean hasPending() {
        return !pendingTasks.isEmpty();
    }

    public void remove(Runnable runnable) {
        if (runnable != null) {
            synchronized (lock) {
                if (pendingTasks.contains(runnable)) {
                    pendingTasks.remove(runnable);
                }
            }
            executor.remove(runnable);
        }
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }


    private class QueueDrainTask implements Runnable {
        public void run() {
            drainQueue();
        }
    }

    // Keeps rejected tasks so the scheduler can retry them later
    private class QueueingRejectHandler implements RejectedExecutionHandler {
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            pendingTasks.offer(runnable);
        }
    }

}
