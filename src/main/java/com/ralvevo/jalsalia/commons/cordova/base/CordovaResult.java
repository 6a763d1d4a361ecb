/*
 * Carries an action's outcome to BaseCordovaPlugin.sendPluginResult: success flag, code, message
 * and an optional JSON payload sent to the page.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import org.json.JSONObject;

public class CordovaResult {
    public boolean isSuccess;
    public int code;
    public String msg;
    /**
     * 原data对象，返回给h5
     */
    public JSONObject jsonData;

    public CordovaResult() {
        this.isSuccess = false;
        // -1 marks the code as unset; sendPluginResult replaces it with 1 on success and 0 on
        // failure.
        this.code = -1;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
