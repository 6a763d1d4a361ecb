package com.synerel.vcsp.captcha.api;

/**
 * @description AIM验证码服务接口
 */
public interface  VCSPICaptchaService {
    /**
     * AIM验证码SDK请求验证方法
     */
    void verify(VCSPVerificationConfig config, VCSPIVerificationCallback callback);

    /**
     * AIM验证码SDK版本号
     * @return 当前SDK版本号
     */
    String version();
}
