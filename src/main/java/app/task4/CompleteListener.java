/*
 * Callback invoked with the Task once that task completes.
 */
package app.task4;

public interface CompleteListener<T> {
    void onComplete(Task<T> task);
}
