package com.ralvevo.jalsalia.commons.utils.task;

import h.f;
import h.g;

import java.util.concurrent.Callable;

/**
 * 异步任务 帮助类
 */

public class TaskUtil {

    /**
     * The value from listener.onConnection is wrapped in the task, and whatever task.x() yields
     * for it is handed to onFinish.
     */
    public static <T> void asyncTask(final ITaskListener<T> listener) {
        g.f(new Callable<T>() {

            @Override
            public T call() throws Exception {
                return listener.onConnection();
            }

        }).m(new f<T, Void>() {

            @Override
            public Void then(g<T> task) throws Exception {
                listener.onFinish(task.x());
                return null;
            }

        }, g.b);
    }
}
