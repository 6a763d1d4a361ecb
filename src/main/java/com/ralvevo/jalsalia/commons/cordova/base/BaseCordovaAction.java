/*
 * Base for bridge actions, holding one flag that tells BaseCordovaPlugin whether to run the action
 * inline or through its task path. The asyncAction and processData defaults both return null.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;

import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 可以做线程拆分的action
 */
public abstract class BaseCordovaAction implements IAction {
    /**
     * 是否需要线程拆分
     */
    protected boolean isNeedAsyncAction = false;

    public BaseCordovaAction() {
        // This overridable call runs from the constructor, so a subclass override executes before
        // that subclass's own field initializers.
        initIsNeedAsyncAction();
    }

    public void initIsNeedAsyncAction() {
        isNeedAsyncAction = false;
    }

    public boolean isNeedAsyncAction() {
        return this.isNeedAsyncAction;
    }

    public void setNeedAsyncAction(boolean isNeedAsyncAction) {
        this.isNeedAsyncAction = isNeedAsyncAction;
    }

    /**
     * 异步执行，只运行在子线程中
     */
    @Override
    public Object asyncAction(CordovaPlugin base, Context ctx, JSONArray args){
        return null;
    }

    /**
     * 将异步执行的结果放到主线程中处理
     */
    @Override
    public CordovaResult processData(CordovaPlugin base, Context ctx, JSONArray args, Object result) {
        return null;
    }
}
