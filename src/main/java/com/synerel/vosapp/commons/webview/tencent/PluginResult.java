package com.synerel.vosapp.commons.webview.tencent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result of a plug-in call. The encoding and the Status values are Cordova's own
 * (org.apache.cordova.PluginResult); getStatus() is the ordinal of the status.
 */
public class PluginResult extends org.apache.cordova.PluginResult {

    public PluginResult(Status status) {
        super(status);
    }

    public PluginResult(Status status, String message) {
        super(status, message);
    }

    public PluginResult(Status status, JSONArray message) {
        super(status, message);
    }

    public PluginResult(Status status, JSONObject message) {
        super(status, message);
    }

    public PluginResult(Status status, int i) {
        super(status, i);
    }

    public PluginResult(Status status, float f) {
        super(status, f);
    }

    public PluginResult(Status status, boolean b) {
        super(status, b);
    }
}
