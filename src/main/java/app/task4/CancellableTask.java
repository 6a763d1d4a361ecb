/*
 * Callback that can be cancelled and is told when a Task finishes.
 */
package app.task4;

public interface CancellableTask<TResult> {
    void cancel();

    void onComplete(Task<TResult> task);
}
