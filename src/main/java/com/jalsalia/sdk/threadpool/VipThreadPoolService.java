/*
 * Wraps a Bolts Task behind the IVipThreadPool interface. callInBackground and delay replace the
 * task held by this same object and return it. continueWith and onSuccess create a new wrapper
 * whose task runs the continuation after the current one, passing this wrapper rather than the
 * Bolts task. The continuation therefore reads state through the getters here. The status getters
 * delegate to the current task and return null or false before any task is set.
 */
package com.jalsalia.sdk.threadpool;

import bolts.Continuation;
import bolts.Task;

import com.ralvevo.jalsalia.commons.api.middleware.api.IVipThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class VipThreadPoolService<R> implements IVipThreadPool<R> {

    /**
     * Volatile so that a task assigned on one thread is visible to others. It is null until
     * callInBackground or delay runs, and the chaining methods return null while it is null.
     */
    private volatile Task<?> mTask = null;

    @Override
    public IVipThreadPool<R> callInBackground(Callable<R> callable) {
        // Replaces any earlier task; wrappers chained before this call keep following the old
        // task.
        mTask = Task.callInBackground(callable);
        return this;
    }

    @Override
    public <ContinuationR> IVipThreadPool<ContinuationR> continueWith(final IVipThreadPool.IContinuation<R, ContinuationR> continuation) {
        if (mTask == null) {
            return null;
        }

        VipThreadPoolService<ContinuationR> task = new VipThreadPoolService<ContinuationR>();
        // The continuation is handed VipThreadPoolService.this, so it sees whatever mTask holds
        // when it runs, not necessarily the task it was chained to.
        task.mTask = ((Task<R>) mTask).continueWith(new Continuation<R, ContinuationR>() {
            @Override
            public ContinuationR then(Task<R> task) throws Exception {
                return continuation.then(VipThreadPoolService.this);
            }
        });

        return task;
    }

    @Override
    public IVipThreadPool delay(long delay) {
        // Task.delay completes after the given milliseconds with a null result, so getResult then
        // returns null.
        mTask = Task.delay(delay);
        return this;
    }

    @Override
    public Exception getError() {
        if (mTask != null) {
            return mTask.getError();
        }
        return null;
    }

    @Override
    public R getResult() {
        if (mTask != null) {
            // The cast to R is unchecked; after delay the stored task's result is null.
            return (R) mTask.getResult();
        }
        return null;
    }

    @Override
    public boolean isCancelled() {
        if (mTask != null) {
            return mTask.isCancelled();
        }
        return false;
    }

    @Override
    public boolean isCompleted() {
        if (mTask != null) {
            return mTask.isCompleted();
        }
        return false;
    }

    @Override
    public boolean isFaulted() {
        if (mTask != null) {
            return mTask.isFaulted();
        }
        return false;
    }

    @Override
    public <ContinuationR> IVipThreadPool<ContinuationR> onSuccess(final IVipThreadPool.IContinuation<R, ContinuationR> continuation) {
        if (mTask == null) {
            return null;
        }

        VipThreadPoolService<ContinuationR> task = new VipThreadPoolService<ContinuationR>();
        // Bolts onSuccess skips the continuation when the task faulted or was cancelled, and
        // passes that error or cancellation on to the new task.
        task.mTask = ((Task<R>) mTask).onSuccess(new Continuation<R, ContinuationR>() {
            @Override
            public ContinuationR then(Task<R> task) throws Exception {
                return continuation.then(VipThreadPoolService.this);
            }
        });

        return task;
    }

    @Override
    public <ContinuationR> IVipThreadPool<ContinuationR> continueWith(final IVipThreadPool.IContinuation<R, ContinuationR> continuation, Executor executor) {
        if (mTask == null) {
            return null;
        }

        VipThreadPoolService<ContinuationR> task = new VipThreadPoolService<ContinuationR>();
        // Runs the continuation on the given executor; the overload without one uses the Bolts
        // default executor.
        task.mTask = ((Task<R>) mTask).continueWith(new Continuation<R, ContinuationR>() {
            @Override
            public ContinuationR then(Task<R> task) throws Exception {
                return continuation.then(VipThreadPoolService.this);
            }
        }, executor);

        return task;
    }

    @Override
    public <ContinuationR> IVipThreadPool<ContinuationR> onSuccess(final IVipThreadPool.IContinuation<R, ContinuationR> continuation, Executor executor) {
        if (mTask == null) {
            return null;
        }

        VipThreadPoolService<ContinuationR> task = new VipThreadPoolService<ContinuationR>();
        // Same as onSuccess above, but the continuation runs on the given executor; faults and
        // cancellation still bypass it.
        task.mTask = ((Task<R>) mTask).onSuccess(new Continuation<R, ContinuationR>() {
            @Override
            public ContinuationR then(Task<R> task) throws Exception {
                return continuation.then(VipThreadPoolService.this);
            }
        }, executor);

        return task;
    }
}
