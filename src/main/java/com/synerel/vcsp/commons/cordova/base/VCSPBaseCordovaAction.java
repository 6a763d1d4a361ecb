/*
 * Base for actions that defaults to synchronous running: asyncAction and processData return null,
 * and execAction is left for subclasses. The constructor clears the flag and then calls
 * initIsNeedAsyncAction, so a subclass override decides the flag at construction time, and
 * setNeedAsyncAction can change it later.
 */
package com.synerel.vcsp.commons.cordova.base;

import android.content.Context;

import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public abstract class VCSPBaseCordovaAction implements VCSPIAction
{
    public static final String params = "params";
    protected boolean isNeedAsyncAction;

    public VCSPBaseCordovaAction()
    {
        this.isNeedAsyncAction = false;
        // This overridable call runs before any subclass field initializers, so an override should
        // only set the flag.
        initIsNeedAsyncAction();
    }


    /**  若该方法需异步执行 ，则需要重新写此方法，设this.isNeedAsyncAction = true;*/
    public void initIsNeedAsyncAction()
    {
        this.isNeedAsyncAction = false;
    }


    public boolean isNeedAsyncAction()
    {
        return isNeedAsyncAction;
    }

    public void setNeedAsyncAction(boolean isNeedAsyncAction)
    {
        this.isNeedAsyncAction = isNeedAsyncAction;
    }


    /**
     * Returns null unless overridden.
     */
    @Override
    public Object asyncAction(CordovaPlugin plugin, Context context, JSONArray args)
    {
          return null;
    }

    @Override
    public VCSPCordovaResult processData(CordovaPlugin plugin, Context context, JSONArray args, Object object)
    {
        return null;
    }
}
