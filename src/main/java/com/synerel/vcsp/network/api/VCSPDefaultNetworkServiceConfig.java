package com.synerel.vcsp.network.api;

import android.content.Context;

import com.synerel.vcsp.network.exception.VcspNetworkErrorException;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import java.util.Map;
import java.util.TreeMap;

/**
 * How a network service treats its requests: networkParam holds the defaults (timeout, retry,
 * common parameters, which updateConfig refreshes before each request); the hooks give the URL
 * scheme, the encrypted form, the token and signature headers, and judge the answer. This base
 * changes nothing and accepts any HTTP 200 answer.
 */
public class VCSPDefaultNetworkServiceConfig {

    protected Context context;
    protected VCSPNetworkParam networkParam;

    public VCSPDefaultNetworkServiceConfig(Context context, VCSPNetworkParam networkParam) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.networkParam = networkParam;
    }

    public Context getContext() {
        return context;
    }

    public VCSPNetworkParam getNetworkParam() {
        return networkParam;
    }

    /**
     * Refreshes the common parameters of networkParam.
     */
    public void updateConfig() {
    }

    public String getHttpsUrl(String url) {
        return url;
    }

    /**
     * @return the form values to send in place of the given ones, null for none
     */
    public Map<String, String> getEData(TreeMap<String, String> params) {
        return params;
    }

    /**
     * @return headers that carry the app token, null for none
     */
    public Map<String, String> getVcspToken() {
        return null;
    }

    /**
     * @param networkParam the request as it goes out (final URL and form)
     * @return signature headers, null for none
     */
    public Map<String, String> getApiSign(VCSPNetworkParam networkParam) {
        return null;
    }

    /**
     * Judges networkParam.networkResponse and sets its success; throws when the request failed.
     */
    public void handleResponse(VCSPNetworkParam networkParam) throws Exception {
        VCSPNetworkResponse response = networkParam.networkResponse;
        if (response == null) {
            throw new VcspNetworkErrorException(networkParam.url + " no response");
        }
        if (response.status != 200) {
            throw new VcspNetworkErrorException(networkParam.url + " http " + response.status);
        }
        response.success = true;
    }
}
