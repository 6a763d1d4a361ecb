/*
 * Builds and sends the request that trades a temporary token for an access token on the mobile
 * REST host, and returns the parsed result. authExchangeToken puts together the URL and the
 * parameters, then hands the request to a request executor. That executor is fetched from the
 * environment on first use and reused by every later call.
 */
package com.synerel.vcsp.vipauth.activity;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.common.model.VCSPRestResult;

import java.lang.reflect.Type;
import java.util.TreeMap;

import app.network.NetworkRequest;
import app.network.RequestExecutor;
import vcsp.env.AppEnv;
import vcsp.util.AppInfo;

public class VCSPVipAuthService {
    private final String AUTH_EXCHANGE_TOKEN = "/auth/vcsp/thirdparty/login/exchangeissuetoken";
    private final String MAPI_HOST = "https://mapi.partner.example/mobile/rest";
    /**
     * Shared by all instances and filled lazily by getNetService.
     */
    private static RequestExecutor sNetworkService;

    private static RequestExecutor getNetService() {
        if (sNetworkService == null) {
            sNetworkService = AppEnv.getRequestExecutor();
        }
        return sNetworkService;
    }


    public VCSPRestResult<VCSPVipExchangeTokenResult> authExchangeToken(String tempToken) throws Exception {

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        String url = MAPI_HOST + AUTH_EXCHANGE_TOKEN;
        builder.setUrl(url);
        builder.setParse(true);
        TreeMap<String, String> params = new TreeMap<>();

        String did = AppInfo.getDeviceId();
        String marscid = AppInfo.getMarsCid();
        params.put("did", did);
        params.put("mars_cid", marscid);
        params.put("tempToken", tempToken);
        params.put("source_app", "android");
        // The sorted parameter map, including the temporary token, is sent as request headers
        // rather than as a body or query string.
        builder.setHeaders(params);


        NetworkRequest request = new NetworkRequest(builder);
        // The anonymous TypeToken subclass keeps the full generic type, so the executor can parse
        // the response into a VCSPRestResult holding a VCSPVipExchangeTokenResult.
        Type type = new TypeToken<VCSPRestResult<VCSPVipExchangeTokenResult>>() {
        }.getType();
        return getNetService().fetchParsed(request, type);
    }
}
