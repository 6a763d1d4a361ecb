/*
 * Runs numbered jobs on a background executor and delivers each outcome to a TaskListener on the
 * UI thread. It tracks unfinished jobs, so a ProcessListener hears onProcessStart when the tracked
 * list goes from empty to non-empty and onProcessFinish when it drains. createTask starts the work
 * through runTask, attaches the result continuation, then registers the source with addTask; the
 * continuation later calls removeTask. cancelAllTasks cancels every tracked source at once and
 * clears the list.
 */
package app.task2;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import vcsp.util.LogUtils2;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class TaskManager {

    private TaskListener listener;
    /**
     * Sources of pending tasks, added by createTask and removed by the UI-thread continuation or
     * by cancelAllTasks.
     */
    private ArrayList<Task<Object>.TaskCompletionSource> tasks = new ArrayList<Task<Object>.TaskCompletionSource>();
    private ProcessListener processListener;

    public interface ProcessListener {
        void onProcessStart();

        void onProcessFinish();
    }

    public TaskManager(TaskListener listener) {
        this.listener = listener;
    }

    private void addTask(Task<Object>.TaskCompletionSource task) {
        // A task that has already completed is not tracked, so it fires no start event.
        if (task != null && !task.getTask().isCompleted()) {
            if (processListener != null) {
                // 只有当tasks为空时才触发开始事件。
                if (tasks.isEmpty()) {
                    processListener.onProcessStart();
                }
            }
            tasks.add(task);
        }
    }

    /**
     * Settles the returned source with the callable's result via trySetResult, or with its exception via
     * trySetError after logging it.
     */
    public static <TResult> Task<TResult>.TaskCompletionSource runTask(final Callable<TResult> callable, Executor executor) {
          // Because the trySet calls are used, a source already cancelled by cancelAllTasks stays
          // cancelled and the late result or error is dropped.
          final Task.TaskCompletionSource source = Task.create();
            executor.execute(new Runnable() {
              @Override
              public void run() {
                try {
                  TResult result = callable.call();
                  source.trySetResult(result);
                } catch (Exception e) {
                  LogUtils2.errorWithCaller(TaskManager.class, "error in TaskHandler", e);
                  source.trySetError(e);
                }
              }
            });
          return source;
    }

    private void removeTask(Task<Object>.TaskCompletionSource task) {
        if (task != null) {
            // Checking removed stops a continuation whose task was already cleared by
            // cancelAllTasks from firing a second onProcessFinish.
            boolean removed = tasks.remove(task);
            if (processListener != null) {
                // 只有当tasks为空时才触发完成事件。
                if (removed && tasks.isEmpty()) {
                    processListener.onProcessFinish();
                }
            }
        }
    }

    public Task<Object>.TaskCompletionSource createTask(int taskId, Object... objects) {
        final int mTaskId = taskId;
        final Object[] mObjects = objects;
        // onConnection runs on the background executor; a null listener makes the task fault with
        // IllegalArgumentException.
        Task<Object>.TaskCompletionSource task = runTask(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (listener != null) {
                    return listener.onConnection(mTaskId, mObjects);
                }
                throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
            }
        }, Task.BACKGROUND_EXECUTOR);
        final Task<Object>.TaskCompletionSource finalTask = task;
        // Dispatches one callback: onCancel when the task was cancelled, else onException when it faulted, else
        // onProcessData with the result.
        task.getTask().continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                // With no listener the task is untracked, and the continuation's own task faults
                // instead of any callback running.
                if (listener == null) {
                    removeTask(finalTask);
                    throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
                }
                try {
                    if (task.isCancelled()) {
                        listener.onCancel(mTaskId, mObjects);
                    } else {
                        if (task.isFaulted()) {
                            listener.onException(mTaskId, task.getError(), mObjects);
                        } else {
                            listener.onProcessData(mTaskId, task.getResult(), mObjects);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the listener callbacks are logged and swallowed so that
                    // removeTask below still runs.
                    LogUtils2.errorWithCaller(TaskManager.class, "error in TaskHandler", e);
                }
                removeTask(finalTask);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        // A job that finished before this point is skipped, so neither onProcessStart nor
        // onProcessFinish fires for it, because its continuation's removeTask finds nothing.
        addTask(task);
        return task;
    }

    public void cancelAllTasks() {
        LogUtils2.info(TaskManager.class, "cancelAllTask");
        if (tasks != null && !tasks.isEmpty()) {
            int tasksSize = tasks.size();
            LogUtils2.info(TaskManager.class, "cancelTask size = " + tasksSize);
            for (TaskCompletionSource<Object> task : tasks) {
                if (task != null) {
                    // The list is cleared directly and onProcessFinish fires once below; a
                    // cancelled task's continuation later finds nothing to remove.
                    task.trySetCancelled();
                }
            }
            tasks.clear();
            if (processListener != null) {
                // This fires only when something was tracked, since an empty list skips the whole
                // block.
                processListener.onProcessFinish();
            }
        }
    }

    public void setProcessListener(ProcessListener processListener) {
        this.processListener = processListener;
    }

}
