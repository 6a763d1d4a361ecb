/*
 * Builds the sorted map of common request parameters for SDK calls. It combines fixed platform and
 * protocol values, app and session values read from VCSPCommonsConfig, and a timestamp in whole
 * seconds. It also adds a token taken from VcspToken.getToken when that class can be loaded.
 */
package com.synerel.vcsp.commons.cordova.utils;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;

import vcsp.util.Reflect;

import java.util.TreeMap;

public class VCSPCommonParamUtil {
    /**
     * Returns a new TreeMap on each call, so keys iterate in alphabetical order. The skey and did
     * keys are left out when empty, and fdc_area_id is left out when no app info is set.
     */
    public static TreeMap<String, String> getSdkCommonPairs() {
        TreeMap<String, String> result = new TreeMap<>();
        result.put("mobile_platform", "3");
        result.put("client", "android");
        result.put("app_name", VCSPCommonsConfig.getAppName());
        result.put("app_version", VCSPCommonsConfig.getAppVersion());
        // Integer division drops the milliseconds, e.g. 12345999 ms becomes "12345".
        result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (VCSPCommonsConfig.getIAppInfo() != null) {
            result.put("fdc_area_id", VCSPCommonsConfig.getIAppInfo().getFdcAreaId());
        }
        result.put("api_key", VCSPCommonsConfig.getApi_Key());
        if (!TextUtils.isEmpty(VCSPCommonsConfig.getSKey())) {
            result.put("skey", VCSPCommonsConfig.getSKey());
        }
        // Both mars_cid and mid carry the same getMid value.
        result.put("mars_cid", VCSPCommonsConfig.getMid());
        result.put("mid", VCSPCommonsConfig.getMid());
        result.put("session_id", VCSPCommonsConfig.getSessionId());
        if (!TextUtils.isEmpty(VCSPCommonsConfig.getDid())) {
            result.put("did", VCSPCommonsConfig.getDid());
        }
        result.put("vcspKey", VCSPCommonsConfig.getAppKey());
        result.put("protocol_version", "2.0.0");

        // The token class is optional, so it is looked up by reflection
        Class<?> tokenClazz = Reflect.loadClass(VCSPCommonParamUtil.class.getClassLoader(), "com.synerel.vcsp.basesdk.base.token.VcspToken");
        if (tokenClazz != null) {
            // Whatever getToken returns is stored as is, including null, which TreeMap accepts as
            // a value.
            String token = (String) Reflect.invokeStatic(tokenClazz, "getToken", Reflect.TypedArg.of(Context.class, VCSPCommonsConfig.getContext()));
            result.put("vcspToken", token);
        }
        result.put("source_app", "android");

        return result;
    }
}
