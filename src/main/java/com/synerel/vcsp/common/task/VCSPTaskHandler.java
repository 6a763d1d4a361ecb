/*
 * Runs numbered tasks for a listener and tracks the pending ones in a list. asyncTask sends
 * onConnection to the background executor. A UI-thread continuation then routes the outcome to
 * onCancel, onException or onProcessData and removes the task from the list. The status listener
 * hears onProcessStart when the list goes from empty to non-empty and onProcessFinish when it
 * empties again. Both cancel paths also remove tasks from the list, so each later removal is a
 * no-op.
 */
package com.synerel.vcsp.common.task;

import bolts.Task;
import bolts.Continuation;
import bolts.TaskCompletionSource;
import com.synerel.vcsp.common.utils.VCSPMyLog;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * 异步任务处理：声明taskList并执行任务和管理任务
 *
 */
public class VCSPTaskHandler {

    private VCSPOnTaskHandlerListener mOnTaskHandlerListener;
    /**
     * Holds only sources still pending; its emptiness drives the start and finish events.
     */
    private ArrayList<TaskCompletionSource> taskList = new ArrayList<TaskCompletionSource>();

    public VCSPTaskHandler(VCSPOnTaskHandlerListener l) {
        mOnTaskHandlerListener = l;
    }

    private void addTaskList(TaskCompletionSource taskCompletionSource) {
        // A source the background already finished is not added, so it fires no start event, and
        // its later removal finds nothing and fires no finish event.
        if (taskCompletionSource != null && !taskCompletionSource.getTask().isCompleted()) {
            if(mOnTaskStatusListener != null && taskList.isEmpty()){
                mOnTaskStatusListener.onProcessStart();
            }
            taskList.add(taskCompletionSource);
        }
    }

    private void removeTaskList(TaskCompletionSource taskCompletionSource) {
        if (taskCompletionSource != null) {
            // Fires only if the remove actually removed something, so repeated removals of one
            // source never fire onProcessFinish twice.
            if(taskList.remove(taskCompletionSource) && mOnTaskStatusListener != null && taskList.isEmpty()){
                mOnTaskStatusListener.onProcessFinish();
            }
        }
    }

    /**
     * 异步执行任务，并维护一个任务列表，执行中的任务会加入列表，结束后移出
     */
    public TaskCompletionSource asyncTask(final int taskCode, final Object... args) {
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A null listener makes the source faulted via trySetError; the continuation below
                // then also sees null and throws.
                if (mOnTaskHandlerListener == null) {
                    throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
                }
                return mOnTaskHandlerListener.onConnection(taskCode, args);
            }
        };
        final TaskCompletionSource taskCompletionSource = callAndReturnTaskCompletionSource(callable, Task.BACKGROUND_EXECUTOR);
        taskCompletionSource.getTask().continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                if (mOnTaskHandlerListener == null) {
                    removeTaskList(taskCompletionSource);
                    throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
                }
                try {

                    // A task cancelled by cancelTask or cancelAllTask lands here even if its
                    // background call is still running; that call's later trySetResult returns
                    // false and its result is dropped.
                    if (task.isCancelled()) {
                        mOnTaskHandlerListener.onCancel(taskCode, args);
                    } else if (task.isFaulted()) {
                        mOnTaskHandlerListener.onException(taskCode, task.getError(), args);
                    } else {
                        mOnTaskHandlerListener.onProcessData(taskCode, task.getResult(), args);
                    }
                } catch (Exception e) {
                    VCSPMyLog.error(VCSPTaskHandler.class, "error in TaskHandler", e);
                }
                removeTaskList(taskCompletionSource);

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        // Added only after the continuation is registered; the caller can keep the returned source
        // and pass it to cancelTask.
        addTaskList(taskCompletionSource);
        return taskCompletionSource;
    }

    /**
     * 在 executor 中执行 callable，并返回对应的可取消任务源
     */
    public static <TResult> TaskCompletionSource callAndReturnTaskCompletionSource(final Callable<TResult> callable, Executor executor) {
        final TaskCompletionSource tcs = Task.create();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // trySet rather than set, so a source already cancelled is left unchanged
                    // instead of throwing.
                    tcs.trySetResult(callable.call());
                } catch (Exception e) {
                    VCSPMyLog.error(VCSPTaskHandler.class, "error in TaskHandler", e);
                    tcs.trySetError(e);
                }
            }
        });
        return tcs;
    }

    /**
     * Clears the list directly, without removeTaskList, and fires onProcessFinish once; the
     * cancelled tasks' continuations then find nothing to remove.
     */
    public void cancelAllTask() {
        VCSPMyLog.info(VCSPTaskHandler.class, "cancelAllTask");
        if (taskList != null && !taskList.isEmpty()) {

            int size = taskList.size();
            VCSPMyLog.info(VCSPTaskHandler.class, "cancelTask size = " + size);

            Iterator<TaskCompletionSource> it = taskList.iterator();
            while (it.hasNext()) {
                TaskCompletionSource taskCompletionSource = it.next();
                if (taskCompletionSource != null) {
                    taskCompletionSource.trySetCancelled();
                }
            }
            taskList.clear();
            if (mOnTaskStatusListener != null) {
                mOnTaskStatusListener.onProcessFinish();
            }
        }

    }

    /**
     * Removes before cancelling, so onProcessFinish can fire before onCancel. Returns false if the
     * task had already finished or been cancelled.
     */
    public boolean cancelTask(TaskCompletionSource taskCompletionSource) {
        if (taskCompletionSource != null) {
            removeTaskList(taskCompletionSource);
            return taskCompletionSource.trySetCancelled();
        }
        return false;
    }

    public VCSPOnTaskHandlerListener getTaskHandlerListener() {
        return mOnTaskHandlerListener;
    }

    public boolean hasTaskRunning(){
        return !taskList.isEmpty();
    }

    public interface OnTaskStatusListener {
        void onProcessStart();
        void onProcessFinish();
    }

    /**
     * May stay null or be set after construction; while it is null, start and finish events are
     * skipped.
     */
    private OnTaskStatusListener mOnTaskStatusListener;

    public void setOnTaskStatusListener(OnTaskStatusListener l){
        mOnTaskStatusListener = l;
    }
}
