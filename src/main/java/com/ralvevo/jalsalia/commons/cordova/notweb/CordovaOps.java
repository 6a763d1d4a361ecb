/*
 * Gives native code one entry point to Cordova plugins. Construction builds and initialises a
 * CordovaBridge, exec sends one plugin action with a new callback context, and
 * destoryCordovaBridge releases the bridge. Anything thrown while sending is logged and turned
 * into a fail callback.
 */
package com.ralvevo.jalsalia.commons.cordova.notweb;

import android.content.Context;

import com.ralvevo.jalsalia.commons.MyLog;
import com.synerel.vosapp.commons.webview.tencent.PluginResult;

/**
 * 基于native调用cordova的接口实现封装
 */
public class CordovaOps {

    /**
     * Null after destoryCordovaBridge.
     */
    private CordovaBridge cordovaBridge;

    public CordovaOps(Context context) {
        cordovaBridge = new CordovaBridge();
        cordovaBridge.init(context);
    }

    /**
     * 销毁 CordovaBridge
     */
    public void destoryCordovaBridge() {
        // Later calls find the bridge null and return at once.
        if (cordovaBridge != null) {
            cordovaBridge.destroy();
            cordovaBridge = null;
        }
    }

    /**
     * 调用cordova插件 须确认plugin,action参数是否在cdv插件列表中存在
     * 
     * @param plugin
     *            插件名
     * @param action
     *            插件中的方法名
     * @param params
     *            JSON 格式的参数
     * @param callBack
     *            结果回调
     */
    public void exec(String plugin, String action, String params, ICordovaCallBack callBack) {
        try {
            // A new context is made for each call, so each result goes to that call's callBack.
            // After destoryCordovaBridge the null bridge throws here, and the catch below reports
            // it.
            CordovaBridge.MyCallbackContext myCallbackContext = new CordovaBridge.MyCallbackContext(cordovaBridge.getCordovaWebView(), callBack);
            cordovaBridge.exec(plugin, action, params, myCallbackContext);
        } catch (Throwable e) {
            MyLog.error(CordovaOps.class, "exec", e);
            if (callBack != null) {
                try {
                    // Thrown errors are reported with the ordinal of NO_RESULT and the error's
                    // message. A failure inside fail itself is only logged.
                    callBack.fail(PluginResult.Status.NO_RESULT.ordinal(), e.getMessage());
                } catch (Throwable e1) {
                    MyLog.error(CordovaOps.class, "exec:e1", e1);
                }
            }
        }
    }

    /**
     * cordova插件回调
     */
    public interface ICordovaCallBack {
        /**
         * 请求成功的回调
         *
         * @param status
         * @param message
         */
        void success(int status, String message);

        /**
         * 请求失败的回调
         *
         * @param status
         * @param message
         */
        void fail(int status, String message);
    }
}
