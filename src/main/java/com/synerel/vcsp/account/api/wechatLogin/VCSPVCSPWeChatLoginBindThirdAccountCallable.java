/*
 * Background task that logs in through the account service with a VCSPBindThirdAccountEvent, the
 * event the WeChat entry activity posts with the auth code and error code.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import com.synerel.vcsp.account.event.VCSPBindThirdAccountEvent;
import com.synerel.vcsp.common.utils.LogUtils;

import java.util.concurrent.Callable;

class VCSPVCSPWeChatLoginBindThirdAccountCallable implements Callable<VCSPIWeChatLoginCallback.LoginResult> {
    final VCSPBindThirdAccountEvent event;
    final VCSPVCSPWeChatLogin owner;

    VCSPVCSPWeChatLoginBindThirdAccountCallable(VCSPVCSPWeChatLogin owner, VCSPBindThirdAccountEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public VCSPIWeChatLoginCallback.LoginResult call() throws Exception {
        try {
            owner.accountBindService.loginByWeChat(event);
        } catch (Exception ex) {
            LogUtils.error(VCSPVCSPWeChatLogin.class, ex);
            // A service exception is logged and turned into a LoginFail result with a null second
            // argument instead of being propagated.
            return new VCSPIWeChatLoginCallback.LoginResult(VCSPIWeChatLoginCallback.WeChatLoginStatus.LoginFail, null);
        }
        // not expected to be reached
        throw null;
    }
}
