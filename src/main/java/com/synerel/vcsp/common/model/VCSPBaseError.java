package com.synerel.vcsp.common.model;

/**
 * The outcome of an SDK step: success, or failure with the server's code and message.
 */
public class VCSPBaseError {
    private final boolean success;
    private final int code;
    private final String msg;

    public VCSPBaseError(boolean success) {
        this(success, 0, null);
    }

    public VCSPBaseError(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
