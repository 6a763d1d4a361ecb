/*
 * Callbacks for one task, keyed by an int action and the caller's params; onException has an empty
 * default, so an implementer must supply only onConnection, onProcessData and onCancel.
 */
package com.ralvevo.jalsalia.commons.task;

/**
 * TaskHandler的回调：onConnection在后台线程执行，其余在UI线程
 */
public interface OnTaskHandlerListener {
    Object onConnection(int action, Object... params) throws Exception;

    void onProcessData(int action, Object data, Object... params) throws Exception;

    default void onException(int action, Exception exception, Object... params) {
    }

    void onCancel(int action, Object... params);
}
