/*
 * Two static calls that post the same identity fields to different endpoints, with
 * SupplierStateInfo as the payload type for both replies. Each call collects the fields into a
 * map, serializes the map with JsonUtils and sets it as the request body, whereas SessionService
 * sends separate parameters. Exceptions from the request go to the caller.
 */
package com.synerel.vosapp.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class SupplierService {
    public static ApiResponseObj permanentLogOut(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory();
        urlFactory.setService("https://api.example/bcs/login/permanentLogOut");
        // The body combines the app key, device id, current timestamp, user id and token from
        // ApiConfig, and the passport token stored in preferences. All of them are read at call
        // time.
        HashMap<String, Object> map = new HashMap();
        map.put("clientId", Configure.MAPI_APP_KEY);
        map.put("deviceId", CommonsConfig.getInstance().getMid());
        map.put("timestamp", String.valueOf(TimeUtils.getSystemTimestamp()));
        map.put("userId", ApiConfig.getInstance().getUserId());
        map.put("token", ApiConfig.getInstance().getUserToken());
        map.put("userToken", PreferencesUtils.getValue(PreferencesUtils.PASSPORT_USER_TOKEN, String.class));
        urlFactory.setBody(JsonUtils.parseObj2Json(map));
        // The reply's data is parsed as SupplierStateInfo.
        Type type = new TypeToken<ApiResponseObj<SupplierStateInfo>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, urlFactory, type);
    }
    /**
     * Builds the same body as permanentLogOut, so any change to the body fields has to be made in
     * both methods.
     */
    public static ApiResponseObj queryAuditStatus(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory();
        urlFactory.setService("https://api.example/bcs/portal/queryAuditStatus");
        HashMap<String, Object> map = new HashMap();
        map.put("clientId", Configure.MAPI_APP_KEY);
        map.put("deviceId", CommonsConfig.getInstance().getMid());
        map.put("timestamp", String.valueOf(TimeUtils.getSystemTimestamp()));
        map.put("userId", ApiConfig.getInstance().getUserId());
        map.put("token", ApiConfig.getInstance().getUserToken());
        map.put("userToken", PreferencesUtils.getValue(PreferencesUtils.PASSPORT_USER_TOKEN, String.class));
        urlFactory.setBody(JsonUtils.parseObj2Json(map));
        Type type = new TypeToken<ApiResponseObj<SupplierStateInfo>>() {}.getType();
        return ApiRequest.postHttpResponseType(context, urlFactory, type);
    }
}
