/*
 * Startup requests built with the no-argument UrlFactory, unlike the boolean-argument form in
 * CommonService. Both methods post without setting a body and return a raw ApiResponseObj typed by
 * their TypeToken, so callers cast the data accordingly. Exceptions pass up to the caller.
 */
package com.synerel.vosapp.commons.logic.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.result.CommonConfigResult;

public abstract class StartupService {
    public static ApiResponseObj queryCommonConfig(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory();
        urlFactory.setService("https://api.shop.example/app/common/queryCommonConf");

        ApiResponseObj<CommonConfigResult> responseObj = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<CommonConfigResult>>() {
        }.getType());
        return responseObj;
    }

    public static ApiResponseObj getSystemTimestamp(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory();
        urlFactory.setService("https://portal.shop.example/bcs/portal/getSystemTimestamp");
        // Turns off the JSON content type for this request only. The response data is parsed as a
        // plain String.
        urlFactory.setUseJsonContentType(false);

        ApiResponseObj<String> responseObj = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<String>>() {
        }.getType());
        return responseObj;
    }
}
