package com.synerel.vcsp.common.task;

/**
 * The steps of a task run by VCSPTaskHandler: onConnection on a background thread, then one of
 * onProcessData, onException or onCancel on the main thread. args are those given to asyncTask.
 */
public interface VCSPOnTaskHandlerListener {

    Object onConnection(int taskCode, Object... args) throws Exception;

    void onProcessData(int taskCode, Object data, Object... args) throws Exception;

    void onException(int taskCode, Exception e, Object... args);

    void onCancel(int taskCode, Object... args);
}
