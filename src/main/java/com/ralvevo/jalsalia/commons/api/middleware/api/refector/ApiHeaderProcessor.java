/*
 * Adds headers to the shared request builder in proccessModel and, unless paramModel.doNotSign is
 * set, an Authorization header carrying a signature. Hosts in signHosts are signed through
 * VCSPManager, from the POST data map or from the GET query parameters. Other hosts get a stored
 * token header and a referer, and their POST requests are signed with ApiSign from the timestamp
 * and any JSON body text. ApiRequestProcessor later builds the sent Request from this builder, so
 * these headers must be added before that build.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.utils.ApiSign;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.http.UrlUtils;
import com.ralvevo.jalsalia.commons.vcsp.VCSPManager;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

public class ApiHeaderProcessor extends IApiStepProcess {
    /**
     * Hosts whose requests are signed through VCSPManager; any other host, including a null one,
     * takes the ApiSign branch.
     */
    private static final Set<String> signHosts = new HashSet<>(7);

    static {
        signHosts.add("api.shop.example");
        signHosts.add("gateway.shop.example");
    }

    /**
     * Writes the body into an in-memory buffer and decodes it with the charset from its content
     * type, defaulting to UTF-8; returns null when writeTo throws.
     */
    private String getBodyContent(RequestBody requestBody) throws EOFException {
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Charset UTF8 = StandardCharsets.UTF_8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            UTF8 = contentType.charset(StandardCharsets.UTF_8);
        }
        if (UTF8 != null) {
            return buffer.readString(UTF8);
        }
        return null;
    }

    @Override
    public boolean process() throws EOFException {
        if (!checkParamValidate())
            return false;
        // A parse failure is only logged and host keeps its previous value; a null host is not in
        // signHosts, so it goes down the ApiSign branch.
        try {
            proccessModel.host = UrlUtils.getHost(proccessModel.url);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        proccessModel.runStep = ApiConstants.STEP_TYPE_HEADER;
        if (paramModel.headers != null && !paramModel.headers.isEmpty()) {
            for (Map.Entry<String, String> header : paramModel.headers.entrySet()) {
                // Headers with a null name are skipped; a null value is passed through as an empty string.
                if (header.getKey() != null)
                    proccessModel.request.addHeader(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
        }

        if (paramModel.doNotSign) {
            return true;
        }

        String sign = "";
        if (signHosts.contains(proccessModel.host)) {
            // Values are collected first and written back after the loop, so the map is not
            // changed while its keys are iterated; for example {a=1, b=null} becomes {a=1, b=}
            // before signing.
            if (paramModel.isPost && paramModel.dataMap != null) {
                // null 值替换为空字符串后再参与签名
                Map<String, String> addMap = null;
                for (String key : paramModel.dataMap.keySet()) {
                    if (paramModel.dataMap.get(key) == null) {
                        if (addMap == null)
                            addMap = new HashMap<>();
                        addMap.put(key, "");
                    }
                }
                if (addMap != null)
                    paramModel.dataMap.putAll(addMap);
            }
            if (paramModel.isPost) {
                sign = VCSPManager.apiSign(paramModel.context, paramModel.dataMap, proccessModel.tokenSecret, proccessModel.url);
            } else {
                // GET requests sign the query parameters parsed from the URL, which the TreeMap
                // holds in key order.
                TreeMap<String, String> treeMap = VCSPManager.getParamMapFromUrl(proccessModel.url);
                sign = VCSPManager.apiSign(paramModel.context, treeMap, proccessModel.tokenSecret, proccessModel.url);
            }
        } else {
            String token = PreferencesUtils.getValue(PreferencesUtils.VOS_AF_TOKEN, String.class);
            if (!TextUtils.isEmpty(token)) {
                proccessModel.request.addHeader("Vos-Af-Token", token);
            }
            proccessModel.request.addHeader("referer", "https://store.shop.example");
            // Only a body whose subtype is json feeds the signature, and its text is also kept in
            // paramModel.body for ApiSendLogProcessor; otherwise sign stays empty and ApiSign
            // signs the timestamp alone.
            if (paramModel.isPost) {
                if (paramModel.requestBody != null) {
                    MediaType mediaType = paramModel.requestBody.contentType();
                    if (mediaType != null && TextUtils.equals("json", mediaType.subtype())) {
                        sign = getBodyContent(paramModel.requestBody);
                        paramModel.body = sign;
                    }
                }
                sign = ApiSign.getApiSign(NumberUtils.stringToLong(paramModel.timestamp), sign);
            }
        }
        // An empty signature adds no header, which is what happens for a GET to a host outside
        // signHosts.
        if (!TextUtils.isEmpty(sign))
            proccessModel.request.addHeader("Authorization", "OAuth api_sign=" + sign);

        return true;
    }
}
