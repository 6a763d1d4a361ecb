package com.cytetor.common.model;

import io.flutter.plugin.common.j;

public class ResultPojo {

    private j.d result;

    /**
     * Set once the result is answered; callResult checks it to block a second answer.
     */
    private boolean isCallBack;

    public ResultPojo(j.d result) {
        this.result = result;
    }

    public j.d getResult() {
        return result;
    }

    public boolean isCallBack() {
        return isCallBack;
    }

    public void setCallBack(boolean callBack) {
        isCallBack = callBack;
    }
}
