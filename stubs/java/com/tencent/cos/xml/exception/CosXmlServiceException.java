// Stand-in for Tencent Cloud's COS SDK CosXmlServiceException (not served here): the storage
// server refused the request; it carries the HTTP status and the server's message.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final String errorCode;
    private final String errorMessage;
    private final int statusCode;

    public CosXmlServiceException(int statusCode, String errorCode, String errorMessage) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
