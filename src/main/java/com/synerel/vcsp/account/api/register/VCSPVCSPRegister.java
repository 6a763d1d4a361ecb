package com.synerel.vcsp.account.api.register;

import android.app.Activity;

import com.synerel.vcsp.account.api.login.VCSPLoginResultListener;
import com.synerel.vcsp.account.presenter.VCSPRegisterPresenter;
import com.synerel.vcsp.account.proxy.VCSPLoginProxy;

public class VCSPVCSPRegister {

    private VCSPRegisterPresenter registerPresenter;

    private Activity activity;

    /**
     * registerPresenter is released, so a later registerFlow builds a new instance.
     */
    public void clear() {
        if (registerPresenter != null) {
            registerPresenter.onDestroy();
            registerPresenter = null;
        }
    }

    /**
     * 注册流程
     */
    public void registerFlow(Activity activity, VCSPRegisterParams vcspRegisterParams, VCSPLoginResultListener resultListener) {
        this.activity = activity;
        // Built again after clear; otherwise later calls keep the presenter, whose pid the code
        // and password step needs, with its first activity and resultListener.
        if (registerPresenter == null) {
            VCSPLoginProxy proxy = new VCSPLoginProxy(resultListener);
            VCSPLoginResultListener loginResultListener = (VCSPLoginResultListener) proxy.getProxy();
            registerPresenter = new VCSPRegisterPresenter(activity, loginResultListener);
        }
        registerPresenter.register(vcspRegisterParams);
    }
}
