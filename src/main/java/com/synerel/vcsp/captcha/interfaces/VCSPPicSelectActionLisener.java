/*
 * Single callback that delivers a selection's result data as a string.
 */
package com.synerel.vcsp.captcha.interfaces;

public interface VCSPPicSelectActionLisener {
    public abstract void onSelectFinish(String data);
}
