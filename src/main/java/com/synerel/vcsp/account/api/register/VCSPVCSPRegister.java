package com.synerel.vcsp.account.api.register;

import android.app.Activity;

import com.synerel.vcsp.account.api.login.VCSPLoginResultListener;
import com.synerel.vcsp.account.presenter.VCSPRegisterPresenter;
import com.synerel.vcsp.account.proxy.VCSPLoginProxy;

public class VCSPVCSPRegister {

    private VCSPRegisterPresenter registerPresenter;

    private Activity activity;

    /**
     * registerPresenter stays set, so a later registerFlow reuses this same instance.
     */
    public void clear() {
        if (registerPresenter != null) {
            registerPresenter.onDestroy();
        }
    }

    /**
     * 注册流程
     */
    public void registerFlow(Activity activity, VCSPRegisterParams vcspRegisterParams, VCSPLoginResultListener resultListener) {
        this.activity = activity;
        // Built only once; later calls update this.activity but keep the first activity and
        // resultListener.
        if (registerPresenter == null) {
            VCSPLoginProxy proxy = new VCSPLoginProxy(resultListener);
            VCSPLoginResultListener loginResultListener = (VCSPLoginResultListener) proxy.getProxy();
            registerPresenter = new VCSPRegisterPresenter(activity, loginResultListener);
        }
        registerPresenter.register(vcspRegisterParams);
    }
}
