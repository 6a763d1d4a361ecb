/*
 * Exception keeping a public url beside the message it passes to VCSPException.
 */
package com.synerel.vcsp.network.exception;

import com.synerel.vcsp.common.utils.VCSPException;

public class VcspTokenException extends VCSPException {
    public String url;

    public VcspTokenException(String url, String message) {
        super(message);
        this.url = url;
    }
}
