package com.synerel.vosapp.commons.webview.tencent;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the plug-ins that a page calls through cordova.exec(service, action, args). The plug-in
 * manager creates one instance per service, calls initialize once, then execute for each call.
 */
public class CordovaPlugin {

    public String id;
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

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }

    /**
     * A message sent to every plug-in by the web view or another plug-in.
     *
     * @return a non-null value stops the message going further
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * @return true when the plug-in handles the URL itself and the web view must not load it
     */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * The page is navigating away or reloading: callbacks of the old page are stale.
     */
    public void onReset() {
    }
}
