package com.synerel.vcsp.common.task;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.synerel.vcsp.common.utils.VCSPMyLog;

import h.c;
import h.e_2;
import h.f;
import h.g;

import java.util.concurrent.Callable;

/**
 * 基类，开启线程的同时可以取消任务
 */
public class VCSPBaseCancelablePresenter {

    /**
     * 取消任务 令牌源
     */
    protected e_2 mCancellationTokenSource;
    /**
     * 取消任务 令牌
     */
    protected c mCancellationToken;

    public VCSPBaseCancelablePresenter() {
        // The token is created once here and shared by every task started with canCancelable true,
        // so cancel() applies to all of them at once.
        mCancellationTokenSource = new e_2();
        mCancellationToken = mCancellationTokenSource.d();
    }

    public void cancel() {
        try {
            if (mCancellationTokenSource != null) {
                mCancellationTokenSource.a();
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPBaseCancelablePresenter.class, e);
        }
    }

    public static boolean isTaskCompleted(@NonNull g task) {
        return !task.z() && !task.B();
    }

    public static boolean isTaskCanceled(@NonNull g task) {
        return task.z();
    }

    public static boolean isTaskFailed(@NonNull g task) {
        return task.B();
    }

    /**
     * No-op defaults so callers override only what they need; the default background call returns
     * null, which then reaches onSuccess.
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


    public <TTaskResult> void executeTask(@NonNull TaskCallback<TTaskResult> callback) {
        executeTask(callback, true);
    }

    /**
     * With canCancelable false the continuation is registered without this presenter's token.
     */
    public <TTaskResult> void executeTask(@NonNull final TaskCallback<TTaskResult> callback, boolean canCancelable) {
        g.f(new Callable<TTaskResult>() {
            @Override
            public TTaskResult call() throws Exception {
                return callback.callInBackground();
            }
        }).n(new f() {
            @Override
            public Void then(g task) throws Exception {
                // A task neither canceled nor failed goes to onSuccess, a failed one to onFailed;
                // a canceled one gets no callback.
                if (VCSPBaseCancelablePresenter.isTaskCompleted(task)) {
                    callback.onSuccess((TTaskResult) task.x());
                } else if (VCSPBaseCancelablePresenter.isTaskFailed(task)) {
                    callback.onFailed(task.w());
                }

                return null;
            }
        }, g.b, canCancelable ? mCancellationToken : null);
    }
}
