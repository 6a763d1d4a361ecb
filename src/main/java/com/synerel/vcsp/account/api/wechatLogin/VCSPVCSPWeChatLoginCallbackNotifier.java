package com.synerel.vcsp.account.api.wechatLogin;

import bolts.Continuation;
import bolts.Task;

/**
 * Hands the task's login result to the owner's callback. It does nothing when no callback is set.
 */
class VCSPVCSPWeChatLoginCallbackNotifier implements Continuation<VCSPIWeChatLoginCallback.LoginResult, Void> {
    final VCSPVCSPWeChatLogin owner;

    VCSPVCSPWeChatLoginCallbackNotifier(VCSPVCSPWeChatLogin owner) {
        this.owner = owner;
    }

    @Override
    public Void then(Task<VCSPIWeChatLoginCallback.LoginResult> task) throws Exception {
        if (owner.callback != null) {
            owner.callback.onLoginResult(task.getResult());
        }

        return null;
    }
}
