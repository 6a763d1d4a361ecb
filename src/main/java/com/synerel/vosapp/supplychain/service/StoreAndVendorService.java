/*
 * Static wrappers for two portal endpoints. Each builds a UrlFactory with the service path, form
 * (non-JSON) encoding and the current userId and token from ApiConfig. It then posts that through
 * ApiRequest, which parses the body into the type captured by the TypeToken. Request errors
 * propagate to the caller as Exception.
 */
package com.synerel.vosapp.supplychain.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.result.StoreAndVendorResult;

public class StoreAndVendorService {

    /*获取店铺和供应商信息*/
    public static ApiResponseObj<StoreAndVendorResult> fetchStoreAndVendorList(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("/vos/portal/getStoreAndVendorList");
        urlFactory.setUseJsonContentType(false);
        urlFactory.setParam("userId", ApiConfig.getInstance().getUserId());
        urlFactory.setParam("token", ApiConfig.getInstance().getUserToken());
        // The anonymous TypeToken subclass keeps the generic argument StoreAndVendorResult at
        // runtime, which a plain class literal would lose.
        return ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<StoreAndVendorResult>>(){}.getType());
    }

    /**
     * 选择合作店铺
     */
    public static ApiResponseObj<Object> switchStoreId(Context context, String storeId, String storeIdType) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("/vos/portal/switchStoreId");
        urlFactory.setUseJsonContentType(false);
        urlFactory.setParam("userId", ApiConfig.getInstance().getUserId());
        urlFactory.setParam("token", ApiConfig.getInstance().getUserToken());
        // Besides the credentials, the selection goes out as two plain params, and the response
        // body is typed as Object because no payload is modeled.
        urlFactory.setParam("storeId", storeId);
        urlFactory.setParam("storeIdType", storeIdType);
        return ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<Object>>(){}.getType());
    }

}
