/*
 * Singleton that holds the executors used by tasks: an I/O pool and a UI executor taken from
 * ExecutorPool, and a direct executor that runs each command at once on the calling thread.
 * getIoExecutor is package-private, so only app.task4 can reach it.
 */
package app.task4;

import app.taskimpl.ExecutorPool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
    private static final TaskExecutors INSTANCE = new TaskExecutors();

    private final ExecutorService ioExecutor;
    private final Executor directExecutor;
    private final Executor uiExecutor;

    private TaskExecutors() {
        ioExecutor = ExecutorPool.ioExecutor();
        directExecutor = new DirectExecutor();
        uiExecutor = ExecutorPool.uiExecutor();
    }

    static ExecutorService getIoExecutor() {
        return INSTANCE.ioExecutor;
    }

    static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable command) {
            command.run();
        }
    }

    public static Executor getUiExecutor() {
        return INSTANCE.uiExecutor;
    }
}
