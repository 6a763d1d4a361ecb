/*
 * Keeps the given url in a public mutable field while the message goes to VCSPException.
 */
package com.synerel.vcsp.network.exception;

import com.synerel.vcsp.common.utils.VCSPException;

/**
 * user Token 无效
 */
public class VcspUserTokenInvalidException extends VCSPException {
    public String url;

    public VcspUserTokenInvalidException(String url, String message) {
        super(message);
        this.url = url;
    }
}
