/*
 * Continuation that passes a finished task's LoginStatus to owner.callback when one is set. A
 * faulted task yields null from getResult, and that null is what the callback receives.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import bolts.Continuation;
import bolts.Task;

class VCSPVCSPWeChatLoginCallbackNotifier implements Continuation<VCSPIWeChatLoginCallback.LoginStatus, Void> {
    final VCSPVCSPWeChatLogin owner;

    VCSPVCSPWeChatLoginCallbackNotifier(VCSPVCSPWeChatLogin owner) {
        this.owner = owner;
    }

    @Override
    public Void then(Task<VCSPIWeChatLoginCallback.LoginStatus> task) throws Exception {
        if (owner.callback != null) {
            owner.callback.onLoginStatus(task.getResult());
        }

        return null;
    }
}
