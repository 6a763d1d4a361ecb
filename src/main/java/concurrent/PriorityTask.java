/*
 * Base for background tasks run by a pool: run sets the thread's priority and name, calls
 * doInBackground, then posts onPostExecute to the main thread through TaskExecutor.
 */
package concurrent;

import android.os.Process;
import android.text.TextUtils;

public abstract class PriorityTask implements Runnable, Comparable {
    private int priority;
    private String threadName;
    private boolean cancelled;

    public PriorityTask(String threadName) {
        this.priority = Process.THREAD_PRIORITY_BACKGROUND;
        this.threadName = threadName;
    }

    public int compareTo(Object another) {
        return comparePriority((PriorityTask) another);
    }

    /**
     * Orders by priority value only: a smaller value compares lower, so a priority queue hands
     * that task out first; equal values give 0.
     */
    public int comparePriority(PriorityTask another) {
        return priority > another.priority ? 1 : (priority < another.priority ? -1 : 0);
    }

    @Override
    public final void run() {
        Process.setThreadPriority(priority);
        if (!TextUtils.isEmpty(threadName)) {
            Thread.currentThread().setName(threadName);
        }
        Process.setThreadPriority(priority);
        if (!TextUtils.isEmpty(threadName)) {
            Thread.currentThread().setName(threadName);
        }
        // When cancelled, neither doInBackground nor onPostExecute runs.
        if (!cancelled) {
            doInBackground();
            TaskExecutor.postToMain(new Runnable() {
                public void run() {
                    onPostExecute();
                }
            });
        }
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();
}
