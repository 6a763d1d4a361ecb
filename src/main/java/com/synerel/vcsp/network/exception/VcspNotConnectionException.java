/*
 * Exception that forwards its message to VCSPException and adds nothing else.
 */
package com.synerel.vcsp.network.exception;

import com.synerel.vcsp.common.utils.VCSPException;

/**
 * 网络不能连接
 */
public class VcspNotConnectionException extends VCSPException {
    public VcspNotConnectionException(String message) {
        super(message);
    }
}
