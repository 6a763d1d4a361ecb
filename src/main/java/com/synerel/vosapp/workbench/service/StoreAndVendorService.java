/*
 * Loads or searches the stores and vendors for the signed-in user on the portal. Both methods send
 * the same form parameters: the user id and token from ApiConfig, the device id and a timestamp.
 * Both parse the reply as StoreAndVendorResult. The search variant posts to a different path and
 * adds a keyword.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.result.StoreAndVendorResult;

public abstract class StoreAndVendorService {

    /**
     * 获取供应商和门店列表
     */
    public static ApiResponseObj getStoreAndVendorList(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://portal.example/bcs/portal/getStoreAndVendorList");
        factory.setUseJsonContentType(false);
        // The user id and token are read from ApiConfig at call time, so the request reflects
        // whatever was last set there, including the nulls that logout writes.
        factory.setParam("userId", ApiConfig.getInstance().getUserId());
        factory.setParam("token", ApiConfig.getInstance().getUserToken());
        factory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        // The timestamp is passed exactly as getSystemTimestamp returns it, not converted with
        // String.valueOf as in LogoutService.
        factory.setParam("timestamp", TimeUtils.getSystemTimestamp());
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<StoreAndVendorResult>>() {
        }.getType());
    }

    /**
     * 搜索供应商和门店列表
     */
    public static ApiResponseObj searchStoreAndVendorList(Context context, String keyword) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://portal.example/bcs/portal/getStoreAndVendorList4OA");
        factory.setUseJsonContentType(false);
        factory.setParam("userId", ApiConfig.getInstance().getUserId());
        factory.setParam("token", ApiConfig.getInstance().getUserToken());
        factory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        factory.setParam("timestamp", TimeUtils.getSystemTimestamp());
        // The keyword is the only parameter that differs from getStoreAndVendorList.
        factory.setParam("keyword", keyword);
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<StoreAndVendorResult>>() {
        }.getType());
    }
}
