/*
 * Holds a user's wallet and login setup flags in public fields, mostly as strings, with an
 * accessor pair only for isMobileBind.
 */
package com.synerel.vcsp.account.model;

public class VCSPWalletStateResult {
    public String mobileNum;
    public String isMobileBind;
    public String isPasswordSet;
    public String isLoginPasswordSet;
    public boolean is3rdPartyUser;// user_scret 字段是否存在判断，true 则存在，false 则不存在
    public boolean isFreeRegister; // 免码登录
    public String getIsMobileBind() {
        return isMobileBind;
    }
    public void setIsMobileBind(String isMobileBind) {
        this.isMobileBind = isMobileBind;
    }
    
}
