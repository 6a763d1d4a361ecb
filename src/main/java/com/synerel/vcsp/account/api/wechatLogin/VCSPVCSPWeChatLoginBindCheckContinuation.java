/*
 * Continuation placed after an SMS-code check. When the check succeeded with data and no challenge
 * URL, it marks the shared flag as bound, stores the token secret and calls bindthirdlogin with
 * the stored third-party login data. Otherwise it passes the check result through unchanged, so a
 * later step can start a challenge or report the check.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPThirdLoginResult;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.utils.AppInitializer;

class VCSPVCSPWeChatLoginBindCheckContinuation implements Continuation<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>, VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>> {
    final VCSPVCSPWeChatLogin owner;
    final boolean[] isBind;

    VCSPVCSPWeChatLoginBindCheckContinuation(VCSPVCSPWeChatLogin owner, boolean[] isBind) {
        this.owner = owner;
        this.isBind = isBind;
    }

    @Override
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> then(Task<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>> task) throws Exception {
        // For a faulted Bolts task this is null and is returned as is.
        VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result = task.getResult();
        // An empty challenge URL means no extra challenge is needed; a non-empty one falls through
        // for the next step to handle.
        if (result != null && result.code == 1 && result.data != null && TextUtils.isEmpty(result.data.getChallengeUrl())) {
            // A continuation holding the same array, such as
            // VCSPVCSPWeChatLoginCheckSmsContinuation, then reports a bind result instead of a
            // check result.
            isBind[0] = true;
            AppInitializer.setTokenSecret(result.data.getTokenSecret());

            VCSPThirdLoginResult thirdLoginResult = VCSPCommonData.thirdLoginResult;
            String token = thirdLoginResult.bindToken;
            String uid = thirdLoginResult.pid;
            String request_id = result.data.getTokenId();
            return owner.accountBindService.bindthirdlogin(uid, token, request_id);
        }
        return result;
    }
}
