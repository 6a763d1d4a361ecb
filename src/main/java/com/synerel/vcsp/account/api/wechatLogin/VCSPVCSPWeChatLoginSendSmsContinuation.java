/*
 * Continuation after the send-SMS call that stores the returned data on the owner and then reports
 * the whole result to loginListener.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import bolts.Continuation;
import bolts.Task;

import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.common.model.VCSPRestResult;

class VCSPVCSPWeChatLoginSendSmsContinuation implements Continuation<VCSPRestResult<VCSPQLoginSendSMSResult>, Void> {
    final VCSPVCSPWeChatLogin owner;

    VCSPVCSPWeChatLoginSendSmsContinuation(VCSPVCSPWeChatLogin owner) {
        this.owner = owner;
    }

    @Override
    public Void then(Task<VCSPRestResult<VCSPQLoginSendSMSResult>> task) throws Exception {
        VCSPRestResult<VCSPQLoginSendSMSResult> result = task.getResult();
        // On a null result, such as from a faulted task, the previous smsResult is kept, but the
        // listener is still called with null.
        if (result != null) {
            owner.smsResult = result.data;
        }
        if (owner.loginListener != null) {
            owner.loginListener.onSendSmsResult(result);
        }
        return null;
    }
}
