/*
 * Network-limit exception whose two constructors both call setHttpStatus after super, so each
 * instance starts with http_status set to 911.
 */
package com.ralvevo.jalsalia.commons.api.exception;

/**
 * <P/>网络受限异常，http协议状态为911
 */
public class NetworkLimitException extends JalsaLiaException {
    /**
     * <p>异常处理设置http协议状态为911
     */
    public NetworkLimitException(String detailMessage) {
        super(detailMessage);
        setHttpStatus();
    }

    public NetworkLimitException(Throwable throwable) {
        super(throwable);
        setHttpStatus();
    }

    private void setHttpStatus() {
        this.http_status = 911;
    }

}
