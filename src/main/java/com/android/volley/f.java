package com.android.volley;

/**
 * 执行网络请求
 */
public interface f {
    /**
     * 执行给定的请求，返回网络响应
     */
    NetworkResponse a(Request request);
}
