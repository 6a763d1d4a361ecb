/*
 * Wires one SMS authorization flow. start wraps the caller's callback in a proxy handler, gives
 * that proxy to the presenter, and begins login with the check result; verifyCode and release then
 * act on that same presenter.
 */
package app.account;

import app.login.ProtectLoginPresenter;
import app.login2.LoginProxyHandler;

public class VcspSmsAuthManager {

    private ProtectLoginPresenter smsController;
    private LoginProxyHandler authModel;

    public void start(VcspAuthView authView, CheckResult checkResult, VcspAuthCallback callback) {
        authModel = new LoginProxyHandler(callback);
        smsController = new ProtectLoginPresenter(authView, (VcspAuthCallback) authModel.createProxy());
        smsController.startLogin(checkResult);
    }

    /**
     * Needs start to have run first; before it, smsController is null and this call throws
     * NullPointerException.
     */
    public void verifyCode(String code) {
        smsController.submitSmsCode(code);
    }

    public void release(){
        // The null check lets release run before start, or run twice.
        if (smsController != null) {
            smsController.unregister();
            smsController = null;
        }
        authModel = null;
    }

}
