/*
 * Pairs a Flutter MethodChannel.Result with a flag that records whether it has been answered;
 * PermissionsUtils.callResult checks and sets the flag so that each result gets at most one reply.
 */
package com.cytetor.common.model;

import io.flutter.plugin.common.MethodChannel;

public class ResultPojo {

    private MethodChannel.Result result;

    /**
     * False until callResult sets it; nothing here resets it.
     */
    private boolean isCallBack;

    public ResultPojo(MethodChannel.Result result) {
        this.result = result;
    }

    public MethodChannel.Result getResult() {
        return result;
    }

    public boolean isCallBack() {
        return isCallBack;
    }

    public void setCallBack(boolean callBack) {
        isCallBack = callBack;
    }
}
