/*
 * Creates named threads that give themselves a chosen Android priority when they start. The
 * counter starts at 1, so with daemon set the names run prefix-1, prefix-2, and so on; otherwise
 * every thread gets the bare prefix.
 */
package app.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可定义线程名称和优先级的线程工厂类
 */
public class NamedThreadFactory implements ThreadFactory {
    private final int priority;
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final String namePrefix;
    private final boolean daemon;

    public NamedThreadFactory(int priority, String namePrefix, boolean daemon) {
        this.priority = priority;
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable task) {

        Runnable wrappedRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Process.setThreadPriority acts on the calling thread, so it has to run
                    // inside the new thread. A failure is ignored and the task still runs.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable tr) {
                }
                task.run();
            }
        };

        String name;
        // The daemon flag only affects the thread name.
        if(daemon) {
            name =  namePrefix + "-" + threadCount.getAndIncrement();
        } else {
            name =  namePrefix;
        }
        return new Thread(wrappedRunnable, name);
    }
}
