/*
 * Implementers run the result against the given Context; nothing is returned.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;

/**
 * 拦截到的url要执行的结果
 */
public interface UrlOverrideResult {
    void execResult(Context context);
}
