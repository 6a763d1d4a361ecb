/*
 * Runs numbered actions in the background through a listener and reports each outcome on the UI
 * thread. It keeps a list of pending tasks so a status listener hears when the first one starts
 * and when the last one ends. asyncTask calls onConnection on the background executor, chains a
 * UI-thread continuation that dispatches onCancel, onException or onProcessData and then drops the
 * task from the list, and finally adds the task to the list. cancelAllTask and cancelTask cancel
 * through the completion source, which makes the continuation report onCancel; the background call
 * keeps running, but its later result is discarded.
 */
package com.ralvevo.jalsalia.commons.task;

import bolts.Continuation;
import bolts.Task;

import com.ralvevo.jalsalia.commons.MyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class TaskHandler {

    public interface OnTaskStatusListener {
        void onProcessStart();
        void onProcessFinish();
    }

    private OnTaskHandlerListener mOnTaskHandlerListener;
    private ArrayList<Task<Object>.TaskCompletionSource> taskList = new ArrayList<Task<Object>.TaskCompletionSource>();

    private OnTaskStatusListener mOnTaskStatusListener;

    public TaskHandler(OnTaskHandlerListener listener) {
        mOnTaskHandlerListener = listener;
    }

    private void addTaskList(Task<Object>.TaskCompletionSource taskCompletionSource) {
        // A task that has already finished is not tracked, so it neither starts nor ends the busy
        // state.
        if (taskCompletionSource != null && !taskCompletionSource.getTask().isCompleted()) {
            // Fires only when the list goes from empty to non-empty; with two overlapping tasks,
            // onProcessStart fires once, for the first.
            if (mOnTaskStatusListener != null && taskList.isEmpty()) {
                mOnTaskStatusListener.onProcessStart();
            }
            taskList.add(taskCompletionSource);
        }
    }

    public static <TResult> Task<TResult>.TaskCompletionSource callAndReturnTaskCompletionSource(final Callable<TResult> callable, final Executor executor) {
        final Task.TaskCompletionSource tcs = Task.create();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    TResult result = callable.call();
                    // trySetResult instead of setResult, so a source that was already cancelled
                    // drops the late result instead of throwing.
                    tcs.trySetResult(result);
                } catch (Exception e) {
                    MyLog.error(TaskHandler.class, "error in TaskHandler", e);
                    tcs.trySetError(e);
                    e.printStackTrace();
                }
            }

        });
        return tcs;
    }

    private void removeTaskList(Task<Object>.TaskCompletionSource taskCompletionSource) {
        if (taskCompletionSource != null) {
            // Only a removal that actually happened and left the list empty fires onProcessFinish,
            // so a source already removed by cancelTask or cancelAllTask does not fire it again.
            if (taskList.remove(taskCompletionSource) && mOnTaskStatusListener != null && taskList.isEmpty()) {
                mOnTaskStatusListener.onProcessFinish();
            }
        }
    }

    public Task<Object>.TaskCompletionSource asyncTask(final int action, final Object... params) {
        final Task.TaskCompletionSource taskCompletionSource = callAndReturnTaskCompletionSource(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                if (mOnTaskHandlerListener != null) {
                    return mOnTaskHandlerListener.onConnection(action, params);
                } else {
                    // Thrown inside the background call, so it faults the task instead of reaching
                    // the caller of asyncTask.
                    throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
                }
            }
        }, Task.BACKGROUND_EXECUTOR);

        taskCompletionSource.getTask().continueWith(new Continuation<Object, Object>() {

            @Override
            public Object then(Task<Object> task) throws Exception {
                if(mOnTaskHandlerListener != null){
                    // Listener exceptions are caught so that removeTaskList below still runs and
                    // the busy state can end.
                    try {
                        if (task.isCancelled()) {
                            mOnTaskHandlerListener.onCancel(action, params);
                        }else if(task.isFaulted()){
                            mOnTaskHandlerListener.onException(action,task.getError(),params);
                        } else {
                            mOnTaskHandlerListener.onProcessData(action, task.getResult(), params);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    removeTaskList(taskCompletionSource);
                    throw new IllegalArgumentException("mOnTaskHandlerListener can not be null.");
                }

                removeTaskList(taskCompletionSource);

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        // Added only after the continuation is chained; if the task has already completed by this
        // point, addTaskList skips it.
        addTaskList(taskCompletionSource);

        return taskCompletionSource;
    }

    public void cancelAllTask() {
        MyLog.info(TaskHandler.class, "cancelAllTask");

        if (taskList == null || taskList.isEmpty())
            return;

        int size = taskList.size();
        MyLog.info(TaskHandler.class, "cancelTask size = " + size);

        Iterator<Task<Object>.TaskCompletionSource> it = taskList.iterator();

        while (it.hasNext()) {
            Task<Object>.TaskCompletionSource taskCompletionSource = it.next();
            if (taskCompletionSource != null) {
                taskCompletionSource.trySetCancelled();
            }
        }
        // Clearing empties the list, so onProcessFinish fires once here. Each cancelled task's
        // continuation later finds nothing to remove.
        taskList.clear();
        if (mOnTaskStatusListener != null) {
            mOnTaskStatusListener.onProcessFinish();
        }
    }

    public boolean cancelTask(Task<Object>.TaskCompletionSource taskCompletionSource) {

        if (taskCompletionSource != null) {
            // Removed before cancelling, so onProcessFinish may fire here; the result is false
            // when the task had already completed.
            removeTaskList(taskCompletionSource);
            return taskCompletionSource.trySetCancelled();
        }
        return false;
    }

    public OnTaskHandlerListener getTaskHandlerListener() {
        return mOnTaskHandlerListener;
    }

    public boolean hasTaskRunning() {
        return !taskList.isEmpty();
    }

    public void setOnTaskStatusListener(OnTaskStatusListener listener) {
        mOnTaskStatusListener = listener;
    }
}
