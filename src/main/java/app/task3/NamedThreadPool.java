/*
 * Keeps a registry of named ThreadPoolExecutors. Tasks that an executor rejects are parked in that
 * pool's pendingTasks. Each pool schedules its own drainer on a single shared scheduler, and every
 * 1500 ms that drainer resubmits at most one parked task. A resubmitted task that is rejected
 * again goes back to the tail of pendingTasks. getPool returns an existing pool by name and
 * ignores its other arguments.
 */
package app.task3;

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

/**
 * 有名称命名的线程池，可实现在线程池之间再作隔离，让不同属性的线程池做的事情不会相互影响
 */
public class NamedThreadPool {
    /**
     * 复用不同名称线程池的池子
     */
    private static HashMap<String, NamedThreadPool> pools = new HashMap<>();
    /**
     * Created lazily by the first constructor call; constructors run only inside getPool's
     * synchronized block, so it is created once.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * 实际使用的线程池
     */
    private ThreadPoolExecutor executor = null;
    private String poolName;
    /**
     * 同步锁
     */
    private Byte[] lock = new Byte[0];
    /**
     * 待执行的任务队列
     */
    private Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    private NamedThreadPool(int corePoolSize, int maximumPoolSize, long keepActiveTime, TimeUnit unit,
            boolean isPriorityQueue) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(); // 新建队列执行器，执行溢出的任务
        }
        // Each tick moves at most one overflowed task back into its executor, for each pool.
        // Example: 10 rejected tasks of one pool need at least 15 seconds to be resubmitted.
        scheduler.scheduleAtFixedRate(new PendingTaskDrainer(), 0L, 1500, TimeUnit.MILLISECONDS); // 排空队列的间隔为1500毫秒
        // With the linked queue at most 16 tasks wait. For example, core 2 and max 6: tasks 1-2
        // get threads, 3-18 queue, 19-22 add threads, and the 23rd is rejected into pendingTasks.
        // PriorityBlockingQueue is unbounded and takes 16 only as its initial size, so that pool
        // never grows past its core threads and never rejects; its tasks must be mutually
        // Comparable, such as PriorityTask.
        int capacity = 16;
        BlockingQueue<Runnable> workQueue;
        if (isPriorityQueue) {
            workQueue = new PriorityBlockingQueue<>(capacity);
        } else {
            workQueue = new LinkedBlockingQueue<>(capacity);
        }
        // 在这里实例化ThreadPoolExecutor，设定核心线程池容量，最大线程数容量等参数，并且设定工作队列(优先级队列或FIFO队列，被拒绝的任务交由溢出处理)
        executor = new ThreadPoolExecutor(
                corePoolSize, // 核心线程数
                maximumPoolSize, // 最大线程池容量
                keepActiveTime, unit, // 当线程池达到corePoolSize容量时，keepActiveTime表示线程池中超过corePoolSize容量的空闲线程的等待时间
                workQueue, // 阻塞队列，用于暂存被提交的任务
                new OverflowQueueHandler());
    }

    /**
     * 根据线程池名字，获取、新建线程池，可设置线程池参数
     *
     * @return 真正提交任务的线程池
     */
    public static NamedThreadPool getPool(String poolName, int corePoolSize, int maximumPoolSize, long keepActiveTime,
            TimeUnit unit, boolean isPriorityQueue) {
        synchronized (pools) {
            NamedThreadPool pool = pools.get(poolName);
            if (pool == null) {
                pool = new NamedThreadPool(corePoolSize, maximumPoolSize, keepActiveTime, unit, isPriorityQueue);
                // The name is assigned after construction and is used only as the registry key in
                // the shown code.
                pool.poolName = poolName;
                pools.put(poolName, pool);
            }
            return pool;
        }
    }

    /**
     * The lock keeps a drain from interleaving with remove on the pending queue.
     */
    private void drainPending() {
        synchronized (lock) {
            if (hasPending()) {
                Runnable r = pendingTasks.poll();
                if (r != null) {
                    execute(r);
                }
            }
        }
    }

    private boolean hasPending() {
        return !pendingTasks.isEmpty();
    }

    /**
     * 取消提交的后台任务
     */
    public void remove(Runnable r) {
        // executor.remove drops the task only if it is still in the work queue; a running task
        // continues.
        if (r != null) {
            synchronized (lock) {
                if (pendingTasks.contains(r)) {
                    pendingTasks.remove(r);
                }
            }
            executor.remove(r);
        }
    }

    /**
     * 实际提交后台任务
     */
    public void execute(Runnable r) {
        // A null runnable is silently ignored.
        if (r != null) {
            executor.execute(r);
        }
    }

    private class OverflowQueueHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Never throws, so an overflow reaches callers as a delay and not as a
            // RejectedExecutionException.
            pendingTasks.offer(r);
        }

    }

    // 清空，排空队列
    private class PendingTaskDrainer implements Runnable {
        @Override
        public void run() {
            drainPending();
        }
    }
}
