/*
 * Mutable status of one upload, with fluent setters that return this. CosUploader sets the string
 * states "uploading", "start", "finish", "cancel", "error" and "invalid". toString gives
 * pretty-printed JSON through fastjson.
 */
package com.synerel.vosapp.commons.logic.video.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class UploadRecord {

    private String state;
    private String filePath;
    private String cosKey;
    private String accessUrl;
    private String errorCode;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getState() {
        return state;
    }

    public String getCosKey() {
        return cosKey;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public boolean isFinished() {
        return TextUtils.equals("finish", state);
    }

    public UploadRecord setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public UploadRecord setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Once the state is "finish", every later call is ignored, so a finished record stays
     * finished.
     */
    public UploadRecord setState(String state) {
        if (!"finish".equals(this.state)) {
            this.state = state;
        }
        return this;
    }

    public UploadRecord setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public UploadRecord setObserver(UploadObserver observer) {
        return this;
    }

    public UploadRecord setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;

        return this;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this, true);
    }
}
