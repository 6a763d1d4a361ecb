/*
 * Exception carrying only a message, handed unchanged to the VCSPException constructor.
 */
package com.synerel.vcsp.network.exception;

import com.synerel.vcsp.common.utils.VCSPException;

/**
 * 网络错误异常
 */
public class VcspNetworkErrorException extends VCSPException {

    public VcspNetworkErrorException(String message) {
        super(message);
    }
}
