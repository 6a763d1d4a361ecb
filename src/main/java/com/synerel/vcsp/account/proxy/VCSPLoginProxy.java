/*
 * Wraps a login callback object in a JDK dynamic proxy that saves the user's token id and secret
 * through VCSPCommonsConfig before forwarding each call to the wrapped object. getProxy builds the
 * proxy, and invoke checks the method name, picks the saveUserToken overload matching the cast of
 * the first argument, then calls the same method on the target.
 */
package com.synerel.vcsp.account.proxy;

import com.synerel.vcsp.account.api.wechatLogin.VCSPIWeChatLoginCallback;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 登录相关接口处理 ，使用动态代理进行实现逻辑
 */
public class VCSPLoginProxy implements InvocationHandler {
    /**
     * The wrapped callback; every proxied call is forwarded to it, and the interfaces its own
     * class declares decide which methods the proxy exposes.
     */
    private Object target;

    public VCSPLoginProxy(Object target) {
        this.target = target;
    }

    /**
     * 保存用户的token
     *
     * @param checkSmsAndAuthorizeModel
     */
    private void saveUserToken(VCSPCheckSmsAndAuthorizeModel checkSmsAndAuthorizeModel) {
        if (checkSmsAndAuthorizeModel != null) {
            VCSPCommonsConfig.saveUtkAndSecret(checkSmsAndAuthorizeModel.getTokenId(), checkSmsAndAuthorizeModel
                    .getTokenSecret());
        }

    }


    /**
     * 获取代理类
     *
     * @return
     */
    public Object getProxy() {
        // Class.getInterfaces returns only interfaces declared by the target's own class, so
        // interfaces inherited from a superclass are not proxied.
        return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), target.getClass()
                .getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        // Names match ignoring case, and the token is saved before the target runs, so the
        // target's callback code already sees the stored token.
        if ("loginSuccess".equalsIgnoreCase(methodName)) {
            saveUserToken((VCSPCheckSmsAndAuthorizeModel) args[0]);
        } else if ("onLoginFinished".equalsIgnoreCase(methodName)) {
            saveUserToken((VCSPRestResult) args[0]);
        } else if ("onLoginStatus".equalsIgnoreCase(methodName)) {
            saveUserToken((VCSPIWeChatLoginCallback.LoginStatus) args[0]);
        }
        try {
            // Reflection wraps exceptions thrown by the target in InvocationTargetException;
            // rethrowing the cause hands callers the original exception.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private void saveUserToken(VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> modelVCSPRestResult) {
        if (modelVCSPRestResult != null && modelVCSPRestResult.data != null) {
            VCSPCommonsConfig.saveUtkAndSecret(modelVCSPRestResult.data.getTokenId(), modelVCSPRestResult.data
                    .getTokenSecret());
        }
    }

    private void saveUserToken(VCSPIWeChatLoginCallback.LoginStatus loginStatus) {
        if (loginStatus != null && loginStatus.getData() != null && loginStatus.getData().data != null) {
            VCSPCommonsConfig.saveUtkAndSecret(loginStatus.getData().data.tokenId,
                    loginStatus.getData().data.tokenSecret);
        }
    }

}
