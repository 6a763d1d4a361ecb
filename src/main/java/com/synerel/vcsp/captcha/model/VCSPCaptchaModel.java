/*
 * Plain public-field holder for a captcha challenge; fields default to null or zero until
 * assigned.
 */
package com.synerel.vcsp.captcha.model;

public class VCSPCaptchaModel {
    public String pic;
    public String width;
    public String height;
    public String ticket;
    public String didInfo;
    public int    encrypt;
    public String ap;
    public String qp;
    public int    aw;
    public int    ah;
    public int    qw;
    public int    qh;
}
