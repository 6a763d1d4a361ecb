/*
 * Passes runnables to a TaskPool supplied by a subclass's createPool, which execute calls at most
 * once, under a lock, the first time it finds no pool.
 */
package concurrent;

public abstract class ExecutorProvider {
    private TaskPool pool;
    private Object lock = new Object();

    public void remove(Runnable runnable) {
        // The pool is created lazily on the first execute call
        if (pool != null) {
            pool.remove(runnable);
        }
    }

    public void execute(Runnable runnable) {
        synchronized (lock) {
            if (pool == null) {
                pool = createPool();
            }
        }
        pool.execute(runnable);
    }

    public abstract TaskPool createPool();
}
