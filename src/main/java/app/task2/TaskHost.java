/*
 * Base class that owns a TaskManager wired back to itself as both task listener and process
 * listener, so subclasses override only the callbacks they need. Every default here does nothing,
 * and onConnection returns null. startTask hands the id and arguments to the manager, and
 * cancelAll cancels everything the manager tracks.
 */
package app.task2;

import bolts.Task;

public abstract class TaskHost implements TaskListener, TaskManager.ProcessListener {

    private TaskManager taskManager;

    public TaskHost() {
        taskManager = new TaskManager(this);
        taskManager.setProcessListener(this);
    }

    public Task<Object>.TaskCompletionSource startTask(int taskId, Object... objects) {
        return taskManager.createTask(taskId, objects);
    }

    public void cancelAll() {
        if (taskManager != null) {
            taskManager.cancelAllTasks();
        }
    }

    @Override
    public void onProcessStart() {

    }

    @Override
    public void onProcessFinish() {

    }

    @Override
    public Object onConnection(int taskId, Object... objects) throws Exception {
        return null;
    }

    @Override
    public void onCancel(int taskId, Object... objects) {

    }

    @Override
    public void onException(int taskId, Exception e, Object... objects) {

    }

    @Override
    public void onProcessData(int taskId, Object result, Object... objects) throws Exception {

    }

}
