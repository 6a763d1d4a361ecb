package com.synerel.vcsp.captcha.api;

import com.synerel.vcsp.common.model.VCSPBaseError;

/**
 *
 * @description AIM验证码SDK验证结果回调接口
 */
public interface VCSPIVerificationCallback {

    /**
     * 验证完成回调方法
     * @param e 错误码信息
     * @param verificationResult 验证数据
     */
    void completion(VCSPBaseError e, VCSPVerificationResult verificationResult);

    /**
     * Called instead of completion when the user cancels.
     */
    void verifyCancel();
}
