/*
 * Background call that asks the user service to send an SMS code for a phone, together with the
 * sid, captcha id and ticket given at construction.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.common.model.VCSPRestResult;

import java.util.concurrent.Callable;

class VCSPVCSPWeChatLoginSendSmsCallable implements Callable<VCSPRestResult<VCSPQLoginSendSMSResult>> {
    final String sid;
    final String captchaId;
    final String ticket;
    final VCSPVCSPWeChatLogin owner;
    final String phone;

    VCSPVCSPWeChatLoginSendSmsCallable(VCSPVCSPWeChatLogin owner, String mPhone, String mSid, String mCaptchaId, String mTicket) {
        this.owner = owner;
        this.phone = mPhone;
        // verifyChallenge sends this number again with the challenge token.
        owner.mobile = mPhone;
        this.sid = mSid;
        this.captchaId = mCaptchaId;
        this.ticket = mTicket;
    }

    @Override
    public VCSPRestResult<VCSPQLoginSendSMSResult> call() throws Exception {
        return owner.userService.qLoginSendSms(phone, sid, captchaId, ticket, null);
    }
}
