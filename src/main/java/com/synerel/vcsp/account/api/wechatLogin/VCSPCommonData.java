/*
 * Keeps one third-party login result in a static field shared across the whole process.
 */
package com.synerel.vcsp.account.api.wechatLogin;

import com.synerel.vcsp.account.model.VCSPThirdLoginResult;

public class VCSPCommonData {
    /**
     * 缓存第三方登录返回数据
     */
    public static VCSPThirdLoginResult thirdLoginResult;
}
