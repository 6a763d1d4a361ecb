/*
 * Runs a callback's work on a Bolts background thread, then reports its result or error on the UI
 * thread. Each instance owns one cancellation token source, shared by every task started with
 * canCancelable true. Calling cancel() cancels that token, so the UI-thread continuation of those
 * tasks is skipped and neither onSuccess nor onFailed runs. A cancelled Bolts token stays
 * cancelled, so cancellable tasks started after cancel() also get no callback.
 */
package com.synerel.vcsp.common.task;

import bolts.Task;
import bolts.Continuation;
import bolts.CancellationTokenSource;
import bolts.CancellationToken;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.synerel.vcsp.common.utils.VCSPMyLog;


import java.util.concurrent.Callable;

/**
 * 基类，开启线程的同时可以取消任务
 */
public class VCSPBaseCancelablePresenter {

    /**
     * 取消任务 令牌源
     */
    protected CancellationTokenSource mCancellationTokenSource;
    /**
     * 取消任务 令牌
     */
    protected CancellationToken mCancellationToken;

    public VCSPBaseCancelablePresenter() {
        mCancellationTokenSource = new CancellationTokenSource();
        mCancellationToken = mCancellationTokenSource.getToken();
    }

    public void cancel() {
        try {
            if (mCancellationTokenSource != null) {
                mCancellationTokenSource.cancel();
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPBaseCancelablePresenter.class, e);
        }
    }

    /**
     * Checks only "not cancelled and not faulted", not isCompleted, so it means success only for a
     * task that has already finished, as in a continuation.
     */
    public static boolean isTaskCompleted(@NonNull Task task) {
        return !task.isCancelled() && !task.isFaulted();
    }

    public static boolean isTaskCanceled(@NonNull Task task) {
        return task.isCancelled();
    }

    public static boolean isTaskFailed(@NonNull Task task) {
        return task.isFaulted();
    }

    /**
     * Has no-op defaults, so subclasses override only the hooks they need; if callInBackground is
     * not overridden, onSuccess receives null.
     */
    public static class TaskCallbackAdapter<TTaskResult> implements TaskCallback<TTaskResult> {

        @Override
        public TTaskResult callInBackground() throws Exception {
            return null;
        }

        @Override
        public void onSuccess(TTaskResult result) {
        }

        @Override
        public void onFailed(Exception e) {
        }
    }

    public interface TaskCallback<TTaskResult> {

        @WorkerThread
        TTaskResult callInBackground() throws Exception;

        @UiThread
        void onSuccess(TTaskResult result);

        @UiThread
        void onFailed(Exception error);
    }


    /**
     * Defaults to cancellable, tying the callback to this presenter's shared token.
     */
    public <TTaskResult> void executeTask(@NonNull TaskCallback<TTaskResult> callback) {
        executeTask(callback, true);
    }

    /**
     * With canCancelable false the continuation gets a null token, so cancel() cannot suppress
     * this callback.
     */
    public <TTaskResult> void executeTask(@NonNull final TaskCallback<TTaskResult> callback, boolean canCancelable) {
        Task.callInBackground(new Callable<TTaskResult>() {
            @Override
            public TTaskResult call() throws Exception {
                return callback.callInBackground();
            }
        }).continueWith(new Continuation() {
            @Override
            public Void then(Task task) throws Exception {
                if (VCSPBaseCancelablePresenter.isTaskCompleted(task)) {
                    callback.onSuccess((TTaskResult) task.getResult());
                } else if (VCSPBaseCancelablePresenter.isTaskFailed(task)) {
                    callback.onFailed(task.getError());
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, canCancelable ? mCancellationToken : null);
    }
}
