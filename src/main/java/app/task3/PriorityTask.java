/*
 * A Runnable that carries an Android thread priority, by default background, and an optional
 * thread name. run applies both to the current thread, stops early when cancelled, calls
 * doInBackground, and then posts onComplete to the main thread. compareTo lets a priority queue
 * order waiting tasks.
 */
package app.task3;

import android.os.Process;
import android.text.TextUtils;

/**
 * 有优先级的任务，优先级分为两种情形：
 * 1. 线程池按照任务优先级先进先执行
 * 2. 线程池按照任务投递时间先进先执行，任务优先级作为线程级参与切换级别
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
    /**
     * 执行时的线程优先级
     */
    private int priority = Process.THREAD_PRIORITY_BACKGROUND;
    private boolean cancelled;
    private String threadName;

    public PriorityTask() {
    }

    /**
     * 优先级数字越小，优先级越高
     */
    @Override
    public int compareTo(PriorityTask another) {
        int p1 = priority;
        int p2 = another.priority;
        // Ascending order puts the lower value first, which on Android's nice scale means the
        // higher scheduling priority: a task at -2 runs before one at the default 10.
        return p1 > p2 ? 1 : p1 < p2 ? -1 : 0;
    }

    @Override
    public final void run() {
        // The priority and name stay on the pool thread after this task ends, so later tasks on
        // that thread inherit them unless they set their own.
        Process.setThreadPriority(priority);
        if (!TextUtils.isEmpty(threadName)) {
            Thread.currentThread().setName(threadName);
        }
        Process.setThreadPriority(priority);
        if (!TextUtils.isEmpty(threadName)) {
            Thread.currentThread().setName(threadName);
        }
        if (cancelled) {
            return;
        }
        // If doInBackground throws, onComplete is never posted.
        doInBackground();
        // 后台进行的任务完成，主线程回调通知完成
        MainTaskScheduler.postToMain(new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        });
    }

    /**
     * 指定执行任务时使用的线程名
     */
    public PriorityTask(String taskName) {
        threadName = taskName;
    }

    /**
     * 真正的任务逻辑
     */
    abstract public void doInBackground();

    /**
     * 任务执行完成
     */
    public void onComplete() {

    }
}
