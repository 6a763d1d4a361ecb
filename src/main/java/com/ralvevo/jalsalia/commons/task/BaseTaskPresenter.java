/*
 * Base presenter that registers itself with a TaskHandler both as the work listener and as the
 * start/finish listener. A subclass overrides onConnection for the background work and the
 * UI-thread hooks for results, errors, cancels and busy state. Every hook is empty by default.
 */
package com.ralvevo.jalsalia.commons.task;

import bolts.Task;

public abstract class BaseTaskPresenter implements OnTaskHandlerListener, TaskHandler.OnTaskStatusListener {

    private TaskHandler taskHandler;

    public BaseTaskPresenter(){
        taskHandler = new TaskHandler(this);

        taskHandler.setOnTaskStatusListener(this);
    }

    protected Task<Object>.TaskCompletionSource asyncTask(int action, Object... params){
        return taskHandler.asyncTask(action, params);
    }

    public void cancelAllTask(){
        if(taskHandler != null){
            taskHandler.cancelAllTask();
        }
    }

    public boolean cancelTask(Task<Object>.TaskCompletionSource taskCompletionSource){
        return taskHandler.cancelTask(taskCompletionSource);
    }

    protected Object getParam(int index, Object[] params){
        if(params == null)
            return null;

        // An index past the end yields null rather than throwing; for example, index 2 on a
        // two-element array returns null.
        return (params.length > index) ? params[index] : null;
    }

    protected String getParamString(int index, Object[] params){
        // A missing value becomes the four-character string "null", not a null reference.
        return String.valueOf(getParam(index, params));
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        return null;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {

    }

    @Override
    public void onException(int action, Exception exception, Object... params) {

    }

    @Override
    public void onCancel(int action, Object... params) {

    }

    @Override
    public void onProcessStart() {

    }

    @Override
    public void onProcessFinish() {

    }
}
