/*
 * Callbacks a TaskManager invokes: onConnection does the work in the background, and the others
 * receive its outcome.
 */
package app.task2;

public interface TaskListener {

    Object onConnection(int taskId, Object... objects) throws Exception;

    void onCancel(int taskId, Object... objects);

    void onException(int taskId, Exception e, Object... objects);

    void onProcessData(int taskId, Object result, Object... objects) throws Exception;

}
