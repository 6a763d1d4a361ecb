/*
 * Callback contract for binding an account by SMS. Implementers receive the results of sending the
 * SMS, checking it, checking a challenge token and finishing the login, as well as verify-code
 * error text and a protect-close event.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.common.model.VCSPRestResult;

public interface VCSPIBindAccountCallback {
    void onCheckSMSStatus(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result);

    void onSmsSendStatus(VCSPRestResult<VCSPQLoginSendSMSResult> restResult);

    void onLoginFinished(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> restResult);

    void onCheckChallengeToken(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> restResult);

    void onVerifyCodeError(String error);

    void onProtectCloseEvent();
}
