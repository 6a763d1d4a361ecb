/*
 * Two static request builders that fill a UrlFactory with the endpoint and parameters, then post
 * it through ApiRequest. Each builder parses the reply into an ApiResponseObj whose payload type
 * comes from a Gson TypeToken. Any exception from the request goes to the caller.
 */
package com.synerel.vosapp.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.result.CreateSessionResult;

import java.lang.reflect.Type;

public abstract class SessionService {
    public static ApiResponseObj createSession(Context context, String usertoken, String isInnerAccount) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://api.example/bcs/login/sessionCreate");
        // Request parameters are sent with the JSON content type turned off.
        urlFactory.setUseJsonContentType(false);
        urlFactory.setParam("userToken", usertoken);
        urlFactory.setParam("clientId", Configure.MAPI_APP_KEY);
        urlFactory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        // The timestamp is read on every call, so each request carries the time it was built.
        urlFactory.setParam("timestamp", String.valueOf(TimeUtils.getSystemTimestamp()));
        urlFactory.setParam("isInnerAccount", isInnerAccount);
        // The anonymous TypeToken subclass keeps the generic argument, so the payload is parsed as
        // CreateSessionResult.
        Type type = new TypeToken<ApiResponseObj<CreateSessionResult>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, urlFactory, type);
    }

    public static ApiResponseObj queryUserInfo(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory();
        urlFactory.setService("https://app.example/app/common/queryUserInfo");
        // Unlike createSession, no parameters are set here, and the payload is parsed as
        // SessionUserInfo.
        Type type = new TypeToken<ApiResponseObj<SessionUserInfo>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, urlFactory, type);
    }
}
