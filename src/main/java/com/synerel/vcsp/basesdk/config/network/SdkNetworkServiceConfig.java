/*
 * Adapts the shared network layer for SDK calls: it fills request defaults, signs and encrypts
 * parameters, forces HTTPS and interprets response bodies. getApiSign builds an Authorization
 * header from the sorted body or query parameters. getEData splits parameters into clear fields
 * and one encrypted edata field, and getVcspToken adds the device token header. handleResponse
 * runs after the base class, copies code and msg from the parsed body into the live response and
 * decides success; on token codes it clears or refreshes stored tokens and throws so the call
 * fails. updateConfig merges the SDK common pairs into the request's common map.
 */
package com.synerel.vcsp.basesdk.config.network;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.basesdk.base.token.VcspToken;
import com.synerel.vcsp.basesdk.config.network.timeout.AppNetworkTimeoutUtil;
import com.synerel.vcsp.basesdk.events.EventUserTokenInvalid;
import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPCommonsUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.commons.cordova.utils.VCSPCommonParamUtil;
import com.synerel.vcsp.network.VCSPDefaultNetworkParam;
import com.synerel.vcsp.network.api.VCSPDefaultNetworkServiceConfig;
import com.synerel.vcsp.network.api.VCSPNetworkParam;
import com.synerel.vcsp.network.exception.VcspTokenException;
import com.synerel.vcsp.network.exception.VcspUserTokenInvalidException;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SdkNetworkServiceConfig extends VCSPDefaultNetworkServiceConfig
{
    /**
     * Keys that getEData leaves in clear text; every other parameter goes into the encrypted edata
     * value.
     */
    private static ArrayList<String> ignoreArrayList = new ArrayList(7);

    static {
        ignoreArrayList.add("api_key");
        ignoreArrayList.add("skey");
        ignoreArrayList.add("user_token");
        ignoreArrayList.add("did");
        ignoreArrayList.add("eversion");
        ignoreArrayList.add("edata");
        ignoreArrayList.add("timestamp");
    }

    public SdkNetworkServiceConfig(Context context)
    {
        super(context, new VCSPDefaultNetworkParam());
        // The util returns milliseconds, seconds times 1000, so an API call on 2G or 3G gets 30000
        // here.
        this.networkParam.timeOut = AppNetworkTimeoutUtil.getTimeoutTime(context, AppNetworkTimeoutUtil.TIMEOUT_TYPE_API);
        // Retry is fixed at 1 only in this constructor.
        this.networkParam.retry = 1;
    }

    public SdkNetworkServiceConfig(Context context, VCSPNetworkParam param)
    {
        // Uses the caller's param as given, without the timeout or retry defaults of the other
        // constructor.
        super(context, param);
    }

    private TreeMap<String, String> getSdkCommonPairs() {
        return VCSPCommonParamUtil.getSdkCommonPairs();
    }

    /**
     * Re-reads the raw body as a VCSPNetworkResponse to pick up its code and msg; any parse error
     * is logged and yields null, which handleResponse treats as success.
     */
    private VCSPNetworkResponse parseResponseObject(VCSPNetworkResponse networkResponse) {
        VCSPNetworkResponse networkBaseResponse = null;
        try {
            networkBaseResponse = JsonUtils.parseJson2Obj(networkResponse.body, VCSPNetworkResponse.class);
        } catch (Exception e) {
            VCSPMyLog.error(SdkNetworkServiceConfig.class, e);
        }
        return networkBaseResponse;
    }

    /**
     * POST requests sign only the body map, so a null or empty map signs an empty set; GET
     * requests sign the URL query parameters. The TreeMap hands the signer its keys in sorted
     * order. If signing throws, the error is logged and the returned map is empty, so the request
     * goes out with no Authorization header.
     */
    @Override
    public Map<String, String> getApiSign(VCSPNetworkParam networkParam) {
        Map<String, String> headerPairs = new HashMap(1);
        TreeMap<String, String> paramPairs = new TreeMap();
        if (networkParam.isPost) {
            if (networkParam.bodyDataMap != null && !networkParam.bodyDataMap.isEmpty()) {
                paramPairs.putAll(networkParam.bodyDataMap);
            }
        }
        else {
            paramPairs.putAll(VCSPCommonsUtils.getUrlParams(getContext(), networkParam.url));
        }
        try {
            headerPairs.put("Authorization", "OAuth api_sign=" + BaseSDK.getSecurityBasicService().apiSign(getContext(), paramPairs, VCSPCommonsConfig.getIAppInfo().getUserTokenSecret()));
        } catch (Exception e) {
            VCSPMyLog.error(SdkNetworkServiceConfig.class, e);
        }
        return headerPairs;
    }

    /**
     * Returns null for null or empty input. Otherwise keys in ignoreArrayList stay as they are,
     * and all others are encrypted together into edata, with eversion fixed to "0". Example:
     * {did=a, page=2} gives {did=a, edata=<page=2 encrypted>, eversion=0}. eversion and edata are
     * put after the loop, so they replace inputs with the same names.
     */
    @Override
    public Map<String, String> getEData(TreeMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        TreeMap<String, String> needEncodeMap = new TreeMap();
        TreeMap<String, String> normalMap = new TreeMap();
        Map<String, String> retMap = null;
        Iterator iterator = params.entrySet().iterator();
        while (true) {
            while (true) {
                Map.Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        normalMap.put("eversion", "0");
                        try {
                            normalMap.put("edata", BaseSDK.getSecurityBasicService().encryptedParams(needEncodeMap, 0));
                        } catch (Exception e) {
                            VCSPMyLog.error(SdkNetworkServiceConfig.class, e);
                        }
                        retMap = normalMap;
                        return retMap;
                    }
                    // The do-while skips null entries; the nested loops are left only through the
                    // return, once the iterator is exhausted.
                    entry = (Map.Entry)iterator.next();
                } while(entry == null);

                if (ignoreArrayList.contains(entry.getKey())) {
                    normalMap.put((String)entry.getKey(), (String)entry.getValue());
                } else {
                    needEncodeMap.put((String)entry.getKey(), (String)entry.getValue());
                }
            }
        }
    }

    @Override
    public String getHttpsUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("http")) {
                    url = url.replaceFirst(scheme, "https");
                }
            } catch (Exception ex) {
                VCSPMyLog.error(SdkNetworkServiceConfig.class, ex);
            }
        }
        return url;
    }

    /**
     * The header carries the stored token even when it is empty; the log records only whether it
     * is set, not its value.
     */
    @Override
    public Map<String, String> getVcspToken() {
        Map<String, String> headerMap = new HashMap(1);
        headerMap.put("vcspToken", VcspToken.getToken(getContext()));
        String vcspToken = VcspToken.getToken(getContext());
        VCSPMyLog.debug(SdkNetworkServiceConfig.class, "vcspToken set: " + !TextUtils.isEmpty(vcspToken));
        return headerMap;
    }

    @Override
    public void handleResponse(VCSPNetworkParam networkParam) throws Exception {
        // The base class handles the response first; a null networkResponse then leaves everything
        // as the base set it.
        super.handleResponse(networkParam);
        VCSPNetworkResponse networkResponse = networkParam.networkResponse;
        if (networkResponse != null) {
            VCSPNetworkResponse networkBaseResponse = null;
            networkBaseResponse = this.parseResponseObject(networkResponse);
            if (networkBaseResponse == null) {
                // A body that cannot be parsed counts as success, with code and msg left as they
                // were.
                networkResponse.success = true;
                return;
            }

            networkResponse.code = networkBaseResponse.code;
            networkResponse.msg = networkBaseResponse.msg;
            // The order matters. A body with a top-level "result" is decided there, unless its
            // code is 11006, 11007 or 11000, which the token branches below handle.
            if (1 == networkResponse.code) {
                // 旧逻辑第一层判断
                // 如果成功，则success为true；
                // 如果失败，继续往下走

                networkResponse.success = true;
            } else if (11006 != networkResponse.code && 11007 != networkResponse.code && 11000 != networkResponse.code
                    && networkResponse.body.contains("result") && new JSONObject(networkResponse.body).has("result")) {
                // A value that is neither "ok" nor an integer counts as a failure.
                JSONObject jsonbody = new JSONObject(networkResponse.body);
                String result = jsonbody.optString("result");
                if ("ok".equals(result)) {
                    networkResponse.success = true;
                } else {
                    try {
                        // "1" succeeds, while "0" or "2" fails.
                        networkResponse.success = (1 == Integer.parseInt(result));
                    } catch (NumberFormatException e) {
                        networkResponse.success = false;
                    }
                }
            } else if (11006 == networkResponse.code) {
                // For 11006 the stored token is cleared and requested again with
                // updateToken(false). The call fails either way, and it throws only when that
                // update does not succeed.
                networkResponse.success = false;
                // 将vcsptoken置空
                VcspToken.setToken(getContext(), "");
                // 主动更新vcsptoken
                boolean encrypt = VcspToken.updateToken(getContext(), false);
                // 如果获取vcsptoken不成功，抛出异常
                if (!encrypt) {
                    throw new VcspTokenException(networkParam.url, networkResponse.code + " update token failed");
                }
            } else if (11007 == networkResponse.code) {
                // For 11007 the current token is kept, an update is started and the call always
                // throws.
                networkResponse.success = false;
                // 异步更新token
                VcspToken.updateToken(getContext(), true);
                // 抛出异常
                throw new VcspTokenException(networkParam.url, String.valueOf(networkResponse.code));
            } else if (11000 == networkResponse.code) {
                // 11000 - utk失效
                // 清除本地utk与密钥
                VCSPCommonsConfig.saveUtkAndSecret("", "");
                //抛出utk失效异常
                VCSPVipEventbus.getDefault().post(new EventUserTokenInvalid());
                // The user token and secret are cleared and the event is posted before this
                // throws. Any other code falls through with success as the base class left it.
                throw new VcspUserTokenInvalidException(networkParam.url, String.valueOf(networkResponse.code));
            }
        }
    }

    /**
     * Common pairs replace existing entries with the same key; a null or empty commonMap is
     * replaced by the new map instead.
     */
    @Override
    public void updateConfig() {
        TreeMap<String, String> commonPairs = this.getSdkCommonPairs();
        if (this.networkParam.commonMap == null || this.networkParam.commonMap.isEmpty()) {
            this.networkParam.commonMap = commonPairs;
        } else {
            this.networkParam.commonMap.putAll(commonPairs);
        }
    }

}
