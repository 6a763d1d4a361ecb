/*
 * Static helpers for Task. await first calls checkNotMainThread, then blocks until the task ends
 * and returns TaskInternals.getResult. callInBackground passes the Callable and the shared I/O
 * executor to TaskInternals.call.
 */
package app.task4;

import app.taskimpl.TaskInternals;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {
    private static TaskInternals taskInternals = new TaskInternals();

    public static <TResult> TResult await(Task<TResult> task)
            throws ExecutionException, InterruptedException {
        TaskInternals.checkNotMainThread("await must not be called on the UI thread");

        // A task that has already finished returns at once, without registering listeners or
        // waiting.
        if (task.isComplete()) {
            return TaskInternals.getResult(task);
        }
        // block until the task reports success or failure
        TaskInternals.AwaitListener listener = new TaskInternals.AwaitListener<>();
        task.addOnSuccessListener(listener).addOnFailureListener(listener);
        listener.latch.await();
        return TaskInternals.getResult(task);
    }

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return taskInternals.call(TaskExecutors.getIoExecutor(), callable);
    }
}
