package com.synerel.sdk.utils_lib.thread;

/**
 * A job for ThreadHelper's pool; run() runs job() at background priority.
 */
public abstract class ProvityRunnable implements Runnable {

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        job();
    }

    public abstract void job();
}
