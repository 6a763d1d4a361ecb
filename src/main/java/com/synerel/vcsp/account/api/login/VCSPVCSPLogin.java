/*
 * Wraps the caller's listener in a VCSPLoginProxy, passes the proxied listener and the view to a
 * new VCSPLoginPresenter and starts its login; the presenter is kept for the SMS check until clear
 * destroys it.
 */
package com.synerel.vcsp.account.api.login;

import com.synerel.vcsp.account.presenter.VCSPLoginPresenter;
import com.synerel.vcsp.account.proxy.VCSPLoginProxy;

public class VCSPVCSPLogin {

    private VCSPLoginPresenter loginPresenter;

    private VCSPLoginProxy vcspLoginProxy;

    public void clear() {
        if(loginPresenter != null){
            loginPresenter.onDestroy();
            loginPresenter = null;
        }
        vcspLoginProxy = null;
    }

    /**
     * 登陆
     * @param iLoginView 视图
     * @param loginParams 登陆参数
     * @param mresultListener 回调
     */
    public void login(VCSPILoginView iLoginView, VCSPLoginParams loginParams, VCSPLoginResultListener mresultListener) {
        vcspLoginProxy = new VCSPLoginProxy(mresultListener);
        VCSPLoginResultListener loginResultListener = (VCSPLoginResultListener)vcspLoginProxy.getProxy();
        loginPresenter = new VCSPLoginPresenter(iLoginView,loginResultListener);
        loginPresenter.login(loginParams);
    }

    /**
     * Needs an earlier login and no clear since then, because loginPresenter is null otherwise and
     * this call throws.
     */
    public void qLoginCheckSms(String smsCode) {
        loginPresenter.qLoginCheckSms(smsCode);
    }
}
