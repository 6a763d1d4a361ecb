/*
 * View contract the presenter drives: initialize by type, show a captcha, proceed on success, or
 * report failure.
 */
package com.synerel.vcsp.captcha.interfaces;

public interface VCSPICaptchaView {
     void showCaptcha(String templateId, Object obj);
     void next(String sid, String captchaId, String ticket, String didInfo);
     void onValiFailure(int acton, String templateId, String errorCode, String errorMsg);
     void initCaptchaView(int type);
}
