/*
 * Common fields of an API response envelope, with helpers that decide success from the code
 * string.
 */
package com.ralvevo.jalsalia.commons.api.middleware.model;

import android.text.TextUtils;

public class BaseApiResponse {
    /**
     * 返回码 不同请求码见接口说明
     */
    public String code;
    /**
     * 提示信息
     */
    public String msg;
    /**
     * 详细描述
     */
    public String detailMsg;

    public String tid;

    // 接口原始的code编码
    public String originalCode;

    // 原始数据
    public String originalContent;

    public String url;

    public String getErrorMsg() {
        // A null or empty msg falls back to a fixed network-error text, so the result is never
        // empty.
        if (TextUtils.isEmpty(msg)) {
            return "网络异常，请稍后再试！";
        }
        return msg;
    }

    public String getRequestId() {
        return tid;
    }

    public boolean isSuccess() {
        // Calling equals on the constant means a null code does not throw; it simply counts as
        // failure.
        return "200".equals(code) || "1".equals(code);
    }

    /**
     * 接口监控条件
     */
    public boolean isApiMonitorSuccess(String url) {
        // url must be non-null or contains throws. URLs holding this host substring succeed only
        // on code "0".
        if (url.contains("pay-service.example")){
            return "0".equals(code);
        }

        // For any other URL, code "1" or "200" passes, and so does a raw body of exactly {}
        // whatever the code.
        return "1".equals(code) || "200".equals(code) || "{}".equals(originalContent);
    }
}
