/*
 * Lazily creates its pool through the subclass's createPool on the first execute; the lock ensures
 * only one pool is created. Until then, cancel does nothing.
 */
package app.task3;

/**
 * 任务调度类，管理所有任务的生命周期
 */
public abstract class TaskDispatcher {
    private NamedThreadPool pool;
    private Object lock = new Object();

    /**
     * 取消后台任务，从线程池里退出
     */
    public void cancel(Runnable r) {
        // 尚未投递过任务时线程池还未创建
        if (pool != null) {
            pool.remove(r);
        }
    }

    /**
     * 投递后台任务，直接输送到指定的线程池
     */
    public void execute(Runnable r) {
        synchronized (lock) {
            if (pool == null) {
                pool = createPool();
            }
        }
        pool.execute(r);
    }

    abstract public NamedThreadPool createPool();
}
