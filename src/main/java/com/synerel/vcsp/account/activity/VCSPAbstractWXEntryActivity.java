/*
 * Receives results from the WeChat SDK. onCreate builds an IWXAPI with the static appId held by
 * VCSPVCSPWeChatLogin, registers it and hands the launch intent to the SDK, which calls back into
 * onReq or onResp. Only a SendAuth response whose state matches the bind constant is turned into a
 * VCSPBindThirdAccountEvent and posted on the event bus. The activity finishes after each
 * response, and onDestroy unregisters and detaches the API.
 */
package com.synerel.vcsp.account.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.vcsp.account.api.wechatLogin.VCSPVCSPWeChatLogin;
import com.synerel.vcsp.account.event.VCSPBindThirdAccountEvent;
import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.utils.LogUtils;

public class VCSPAbstractWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The SDK returns the state of the auth request unchanged, so a SendAuth request has to carry
     * this value for its response to be forwarded; any other response is dropped.
     */
    private static final String STATE_BIND_THIRD_ACCOUNT = "VCSP_USER_CENTER_WX_BIND_THIRD_ACCOUNT";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Throwable is caught so a failure during SDK setup is logged instead of crashing the
        // activity; wxApi can then still be null.
        try {
            super.onCreate(savedInstanceState);
            // Whatever value is in the static appId when the activity starts is used both to
            // create and to register the API.
            wxApi = WXAPIFactory.createWXAPI(this, VCSPVCSPWeChatLogin.appId, false);
            wxApi.registerApp(VCSPVCSPWeChatLogin.appId);
            // This dispatches the launch intent to onReq or onResp on this activity.
            wxApi.handleIntent(getIntent(), this);
        } catch (Throwable ex) {
            LogUtils.error(VCSPAbstractWXEntryActivity.class, ex);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where setup in onCreate threw before wxApi was assigned.
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
        super.onDestroy();
    }

    /**
     * Incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp sendauth = (SendAuth.Resp) baseResp;
                // Calling equals on the constant means a null state is a mismatch rather than an
                // exception.
                if(STATE_BIND_THIRD_ACCOUNT.equals(sendauth.state)) {
                    VCSPBindThirdAccountEvent event = new VCSPBindThirdAccountEvent();
                    event.errCode = sendauth.errCode;
                    event.code = sendauth.code;
                    VCSPVipEventbus.getDefault().post(event);
                    LogUtils.debug(getClass(), "sendauth.code received");
                }
            }
        } catch (Exception ex) {
            LogUtils.error(getClass(), ex);
        }
        // Runs for every response: matched, unmatched, not an auth response, or after a caught
        // exception.
        finish();
    }
}
