/*
 * Captcha timing values; AUTO_REFRESH_TIME is the delay in milliseconds before a repeated-request
 * session restart.
 */
package com.synerel.vcsp.captcha;

public class VCSPConstants {
    public static final int AUTO_REFRESH_TIME = 500;

    public static final int DISMISS_DELAY_TIME = 100;
}
