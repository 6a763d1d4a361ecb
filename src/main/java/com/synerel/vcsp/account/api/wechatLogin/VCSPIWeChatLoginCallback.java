/*
 * Defines a third-party login callback. The implementer supplies the WeChat app ID and a login
 * type. It then receives a LoginStatus that pairs one of three WeChatLoginStatus outcomes with the
 * rest result behind it.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import com.synerel.vcsp.account.model.VCSPThirdLoginResult;
import com.synerel.vcsp.common.model.VCSPRestResult;

/**
 * 调用第三方登录登录方式
 */
public interface VCSPIWeChatLoginCallback {

    /**
     * 登录状态：登录失败、登录成功、需要绑定
     */
    enum WeChatLoginStatus {LoginFail, LoginSuccess, needBind}

    /**
     * 获取微信登录AppID
     */
    String getWeChatAppID();

    /**
     * 登录类型
     */
    String getLoginType();

    void onLoginStatus(LoginStatus loginStatus);

    /**
     * 登录结果
     */
    class LoginStatus {
        private WeChatLoginStatus status;
        private VCSPRestResult<VCSPThirdLoginResult> data;

        /**
         * Both references are stored as given, and either may be null.
         */
        public LoginStatus(WeChatLoginStatus status, VCSPRestResult<VCSPThirdLoginResult> data) {
            this.status = status;
            this.data = data;
        }

        public VCSPRestResult<VCSPThirdLoginResult> getData() {
            return data;
        }

        public WeChatLoginStatus getStatus() {
            return status;
        }
    }
}
