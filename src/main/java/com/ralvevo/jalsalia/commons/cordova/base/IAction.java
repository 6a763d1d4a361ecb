package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;

import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

/**
 * 动作 接口
 */
public interface IAction {
    /**
     * 异步执行，只运行在子线程中；返回值原样交给processData
     */
    Object asyncAction(CordovaPlugin plugin, Context context, JSONArray args);

    /**
     * 在主线程处理asyncAction的结果
     */
    CordovaResult processData(CordovaPlugin plugin, Context context, JSONArray args, Object object);

    /**
     * 不需要线程拆分时直接执行，结果立即回给页面
     */
    CordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args);
}
