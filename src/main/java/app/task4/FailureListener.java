/*
 * Callback that receives the exception of a failed operation.
 */
package app.task4;

public interface FailureListener {
    void onFailure(Exception e);
}
