// Stand-in for Tencent Cloud's COS SDK CosXmlClientException (not served here): a failure on the
// client side (file, network), with its error code.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
