/*
 * Builds a request signature by prepending a parameter string of app name, app version, the
 * CommonsConfig mid value, a fixed literal, the timestamp, user id and user token to the body. It
 * then applies HMAC-SHA1 twice, keyed by both static secrets plus an MD5 of the stored user id.
 */
package com.ralvevo.jalsalia.commons.api.utils;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;

public class ApiSign {

    public static String APP_SECRET = "YOUR_APP_SECRET";
    public static String PLUGIN_SECRET = "YOUR_PLUGIN_SECRET";
    public static String APP;

    static {
        // APP is read once, when the class loads, so later changes to Configure.MAPI_APP_NAME are
        // not seen.
        APP = Configure.MAPI_APP_NAME;
    }

    /**
     * 生成签名
     */
    public static String getApiSign(long timestamp, String body) {
        String key = getKey();
        String jParam = getJanusParam(timestamp);
        String content = jParam + body;
        String contentSig = HashHelper.HmacSHA1Encrypt(content, key);
        // The second HMAC runs over the 40-character hex output of the first, using the same key.
        return HashHelper.HmacSHA1Encrypt(contentSig, key);
    }

    private static String getJanusParam(long timestamp) {
        return APP
                + PackageUtils.getAppVersionName(CommonsConfig.getInstance()
                .getApp())
                + CommonsConfig.getInstance().getMid()
                + "androidvos-app-web0.0.1" + timestamp
                + ApiConfig.getInstance().getUserId()
                + ApiConfig.getInstance().getUserToken();

    }

    private static String getKey() {
        // The key depends on the stored user id, so signatures change whenever that preference
        // changes.
        return APP_SECRET + PLUGIN_SECRET + getUserSecret();
    }

    private static String getUserSecret() {
        return HashHelper.md5(PreferencesUtils.getValue(
                PreferencesUtils.USER_ID, String.class));
    }

}
