/*
 * Producer side of a Task: it owns one TaskImpl, hands it out through getTask, and completes it
 * with setResult or setException.
 */
package app.task4;

import app.taskimpl.TaskImpl;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task;

    public TaskCompletionSource() {
        this.task = new TaskImpl<TResult>();
    }

    public Task<TResult> getTask() {
        return task;
    }
    public void setException(Exception e) {
        task.setException(e);
    }
    public void setResult(TResult result) {
        task.setResult(result);
    }
}
