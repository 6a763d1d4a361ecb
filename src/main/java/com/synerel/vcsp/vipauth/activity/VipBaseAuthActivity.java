/*
 * Base activity that finishes an authorization round trip. It reads the result of the launched
 * authorization screen and, on success, exchanges the returned token in the background through
 * VCSPVipAuthService. Subclasses receive the outcome through onVipAuthSuccess or onVipAuthFail.
 */
package com.synerel.vcsp.vipauth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.vipauth.model.oauth.VCSPOAuth;

import java.util.concurrent.Callable;

public abstract class VipBaseAuthActivity extends Activity {

    /**
     * Runs the network call off the main thread. The continuation also runs on the background
     * executor, so both callbacks arrive on a background thread, not on the UI thread.
     */
    private void exchangeIssueToken(final String token) {
        final VCSPVipAuthService service = new VCSPVipAuthService();
        Task.callInBackground(new Callable<VCSPRestResult<VCSPVipExchangeTokenResult>>() {
            @Override
            public VCSPRestResult<VCSPVipExchangeTokenResult> call() throws Exception {
                return service.authExchangeToken(token);
            }
        }).continueWith(new Continuation<VCSPRestResult<VCSPVipExchangeTokenResult>, Object>() {
            @Override
            public Object then(Task<VCSPRestResult<VCSPVipExchangeTokenResult>> task) throws Exception {
                if (task.isFaulted()) {
                    VCSPOAuth.Resp resp = new VCSPOAuth.Resp();
                    // A response read from an empty Bundle has errCode 0, which equals
                    // ERR_EXCEPTION, and a null message.
                    resp.fromBundle(new Bundle());
                    onVipAuthFail(resp);
                    return null;
                }
                VCSPRestResult<VCSPVipExchangeTokenResult> res = task.getResult();
                // Called whenever the call did not throw, whatever the result object holds.
                onVipAuthSuccess(res);

                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        // Request code 1 is TYPE_OAUTH, which VCSPJalsaliaAPIImpl uses as the request code. A
        // cancelled result or a null intent triggers neither callback.
        if (resultCode == Activity.RESULT_OK && reqCode == 1) {
            if (intent != null) {
                VCSPOAuth.Resp resp = new VCSPOAuth.Resp();
                resp.fromBundle(intent.getExtras());
                // Only a code equal to ERR_OK starts the token exchange; any other code goes
                // straight to onVipAuthFail with the parsed response.
                if (VCSPOAuth.Resp.ErrCode.ERR_OK == resp.errCode) {
                    exchangeIssueToken(resp.getAccessToken());
                } else {
                    onVipAuthFail(resp);
                }
            }

        }
    }

    public abstract void onVipAuthSuccess(VCSPRestResult<VCSPVipExchangeTokenResult> res);

    public abstract void onVipAuthFail(VCSPOAuth.Resp resp);
}
