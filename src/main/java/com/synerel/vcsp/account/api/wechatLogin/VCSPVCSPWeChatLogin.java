/*
 * Holds the state for binding a WeChat login to a phone number, with package-private fields that
 * the helper Callable and Continuation classes in this package read and write. A send-SMS step
 * stores mobile and smsResult. A check-SMS step then either binds directly or calls
 * startSecurityChallenge, which saves checkModel. While registered on an EventBus,
 * onProtectLoginEvent passes a successful challenge token to verifyChallenge. verifyChallenge
 * checks the token, binds the account on a background thread and reports to loginListener on the
 * UI thread.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.account.model.VCSPThirdLoginResult;
import com.synerel.vcsp.account.service.VCSPUserService;
import com.synerel.vcsp.account.service.VCSPWeChatLoginService;
import com.synerel.vcsp.common.event.security.VCSPProtectCloseEvent;
import com.synerel.vcsp.common.event.security.VCSPProtectLoginEvent;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.utils.AppInitializer;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.security.api.VCSPSecurityBasicService;
import com.synerel.vcsp.security.challenge.VCSPChallengeConfig;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VCSPVCSPWeChatLogin {
    VCSPLoginListener loginListener;
    VCSPIWeChatLoginCallback callback;
    String mobile;
    VCSPWeChatLoginService accountBindService;
    VCSPUserService userService;

    /**
     * Written by VCSPVCSPWeChatLoginSendSmsContinuation, passed along by the check-SMS callable
     * and read for authScene in verifyChallenge.
     */
    VCSPQLoginSendSMSResult smsResult;
    /**
     * Set only by startSecurityChallenge and dereferenced in verifyChallenge, so a challenge has
     * to be started before a token is verified.
     */
    private VCSPCheckSmsAndAuthorizeModel checkModel;
    /**
     * Static and shared with the WeChat entry activity, which reads it to create and register its
     * API.
     */
    public static String appId;


    /**
     * Chains three tasks: check the challenge token, bind the third-party account when the check
     * returns code 1, and report on the UI thread.
     */
    private void verifyChallenge(final String challengeToken) throws Exception {
        // Field values are copied into finals before any background work, so the tasks use the
        // values present at call time.
        final String phoneCode = mobile;
        final String securityData = checkModel.getProcessId();
        final String authScene = smsResult.authScene;
        final String challengeId = checkModel.getChallengeId();

        // A one-element array lets the anonymous continuations share a mutable flag: the
        // background step sets it and the UI step reads it to choose onBindResult or
        // onVerifyFailed.
        final boolean[] isBind = {false};
        Task.call(new Callable<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
            @Override
            public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> call() throws Exception {
                return accountBindService.checkChallengeTokenAndAuth(phoneCode, securityData, true, authScene, null, challengeId, challengeToken);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>, VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
            @Override
            public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> then(Task<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>> task) throws Exception {
                // Rethrowing makes this continuation's task faulted, so the error reaches the
                // final step and becomes the message of a result.
                if (task.isFaulted()) {
                    throw task.getError();
                }
                VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result = task.getResult();
                // Any code other than 1 is passed on unchanged with isBind still false, which ends
                // in onVerifyFailed.
                if (result.code != 1) {
                    return result;
                }
                isBind[0] = true;
                // The token secret from the check result is stored before the bind call.
                AppInitializer.setTokenSecret(result.data.getTokenSecret());

                // The bind token and pid come from the static thirdLoginResult, so an earlier
                // third-party login must have filled it.
                VCSPThirdLoginResult thirdLoginResult = VCSPCommonData.thirdLoginResult;
                String token = thirdLoginResult.bindToken;
                String uid = thirdLoginResult.pid;
                String request_id = result.data.getTokenId();
                return accountBindService.bindthirdlogin(uid, token, request_id);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>, Void>() {
            @Override
            public Void then(Task<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>> task) throws Exception {
                // A faulted Bolts task returns null from getResult, so the result is rebuilt
                // carrying only the error message.
                VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result = task.getResult();
                if (task.isFaulted()) {
                    LogUtils.error(VCSPVCSPWeChatLogin.class, task.getError());
                    result = new VCSPRestResult<>();
                    result.msg = task.getError().getMessage();
                }
                // Example: the check returns code 1 and bindthirdlogin throws; isBind is true and
                // the task is faulted, so onBindResult receives a result whose msg is the
                // exception message.
                if (isBind[0]) {
                    if (loginListener != null) {
                        loginListener.onBindResult(result);
                    }
                } else {
                    if (loginListener != null) {
                        loginListener.onVerifyFailed(result);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Saves the model for verifyChallenge and starts the security challenge using the model's id,
     * sign and URL.
     */
    final void startSecurityChallenge(VCSPCheckSmsAndAuthorizeModel model) {
        checkModel = model;
        VCSPChallengeConfig challenge = new VCSPChallengeConfig(model.getChallengeId(), model.getChallengeSign(), model.getChallengeUrl());
        VCSPSecurityBasicService.challenge(AppInitializer.getAppContext(), challenge);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectCloseEvent(VCSPProtectCloseEvent event) {
        if (loginListener != null) {
            loginListener.onProtectClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectLoginEvent(VCSPProtectLoginEvent event) {
        // Both a "success" status and a non-empty token are required. For example, status
        // "success" with an empty token takes the else branch, and onVerifyFailed gets a result
        // whose msg is "success".
        if (TextUtils.equals("success", event.status) && !TextUtils.isEmpty(event.challengeToken)) {
            try {
                // An exception thrown synchronously here, such as from a null checkModel or
                // smsResult, is only logged and the listener is not notified.
                verifyChallenge(event.challengeToken);
            } catch (Exception ex) {
                LogUtils.error(VCSPVCSPWeChatLogin.class, ex);
            }
        } else {
            if (loginListener != null) {
                // The failure result carries the event's token as tokenId and its status as msg;
                // code is left at its default.
                VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> tr = new VCSPRestResult<>();
                VCSPCheckSmsAndAuthorizeModel model = new VCSPCheckSmsAndAuthorizeModel();
                model.setTokenId(event.challengeToken);
                tr.data = model;
                tr.msg = event.status;
                loginListener.onVerifyFailed(tr);
            }
        }
    }
}
