/*
 * Runs a background job with lifecycle callbacks. execute stores the params, calls onPreExecute on
 * the calling thread and hands mFuture to ThreadHelper.execute. The future runs mWorker, which
 * marks the task invoked, applies mPriority, calls doInBackground and posts finish through
 * ThreadHelper.runOnUiThread. finish calls onCancelled if cancel was ever called, otherwise
 * onPostExecute. The done hook posts a null result only when cancellation kept mWorker from
 * starting.
 */
package com.synerel.sdk.utils_lib.thread;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("WeakerAccess")
public abstract class WorkTask<Params, Progress, Result> {
    /**
     * Set by cancel and read from other threads by finish and publishProgress, hence atomic.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Becomes true once mWorker starts; done checks it so that at most one result is posted,
     * either from mWorker or from done.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private int mPriority = Process.THREAD_PRIORITY_BACKGROUND;

    //Callable 是可以有返回值的。
    private WorkerRunnable<Params, Result> mWorker = new WorkerRunnable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            mTaskInvoked.set(true);

            // Applied to whichever thread ends up running the job, on every run.
            Process.setThreadPriority(mPriority);
            Result result = doInBackground(mParams);
            // postResult returns its argument unchanged, so this value also becomes the future's
            // result.
            return postResult(result);
        }
    };

    private ComparableFutureTask<Result> mFuture = new ComparableFutureTask<Result>(mWorker) {
        @Override
        protected void done() {
            try {
                // A normal finish posts nothing here because mTaskInvoked is already true.
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                // An exception thrown by doInBackground resurfaces here, unwrapped to its cause,
                // on the thread that ran the future.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // Cancelled before mWorker started, so null is posted and finish still reaches
                // onCancelled.
                postResultIfNotInvoked(null);
            }
        }
    };

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
    }

    private Result postResult(Result result) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish(result);
            }
        });
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get())
            postResult(result);
    }

    /**
     * 尝试取消任务，如果还没有执行doInbackground，doInbackground也会取消
     * 但是如果doInbackground中逻辑没有检查isCancelled,那也无法阻止它执行完毕
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancelling the future, so finish, reached from done, already sees
        // the task as cancelled; the return is false if the future had already completed or been
        // cancelled.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    @SuppressWarnings("unchecked")
    public void execute(Params... params) {
        // A second execute would call onPreExecute again, but FutureTask.run does nothing once the
        // future has run or been cancelled.
        mWorker.mParams = params;
        onPreExecute();
        ThreadHelper.execute(new ProvityRunnable() {

            @Override
            public void job() {
                mFuture.run();
            }
        });
    }

    /**
     * 判断任务是否已被取消
     */
    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Runs on the UI thread after @see #cancel(boolean) is invoked and
     * @see #doInBackground(Object[]) has finished.
     *
     */
    protected void onCancelled() {
    }

    /**
     * 一旦执行了cancel并且doBackground遇到了这个语句，方法也不会继续往下执行了
     */
    @SuppressWarnings("unchecked")
    protected final void publishProgress(Progress... values) {
        // After cancel, progress updates are dropped instead of posted.
        if (isCancelled())
            return;
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    protected void onProgressUpdate(Progress... values) {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected abstract void onPreExecute();

    protected void onPostExecute(Result result) {
    }

    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        /**
         * Filled by execute before the future runs and read by call.
         */
        Params[] mParams;
    }

}
