/*
 * Wraps a login callback object in a dynamic proxy that saves auth tokens to AppInfo before
 * passing each call on. The proxy implements every interface of the target's class. invoke matches
 * three callback names case-insensitively and reads tokens from the first argument, each in its
 * own shape. It then calls the same method on the target, so tokens are already stored when the
 * target's callback runs.
 */
package app.login2;

import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.common.model.VCSPRestResult;

import account.login.LoginResultHolder;

import vcsp.util.AppInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class LoginProxyHandler implements InvocationHandler {
    /**
     * Receives every call made through the proxy, including ones that save no tokens.
     */
    private Object target;

    public LoginProxyHandler(Object object) {
        this.target = object;
    }

    private void saveTokens(VCSPCheckSmsAndAuthorizeModel smsModel) {
        if (smsModel != null) {
            AppInfo.setTokens(smsModel.getTokenId(), smsModel.getTokenSecret());
        }
    }

    private void saveTokensFromResult(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> restResult) {
        // Tokens are saved only when both the result and its data are present.
        if (restResult != null && restResult.data != null) {
            AppInfo.setTokens(restResult.data.getTokenId(), restResult.data.getTokenSecret());
        }
    }

    /**
     * Leaves the stored tokens untouched when the holder, its result or the result's data is null.
     */
    private void saveThirdLoginTokens(LoginResultHolder holder) {
        if (holder == null || holder.getResult() == null) {
            return;
        }
        if (holder.getResult().data == null) {
            return;
        }
        AppInfo.setTokens(holder.getResult().data.tokenId,
                holder.getResult().data.tokenSecret);
    }

    // 返回代理类实例
    public Object createProxy() {
        // 返回对应的代理类实例
        return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // 从登录回调中保存token，然后转发给被代理对象
        String methodName = method.getName();

        // For each matched name, args[0] must be of the type cast below, otherwise the cast throws
        // before the target is called.
        if ("loginSuccess".equalsIgnoreCase(methodName)) {
            VCSPCheckSmsAndAuthorizeModel smsModel = (VCSPCheckSmsAndAuthorizeModel) args[0];
            saveTokens(smsModel);
        } else if ("onLoginFinished".equalsIgnoreCase(methodName)) {
            VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> restResult = (VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>) args[0];
            saveTokensFromResult(restResult);
        } else if ("onLoginStatus".equalsIgnoreCase(methodName)) {
            LoginResultHolder holder = (LoginResultHolder) args[0];
            saveThirdLoginTokens(holder);
        }

        // Unwraps InvocationTargetException so callers get the target's own exception rather than
        // the reflection wrapper.
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
