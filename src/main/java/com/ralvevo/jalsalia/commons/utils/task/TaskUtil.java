package com.ralvevo.jalsalia.commons.utils.task;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

/**
 * 异步任务 帮助类
 */

public class TaskUtil {

    /**
     * The value from listener.onConnection is wrapped in the task, and whatever task.getResult() yields
     * for it is handed to onFinish.
     */
    public static <T> void asyncTask(final ITaskListener<T> listener) {
        Task.callInBackground(new Callable<T>() {

            @Override
            public T call() throws Exception {
                return listener.onConnection();
            }

        }).continueWith(new Continuation<T, Void>() {

            @Override
            public Void then(Task<T> task) throws Exception {
                listener.onFinish(task.getResult());
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
    }
}
