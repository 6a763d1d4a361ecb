/*
 * Runs a callback's background work on a Bolts background thread and delivers its result or error
 * to that callback on the UI thread. executeTask starts the work with Task.call, then chains a
 * UI-thread continuation that uses the static status checks to choose onSuccess or onFailed. An
 * optional cancellation token, shared by the whole instance, can suppress that delivery. cancel
 * trips this token, so every continuation registered with cancelable set to true is skipped, but
 * the background work itself is not stopped.
 */
package com.ralvevo.jalsalia.commons.task;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.ralvevo.jalsalia.commons.MyLog;

import java.util.concurrent.Callable;

public class BaseCancelablePresenter {


    public static interface TaskCallback<TTaskResult>{

        /**
         * do in background thread
         */
        @WorkerThread
        TTaskResult callInBackground() throws Exception;

        /**
         * do in UI thread
         */
        @UiThread
        void onSuccess(TTaskResult result);

        @UiThread
        void onFailed(Exception error);

    }

    /**
     * No-op implementation so callers override only the callbacks they need; callInBackground
     * returns null unless overridden, and that null then reaches onSuccess as the result.
     */
    public static class TaskCallbackAdapter<TTaskResult> implements TaskCallback<TTaskResult>{

        @Override
        public TTaskResult callInBackground() throws Exception {
            return null;
        }

        @Override
        public void onSuccess(TTaskResult result) {

        }

        @Override
        public void onFailed(Exception error) {

        }
    }

    /**
     * One source per instance, and once cancelled it stays cancelled, so cancelable tasks started
     * after cancel also skip their callbacks.
     */
    protected CancellationTokenSource mCancellationTokenSource = new CancellationTokenSource();

    protected CancellationToken mCancellationToken = mCancellationTokenSource.getToken();

    /**
     * 判断是否真正的成功完成
     */
    public static boolean isTaskCompleted(@NonNull Task<?> task){
        // True only when the task ended with a result, whether or not that result is null.
        return !task.isCancelled() && !task.isFaulted();
    }

    /**
     * 判断是否是真正的取消
     */
    public static boolean isTaskCanceled(@NonNull Task<?> task){
        return task.isCancelled();
    }

    /**
     * 判断是否是任务失败
     */
    public static boolean isTaskFailed(@NonNull Task<?> task){
        return task.isFaulted();
    }


    public void cancel(){
        try{
            if(mCancellationTokenSource != null){
                mCancellationTokenSource.cancel();
            }
        }catch (Exception e){
            MyLog.error(BaseCancelablePresenter.class, e);
        }
    }

    public <TTaskResult> void executeTask(@NonNull final TaskCallback<TTaskResult> callback){
        executeTask(callback, true);
    }

    /**
     * With cancelable true the token is handed to continueWith, so after cancel the UI
     * continuation is not run and neither onSuccess nor onFailed is called; with false, null is
     * passed and a callback always fires.
     */
    public <TTaskResult> void executeTask(@NonNull final TaskCallback<TTaskResult> callback, boolean cancelable){
        Task.call(new Callable<TTaskResult>() {
            @Override
            public TTaskResult call() throws Exception {
                return callback.callInBackground();
            }
        }).continueWith(new Continuation<TTaskResult, Void>() {
            @Override
            public Void then(Task<TTaskResult> task) throws Exception {
                // A cancelled task matches neither branch, so no callback runs for it.
                if(isTaskCompleted(task)){
                    callback.onSuccess(task.getResult());
                }else if(isTaskFailed(task)){
                    callback.onFailed(task.getError());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, cancelable ? mCancellationToken : null);
    }
}
