/*
 * Background call that checks the SMS code through the user service, using the phone and code
 * fixed at construction.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.common.model.VCSPRestResult;

import java.util.concurrent.Callable;

class VCSPVCSPWeChatLoginCheckSmsCallable implements Callable<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>> {
    final VCSPVCSPWeChatLogin owner;
    final String phone;
    final String smsCode;
    VCSPVCSPWeChatLoginCheckSmsCallable(VCSPVCSPWeChatLogin parent,
                                        String phone,
                                        String smsCode) {
        this.owner = parent;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> call() throws Exception {
        // smsResult is read from the owner when call runs, not at construction, so the send-SMS
        // step must already have stored it.
        return owner.userService.qLoginCheckSms(phone, owner.smsResult, smsCode, true, null);
    }
}
