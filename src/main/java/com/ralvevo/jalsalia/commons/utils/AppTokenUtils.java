/*
 * Returns the token secret held by the shared CommonsConfig instance.
 */
package com.ralvevo.jalsalia.commons.utils;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

/**
 * 当前登录用户的令牌信息
 */
public class AppTokenUtils {

    /**
     * 用于请求签名的token secret，未登录时为空
     */
    public static String getTokenSecret() {
        return CommonsConfig.getInstance().getTokenSecret();
    }
}
