package com.synerel.vosapp.commons.webview.tencent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the plug-ins that a page calls through cordova.exec(service, action, args). The plug-in
 * manager creates one instance per service, calls initialize once, then execute for each call.
 */
public class CordovaPlugin {

    public CordovaWebView webView;
    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Entry from the bridge: the page's arguments as JSON text.
     *
     * @return false when the action is unknown
     */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONArray args = new JSONArray(rawArgs == null || rawArgs.length() == 0 ? "[]" : rawArgs);
        return execute(action, args, callbackContext);
    }

    /**
     * @return false when the action is unknown
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

}
