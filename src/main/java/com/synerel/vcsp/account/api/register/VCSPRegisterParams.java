/*
 * Holds one registration request: phone number, password and verification code, all passed to the
 * constructor.
 */
package com.synerel.vcsp.account.api.register;

public class VCSPRegisterParams {

    // 手机号
    public String phoneNum;

    // 密码
    public String psw;

    // 验证码
    public String code;

    public VCSPRegisterParams(String phoneNum, String psw, String code) {
        this.phoneNum = phoneNum;
        this.psw = psw;
        this.code = code;
    }
}
