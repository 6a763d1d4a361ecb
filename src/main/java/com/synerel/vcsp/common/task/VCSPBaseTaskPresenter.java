/*
 * Base class for presenters whose work runs through a VCSPTaskHandler that calls back into this
 * object. For each asyncTask, onConnection runs on a background thread. Then onCancel, onException
 * or onProcessData runs on the UI thread. onProcessStart and onProcessFinish mark the handler's
 * task list going from empty to busy and back. Every hook is a no-op here, so subclasses override
 * only what they use.
 */
package com.synerel.vcsp.common.task;

import bolts.TaskCompletionSource;


/**
 * 异步请求封装，执行任务，异常捕获
 */
public abstract class VCSPBaseTaskPresenter implements VCSPOnTaskHandlerListener,
        VCSPTaskHandler.OnTaskStatusListener {

    private VCSPTaskHandler taskHandler;

    public VCSPBaseTaskPresenter() {
        taskHandler = new VCSPTaskHandler(this);
        taskHandler.setOnTaskStatusListener(this);
    }

    /**
     * 任务执行前的相关操作，根据taskCode传的参数执行相关任务
     *
     * @see VCSPTaskHandler#asyncTask(int, Object...)
     */
    protected TaskCompletionSource asyncTask(int taskCode, Object... args) {
        return taskHandler.asyncTask(taskCode, args);
    }

    /**
     * call the onCancel()
     *
     */
    public void cancelAllTask() {
        if (taskHandler != null) {
            taskHandler.cancelAllTask();
        }
    }

    public boolean cancelTask(TaskCompletionSource taskCompletionSource) {
        return taskHandler.cancelTask(taskCompletionSource);
    }

    /**
     * Returning null by default means onProcessData receives null data unless a subclass overrides
     * this.
     */
    @Override
    public Object onConnection(int taskCode, Object... params) throws Exception {
        return null;
    }

    @Override
    public void onCancel(int taskCode, Object... params) {
    }

    @Override
    public void onException(int taskCode, Exception exception, Object... params) {
    }

    @Override
    public void onProcessData(int taskCode, Object data, Object... params) throws Exception {
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onProcessFinish() {
    }
}
