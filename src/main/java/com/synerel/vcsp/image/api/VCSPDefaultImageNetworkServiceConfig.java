/*
 * Supplies default image request settings: CP event callbacks that do nothing, a form-encoded
 * content type with a user agent built from the platform agent plus the app name and version, and
 * the image key passed through unchanged as the URL. The retry rule and the whitelist domain set
 * are both null.
 */
package com.synerel.vcsp.image.api;

import android.content.Context;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;


public class VCSPDefaultImageNetworkServiceConfig extends VCSPImageNetworkServiceConfig {

    public VCSPDefaultImageNetworkServiceConfig(Context context) {
        super(context);
    }

    /**
     * Leaves the inherited context null.
     */
    public VCSPDefaultImageNetworkServiceConfig() {
    }

    @Override
    public ApkInstaller createCpEvent() {

        // Both callbacks ignore their arguments, so CP events reported through getCpEvent are
        // dropped.
        return new ApkInstaller() {
            @Override
            public void onSubmitCp(boolean requestType, String requestUrl, int cpType, String hostName,
                                   long costSpeed, long speedRate, long httpStatusCode, long retryCount) {

            }

            @Override
            public void onSendDecodeCp(boolean isSuccess, String errMsg, String errCode, String apiDomain) {

            }
        };
    }

    @Override
    public Map<String, String> getCustomerHeaders() {
        Map<String, String> headers;
        // When http.agent is unset the empty default is used, giving for example " MyApp/1.2" with
        // a leading space.
        String httpUseragent = System.getProperty("http.agent", "") + " " + VCSPCommonsConfig.getAppName() + "/"
                + VCSPCommonsConfig.getAppVersion();
        // A new map is built on every call, so a caller can change it without affecting later
        // calls.
        headers = new HashMap<>(2);
        headers.put("Content-type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", httpUseragent);
        return headers;
    }


    @Override
    public String retryRule(String url, int retry, int exception) {
        return null;
    }

    @Override
    public String transformRequestImgUrl(String imageKey) {
        // The key is used as the request URL as is.
        return imageKey;
    }

    @Override
    public Set<String> getWhiteListDomain() {
        return null;
    }

}
