/*
 * Holds the sid, captcha id and ticket of a verification. The values are set once at construction,
 * with getters and a debug toString.
 */
package com.synerel.vcsp.captcha.api;

/**
 * @description 验证结果数据模型
 */
public class VCSPVerificationResult {
    //业务值
    private String sid;
    //验证码ID
    private String captchaId;
    //验证成功则不为空
    private String ticket;

    /**
     * Values are stored without checks. In the shown service this is only built on the success
     * path, alongside an error built with true.
     */
    public VCSPVerificationResult(String sid, String captchaId, String ticket) {
        this.sid = sid;
        this.captchaId = captchaId;
        this.ticket = ticket;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getSid() {
        return sid;
    }

    public String getTicket() {
        return ticket;
    }

    @Override
    public String toString() {
        return "VCSPVerificationResult{" +
                "sid='" + sid + '\'' +
                ", captchaId='" + captchaId + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
