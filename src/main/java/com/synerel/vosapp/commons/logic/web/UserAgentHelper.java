package com.synerel.vosapp.commons.logic.web;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;

/**
 * user agent 辅助类
 */
public abstract class UserAgentHelper {
    /**
     * 添加UA
     */
    public static void appendVipUserAgent(WebView mWebView) {
        // A null view is ignored, so callers need not check first.
        if (mWebView == null) return;
        String originalUA = mWebView.getSettings().getUserAgentString();
        //禁用密码保存功能
        mWebView.getSettings().setSavePassword(false);
        StringBuilder uaBuilder = new StringBuilder();
        // With no original UA the result starts directly with "JALSALIA", without a leading space.
        if (!TextUtils.isEmpty(originalUA)) {
            uaBuilder.append(originalUA);
            uaBuilder.append(" ");
        }

        // Produces "<original> JALSALIA/<app version> (android; <protocol version>; <mid>)". The
        // current UA is read first, so each call adds the suffix again.
        String vipua = uaBuilder.append("JALSALIA").
                append("/").append(CommonsConfig.getInstance().getApp_version()).append(" ").
                append("(").append("android").append("; ").append(CordovaUtils.getProtocolVersion()).append("; ").append(CommonsConfig.getInstance().getMid()).append(")").
                toString();
        MyLog.info(UserAgentHelper.class, "vipua = " + vipua);
        mWebView.getSettings().setUserAgentString(vipua);
    }

}
