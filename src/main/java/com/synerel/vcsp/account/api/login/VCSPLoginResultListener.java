package com.synerel.vcsp.account.api.login;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;

/**
 * LoginResultListener 提供基本的登录失败错误类型
 *
 */

public interface VCSPLoginResultListener {

    /**
     * Error codes for the login callbacks; any class implementing this interface inherits them as
     * constants.
     */
    int ERROR_FORMAT_RESULT = 5;
    int ERROR_STEP_RESULT = 6;
    int ERROR_PARAM = 6;

    /**
     * 登录成功回调
     *
     * @param model     登录结果
     * @param recomType 用户类型
     */
    void loginSuccess(VCSPCheckSmsAndAuthorizeModel model, int recomType);

    /**
     * 登录失败回调
     *
     * @param step 当前登录步骤
     */
    void loginFail(int errorCode, String errorMsg, int step);

    /**
     * 登录取消
     */
    void loginCancel();

    /**
     * 登录流程出现异常回调
     *
     * @param errorCode 异常类型
     * @param e         异常信息
     * @param data      其他参数
     */
    void loginException(int errorCode, Exception e, Object... data);

    /**
     * 验证码发送成功
     */
    void sendSmsSuccess();
}
