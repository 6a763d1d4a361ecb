/*
 * Plain holder for one login request: user name, password and flow type constant.
 */
package com.synerel.vcsp.account.api.login;

public class VCSPLoginParams {

    // 正常流程登录
    public final static int LOGIN_NORMAL = 1;

    // 快速登录
    public final static int LOGIN_QUICK = 2;

    public String userName;


    public String psw;

    // 类型
    public int type;

}
