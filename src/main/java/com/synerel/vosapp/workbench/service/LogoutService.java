/*
 * Ends sessions on two back ends. agentLogout posts the stored chat access token and the app
 * version name to the messaging service. logout posts the portal token, device id, user id and a
 * timestamp, plus the store id and type when a current BasicInfo is stored. It clears the user id
 * and token held in ApiConfig before the request goes out. Both requests switch off the JSON
 * content type and use setParam only.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.BasicInfo;

public abstract class LogoutService {

    public static ApiResponseObj agentLogout(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://messaging.example/login/agentLogout.do");
        factory.setParam("vip_mchat_access_token", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        factory.setParam("appVersion", PackageUtils.getAppVersionName(context));
        factory.setParam("sdkVersion", "0");
        // The JSON content type is switched off because this request is built only from setParam
        // values and never calls setBody.
        factory.setUseJsonContentType(false);
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
    }

    public static ApiResponseObj logout(Context context) throws Exception {
        // With no user token there is no portal session to end, so the method returns null without
        // sending a request. Callers must handle a null result.
        if (TextUtils.isEmpty(ApiConfig.getInstance().getUserToken())) {
            return null;
        }
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://portal.example/bcs/login/loginOut");
        factory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        // The token is copied into the parameters before it is cleared, so the request still
        // carries the old value.
        if (!TextUtils.isEmpty(ApiConfig.getInstance().getUserToken())) {
            factory.setParam("token", ApiConfig.getInstance().getUserToken());
            ApiConfig.getInstance().setUserToken(null);
        }
        factory.setParam("userId", CommonsConfig.getInstance().getUserId());
        factory.setParam("timestamp", String.valueOf(TimeUtils.getSystemTimestamp()));
        // When no BasicInfo is stored the result is null, and storeId and storeIdType are then
        // left out of the request.
        BasicInfo info = ModelUtils.getModel(context, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        if (info != null) {
            factory.setParam("storeId", info.id);
            factory.setParam("storeIdType", info.type);
        }

        factory.setUseJsonContentType(false);
        // Local credentials are cleared before the network call, so they are already gone even if
        // postHttpResponseType throws.
        ApiConfig.getInstance().setUserId(null);
        ApiConfig.getInstance().setUserToken(null);
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
    }
}
