package com.synerel.vcsp.account.api.wechatLogin;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.common.model.VCSPRestResult;

/**
 * The screen of a WeChat login that needs the phone bound: the steps after the security challenge,
 * on the main thread.
 */
public interface VCSPLoginListener {

    /**
     * The challenge passed and the WeChat account was bound; result is the bind's answer.
     */
    void onBindResult(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result);

    /**
     * The challenge failed or was refused.
     */
    void onVerifyFailed(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result);

    /**
     * The challenge page was closed.
     */
    void onProtectClose();

    /**
     * The answer to sending the login SMS.
     */
    void onSendSmsResult(VCSPRestResult<VCSPQLoginSendSMSResult> result);

    /**
     * The answer to checking the SMS code, when no challenge follows.
     */
    void onCheckSmsResult(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result);
}
