/*
 * A single method taking the intercepted url and a list of name-value pairs.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 从拦截到的url中解析参数
 */
public interface IBaseUrlOverrideResult {
    void parseParams(String url, List<NameValuePair> params);
}
