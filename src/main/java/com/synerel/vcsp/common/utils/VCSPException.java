/*
 * Checked exception whose public code, msg, data and exceptionMessage fields are never set by
 * either constructor, so callers must fill them in after construction.
 */
package com.synerel.vcsp.common.utils;

public class VCSPException extends Exception {
    public int code;
    public String msg;
    public String data;
    public String exceptionMessage;

    public VCSPException(Throwable throwable) {
        super(throwable);
    }

    public VCSPException(String msg) {
        super(msg);
    }
}
