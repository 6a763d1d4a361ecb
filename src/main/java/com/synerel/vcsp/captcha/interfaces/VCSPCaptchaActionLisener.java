/*
 * Callbacks a captcha view raises when it is closed, finishes with data, or refreshes.
 */
package com.synerel.vcsp.captcha.interfaces;

public interface VCSPCaptchaActionLisener {
    public abstract void onCaptchaViewClosed();
    public abstract void onValiFinish(String data);
    public abstract void onRefresh(boolean autoVerify);
}
