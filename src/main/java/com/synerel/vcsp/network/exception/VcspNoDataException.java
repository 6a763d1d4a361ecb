/*
 * Exception with no fields of its own; its message goes straight to VCSPException.
 */
package com.synerel.vcsp.network.exception;

import com.synerel.vcsp.common.utils.VCSPException;

/**
 * 没有数据体异常
 */
public class VcspNoDataException extends VCSPException {
    public VcspNoDataException(String message) {
        super(message);
    }
}
