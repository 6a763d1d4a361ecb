/*
 * Extends the HTTP callback used for token fetches: it adds the app key to every request, signs
 * each request through a header, and post-processes responses. After the base handling, it parses
 * the body into a base response and copies its code and message onto the network response. Success
 * is set only when the code is 1.
 */
package com.synerel.vcsp.basesdk.base.token;

import android.content.Context;

import app.network.NetworkRequest;
import app.network.VcspHttpCallback;

import com.synerel.vcsp.network.exception.VcspNoDataException;
import com.synerel.vcsp.network.plugin.VCSPNetworkBaseResponse;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import vcsp.env.AppEnv;

import com.synerel.vcsp.security.api.VCSPSecurityBasicService;

import vcsp.util.AppInfo;
import vcsp.util.JsonUtils2;
import vcsp.util.LogUtils2;
import vcsp.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public class TokenRequest extends VcspHttpCallback {

    public TokenRequest(Context context, NetworkRequest requestParam) {
        super(context, requestParam);
        // Runs once per callback instance, so the key is attached to the shared request parameters
        // for every request this callback handles.
        requestParam.extraParams.put("vcspKey",AppInfo.getVcspKey());
    }

    @Override
    public void handleResponse(NetworkRequest request) throws Exception {
        // 请求网络，拿到response结果。
        super.handleResponse(request);
        VCSPNetworkResponse vcspResponse = request.response;
        try {
            if (vcspResponse != null) {
                String body = vcspResponse.body;
                VCSPNetworkBaseResponse baseResponse = (VCSPNetworkBaseResponse) JsonUtils2.fromJson2(body,VCSPNetworkBaseResponse.class);
                vcspResponse.code = baseResponse.code;
                vcspResponse.msg = baseResponse.msg;
                // For example, a body carrying code 1 marks success, while code 0 or any other
                // value marks failure.
                if (1 == vcspResponse.code) {
                    vcspResponse.success = true;
                } else{
                    vcspResponse.success = false;
                }
                LogUtils2.debug(TokenRequest.class,"vcsp token requset "+ vcspResponse.success);
            }
        } catch (Exception e){
            throw new VcspNoDataException("server response no data");
        }
    }

    @Override
    public Map<String, String> getSignatureHeaders(NetworkRequest request) {
        String authSign = "";
        try {
            AppEnv.init();
            // Signs the request URL and then encrypts the result with the current user's token
            // secret; AppEnv.init runs first on every call.
            authSign = VCSPSecurityBasicService.encrypt(RequestSigner.sign(getContext(), request.url), AppInfo.getUserInfo().getUserTokenSecret());
        } catch (Exception e) {
            LogUtils2.errorThrowable(TokenRequest.class, e);
            // When signing fails, the header is still sent, with an empty value after "vcspSign=".
            authSign = "";
        }
        Map<String, String> signHeaders = new HashMap<String, String>(1);
        signHeaders.put("VCSPAuthorization", "vcspSign" + '=' + authSign);
        return signHeaders;
    }

}
