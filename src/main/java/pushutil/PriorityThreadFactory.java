/*
 * ThreadFactory whose threads apply a fixed Android thread priority before running their task and
 * are named from a prefix, optionally with a running index.
 */
package pushutil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;
    private final String namePrefix;
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final boolean appendIndex;

    public PriorityThreadFactory(int priority, String namePrefix, boolean appendIndex) {
        this.priority = priority;
        this.namePrefix = namePrefix;
        this.appendIndex = appendIndex;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs inside the new thread because this call without a thread id changes the
                    // calling thread; a failure is ignored and the task still runs.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable ignored) {
                }
                runnable.run();
            }
        };
        // With appendIndex the names go prefix-1, prefix-2 and so on; otherwise every thread
        // shares the prefix and the counter is not advanced.
        String name = appendIndex ? namePrefix + "-" + threadCounter.getAndIncrement() : namePrefix;
        return new Thread(wrapperRunnable, name);
    }
}
