/*
 * Runs a VCSP request through a network plug-in chosen by the app's meta-data. execute checks
 * connectivity, works out the retry count and calls send in a loop. send merges the common
 * parameters, builds the outgoing request through the config's hooks, hands it to the plug-in and
 * lets the config judge the answer. doPost and doGet set the method and parse the body with Gson.
 */
package com.synerel.vcsp.network.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.network.exception.VcspNoDataException;
import com.synerel.vcsp.network.exception.VcspNoNetworkPluginException;
import com.synerel.vcsp.network.exception.VcspNotConnectionException;
import com.synerel.vcsp.network.exception.VcspTokenException;
import com.synerel.vcsp.network.exception.VcspUserTokenInvalidException;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import app.network.NetworkRequest;
import network.callback.RequestHandler;
import vcsp.util.RequestSigner;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the VCSP SDK's requests through the network plug-in named by the app's meta-data
 * "NetworkPluginImplement", as its config wants them: common parameters, https, encrypted form,
 * token and signature headers; a network failure, or an expired app token, is retried as often as
 * the request allows. The answer's JSON is parsed to the given type.
 */
public class VCSPNetworkService {

    /**
     * Answer code for an expired app token; it is the only code that makes the request go out
     * again.
     */
    private static final int TOKEN_EXPIRED = 11006;

    private final VCSPDefaultNetworkServiceConfig config;
    private RequestHandler plugin;

    public VCSPNetworkService(VCSPDefaultNetworkServiceConfig config) {
        this.config = config;
    }

    public <T> T doPost(VCSPNetworkParam param, Type type) throws Exception {
        param.isPost = true;
        return parse(execute(param), type);
    }

    public <T> T doGet(VCSPNetworkParam param, Type type) throws Exception {
        param.isPost = false;
        return parse(execute(param), type);
    }

    private static <T> T parse(String body, Type type) {
        // A missing, blank or "{}" body gives null rather than an empty object.
        if (body == null || body.trim().isEmpty() || "{}".equals(body.trim())) {
            return null;
        }
        return new Gson().fromJson(body, type);
    }

    /**
     * The plug-in is created on first use and then reused; synchronized so that concurrent first
     * requests create only one.
     */
    private synchronized RequestHandler getPlugin() throws VcspNoNetworkPluginException {
        if (plugin == null) {
            Object instance = RequestSigner.newInstance(RequestSigner.findClass(config.getContext(), "NetworkPluginImplement"));
            if (!(instance instanceof RequestHandler)) {
                throw new VcspNoNetworkPluginException("no network plugin: meta-data NetworkPluginImplement");
            }
            plugin = (RequestHandler) instance;
        }
        return plugin;
    }

    /**
     * @return the body of the answer
     */
    public String execute(VCSPNetworkParam param) throws Exception {
        Context context = config.getContext();
        if (!VCSPSDKUtils.isNetworkAvailable(context)) {
            throw new VcspNotConnectionException("Network Not Connection");
        }
        VCSPNetworkParam defaults = config.getNetworkParam();
        // The request's retry wins when it is 0 or more; otherwise the config's value, clamped at
        // 0, is used, and 0 when there is no config. So VCSPDefaultNetworkParam's retry of 1 gives
        // a request left at -1 two attempts.
        int retry = param.retry >= 0 ? param.retry : defaults == null ? 0 : Math.max(defaults.retry, 0);
        for (int attempt = 0; ; attempt++) {
            try {
                VCSPNetworkResponse response = send(param, defaults);
                // Returns the body, accepted or not, unless the code is TOKEN_EXPIRED and attempts
                // remain.
                if (response.success || response.code != TOKEN_EXPIRED || attempt >= retry) {
                    return response.body;
                }
            } catch (VcspTokenException | VcspUserTokenInvalidException | VcspNoDataException | VcspNoNetworkPluginException e) {
                // These failures skip the retries and go straight to the caller.
                throw e;
            } catch (Exception e) {
                // Other failures, such as a rejection thrown by handleResponse, are retried until
                // the attempts run out and then rethrown.
                if (attempt >= retry) {
                    throw e;
                }
                VCSPMyLog.error(VCSPNetworkService.class, param.url + " retry", e);
            }
        }
    }

    private VCSPNetworkResponse send(VCSPNetworkParam param, VCSPNetworkParam defaults) throws Exception {
        // Runs before each attempt, so a retry sends refreshed common parameters.
        config.updateConfig();
        TreeMap<String, String> values = new TreeMap<String, String>();
        if (defaults != null && defaults.commonMap != null) {
            values.putAll(defaults.commonMap);
        }
        // The request's values override the config's values of the same name.
        values.putAll(param.commonMap);

        // the request as it goes out
        VCSPNetworkParam out = new VCSPNetworkParam();
        out.isPost = param.isPost;
        // A timeout of 0 or less falls back to the config's timeout, or to 10000 ms when there is
        // no config.
        out.timeOut = param.timeOut > 0 ? param.timeOut : defaults == null ? 10000 : defaults.timeOut;
        TreeMap<String, String> query = new TreeMap<String, String>(param.urlPairs);
        if (param.isPost) {
            out.bodyDataMap.putAll(values);
            // Later puts win: form values override common ones, and the result of getEData
            // overrides both.
            out.bodyDataMap.putAll(param.bodyDataMap);
            if (!param.eDataMap.isEmpty()) {
                Map<String, String> eData = config.getEData(new TreeMap<String, String>(param.eDataMap));
                if (eData != null) {
                    out.bodyDataMap.putAll(eData);
                }
            }
        } else {
            // For GET the common values join the query, and the request's own pairs win any clash.
            values.putAll(query);
            query = values;
        }
        out.url = appendQuery(config.getHttpsUrl(param.url), query);

        TreeMap<String, String> headers = new TreeMap<String, String>();
        putAll(headers, config.getVcspToken());
        // The signature is computed over out once its URL and form are final; signature headers
        // override token headers of the same name.
        putAll(headers, config.getApiSign(out));

        NetworkRequest request = new NetworkRequest.Builder()
                .setUrl(out.url)
                .setParse(out.isPost)
                .setHeaders(out.bodyDataMap)
                .setParams(headers)
                .setTimeout(out.timeOut)
                .build();
        getPlugin().request(request);

        // Set on param before handleResponse, which reads the answer from there.
        param.networkResponse = request.response;
        config.handleResponse(param);
        return param.networkResponse;
    }

    private static void putAll(Map<String, String> to, Map<String, String> from) {
        if (from != null) {
            for (Map.Entry<String, String> entry : from.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    to.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static String appendQuery(String url, TreeMap<String, String> query) {
        if (TextUtils.isEmpty(url) || query.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
