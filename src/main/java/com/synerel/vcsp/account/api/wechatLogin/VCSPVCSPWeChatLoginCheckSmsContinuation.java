/*
 * Final UI-side step after an SMS-code check. It reports a bind result if an earlier step set the
 * shared flag. Otherwise it starts the security challenge when the check succeeded with a
 * challenge URL, or reports the check result.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.common.model.VCSPRestResult;

class VCSPVCSPWeChatLoginCheckSmsContinuation implements Continuation<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>, Void> {
    final VCSPVCSPWeChatLogin owner;
    final boolean[] isBind;

    VCSPVCSPWeChatLoginCheckSmsContinuation(VCSPVCSPWeChatLogin owner, boolean[] isBind) {
        this.owner = owner;
        this.isBind = isBind;
    }

    @Override
    public Void then(Task<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>> task) throws Exception {
        VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result = task.getResult();
        // The flag is set only by a step that already issued the bind call, so the result here is
        // the bind response.
        if (isBind[0]) {
            if (owner.loginListener != null) {
                owner.loginListener.onBindResult(result);
            }
        } else {
            // Example: code 1, data present and a non-empty challenge URL start the challenge, and
            // no listener method is called yet. With code 0 or a null result, onCheckSmsResult is
            // called instead.
            if (result != null && result.code == 1 && result.data != null && !TextUtils.isEmpty(result.data.getChallengeUrl())) {
                owner.startSecurityChallenge(result.data);
            } else {
                if (owner.loginListener != null) {
                    owner.loginListener.onCheckSmsResult(result);
                }
            }
        }
        return null;
    }
}
