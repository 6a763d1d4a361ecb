/*
 * Holds one captcha's description as six string properties with plain getters and setters. Nothing
 * here parses, validates or converts them, so expireTime and captchaRank stay raw text and any
 * reading of them as times or levels is left to the code that uses this object.
 */
package com.ralvevo.jalsalia.commons.api.rest;

public class CaptchaData {
    private String bizType;//验证码业务类型
    private String captchaRank;//该验证码的困难程度
    private String captchaStyle;//验证码样式
    private String expireTime;//验证码有效期以及过期时间
    private String picString;//验证码字符串，根据captcha_style获得的图片
    private String uuid;//该验证码特征值

    public String getBizType() {
        return bizType;
    }

    public String getCaptchaRank() {
        return captchaRank;
    }

    public String getCaptchaStyle() {
        return captchaStyle;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getPicString() {
        return picString;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCaptchaRank(String captchaRank) {
        this.captchaRank = captchaRank;
    }

    public void setCaptchaStyle(String captchaStyle) {
        this.captchaStyle = captchaStyle;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setPicString(String picString) {
        this.picString = picString;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
