/*
 * Adapts the shared captcha manager to the public service interface. Verify initializes the
 * manager singleton with the stored context and the caller's config, then registers a listener
 * that turns cancel, failure and success events into calls on the caller's callback. Failure and
 * success both arrive through completion. A failure carries an error built with false plus status
 * and message, and a null result. A success carries an error built with true alone, and a result
 * holding sid, captcha id and ticket.
 */
package com.synerel.vcsp.captcha.api;

import android.content.Context;

import com.synerel.vcsp.captcha.VCSPCaptchaManager;
import com.synerel.vcsp.common.model.VCSPBaseError;

public class VCSPCaptchaServiceImpl implements VCSPICaptchaService {
    private Context activity;
    public VCSPCaptchaServiceImpl(Context activity) {
        this.activity = activity;
    }

    @Override
    public void verify(VCSPVerificationConfig config,VCSPIVerificationCallback callback) {

        // init runs before the listener is registered, so the config is in place before any event
        // is wired to this callback.
        VCSPCaptchaManager manager = VCSPCaptchaManager.getInstance();
        manager.init(activity,config);
        manager.setOnVerifyLisener(new VCSPCaptchaManager.OnVerifyLisener() {
            @Override
            public void onVerifyCancel() {
                callback.verifyCancel();
            }

            @Override
            public void onVerifyFailure(int status, String message) {
                VCSPBaseError baseError = new VCSPBaseError(false, status, message);
                callback.completion(baseError, null);
            }

            @Override
            public void onVerifySuccess(String sid, String captchaId, String ticket) {
                VCSPBaseError baseError = new VCSPBaseError(true);
                VCSPVerificationResult result = new VCSPVerificationResult(sid,captchaId,ticket);
                callback.completion(baseError,result);
            }
        });
    }

    @Override
    public String version() {
        // Fixed string that does not depend on the manager or its config.
        return "1.0";
    }


}
