/*
 * Contract for an action: execAction returns a result directly, while asyncAction returns an
 * Object. processData takes the same arguments plus an Object, which matches the type asyncAction
 * returns.
 */
package com.synerel.vcsp.commons.cordova.base;

import android.content.Context;

import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 动作 接口
 */

public interface VCSPIAction
{
    public Object asyncAction(CordovaPlugin plugin, Context context, JSONArray args);

    public VCSPCordovaResult processData(CordovaPlugin plugin, Context context, JSONArray args, Object object);

    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args);
}
