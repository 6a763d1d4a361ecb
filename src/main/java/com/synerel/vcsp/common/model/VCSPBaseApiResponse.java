/*
 * Shared fields of an API reply, plus two success checks that compare the reply's code string.
 */
package com.synerel.vcsp.common.model;

public class VCSPBaseApiResponse {
    public String code;
    public String detailMsg;
    public String msg;
    public String originalCode;
    public String originalContent; // 原始返回代码
    public String url;

    public boolean isSuccess() {
        return "1".equals(code);
    }

    /**
     * A URL containing the payment marker succeeds only on code "0". Any other URL accepts "1",
     * "200", or an original body of exactly "{}". The url must not be null, because contains is
     * called on it.
     */
    public boolean isApiMonitorSuccess(String url) {
        if (url.contains("payment.example")) {
            return "0".equals(code);
        } else {
            return "1".equals(code) || "200".equals(code) || "{}".equals(originalContent);
        }
    }
}
