/*
 * Enum singleton that returns a new captcha service bound to the given context on every call.
 */
package com.synerel.vcsp.captcha.api;

import android.content.Context;

/**
 * @description AIM验证码服务Factory
 */
public enum  VCSPCaptchaServiceFactory {
    INSTANCE;

    /**
     * 获取AIM验证码服务实例
     */
    public VCSPICaptchaService instance(Context context){
        return new VCSPCaptchaServiceImpl(context);
    }
}
