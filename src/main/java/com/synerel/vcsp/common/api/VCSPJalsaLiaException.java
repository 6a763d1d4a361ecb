/*
 * Checked exception for API failures; callers fill in its public fields for HTTP status, request
 * URL, error codes and messages after construction.
 */
package com.synerel.vcsp.common.api;

public class VCSPJalsaLiaException extends Exception {

    public int http_status;
    public String exception_info;
    public String request_url;

    public VCSPJalsaLiaException(String str) {
        super(str);
    }

    public VCSPJalsaLiaException(Throwable e) {
        super(e);
    }

    public String code;
    public String msg;
    public String detailMsg;
    public String originalCode;
}
