/*
 * Chainable background-task interface whose shape follows bolts Task: work starts with
 * callInBackground or delay, continuations run after completion or only on success, optionally on
 * a chosen Executor, and the result, error and cancel state are read after completion.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api;

import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public interface IVipThreadPool<R> {

    /**
     * Aliases of bolts executors so implementations and callers can pick background or UI-thread
     * execution without importing Task.
     */
    ExecutorService BACKGROUND_EXECUTOR = Task.BACKGROUND_EXECUTOR;
    Executor UI_THREAD_EXECUTOR = Task.UI_THREAD_EXECUTOR;


    <ContinuationR> IVipThreadPool<ContinuationR> continueWith(IVipThreadPool.IContinuation<R, ContinuationR> continuation);

    <ContinuationR> IVipThreadPool<ContinuationR> continueWith(IVipThreadPool.IContinuation<R, ContinuationR> continuation, Executor executor);

    <ContinuationR> IVipThreadPool<ContinuationR> onSuccess(IVipThreadPool.IContinuation<R, ContinuationR> continuation);

    <ContinuationR> IVipThreadPool<ContinuationR> onSuccess(IVipThreadPool.IContinuation<R, ContinuationR> continuation, Executor executor);

    IVipThreadPool<R> callInBackground(Callable<R> callable);

    IVipThreadPool delay(long delayMS);

    R getResult();

    boolean isCompleted();

    Exception getError();

    boolean isFaulted();

    boolean isCancelled();

    /**
     * A callback that receives the finished pool and returns the value for the next task in the
     * chain; a thrown exception becomes that task's error.
     */
    public interface IContinuation<R, ContinuationR> {

        ContinuationR then(IVipThreadPool<R> pool) throws Exception;
    }

}
