/*
 * Static wrappers for the product endpoints. Each builds a UrlFactory for a fixed URL, sends a
 * JSON body and returns the ApiResponseObj parsed with the TypeToken given to
 * ApiRequest.postHttpResponseType. Calls are independent and share no state.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.GoodsList;
import com.synerel.vosapp.workbench.model.SearchType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GoodsOperatorService {

    /**
     * 查询货品列表
     */
    public static ApiResponseObj queryGoodsList(Context context, Map<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/app/product/queryGoodsList");
        // The caller's map becomes the body unchanged, so the caller builds the filters and
        // paging.
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<GoodsList>>() {
        }.getType());
    }

    /**
     * 查询搜索关键字类型
     */
    public static ApiResponseObj querySearchKeywordTypes(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/app/product/getSearchKeywordTypes");
        HashMap<String, Object> params = new HashMap<>();
        // No parameters are needed, but an empty map is still serialised so the request carries an
        // empty JSON object as its body.
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<SearchType>>>() {
        }.getType());
    }

    /**
     * 货品上/下架
     */
    public static ApiResponseObj updateProductState(Context context, Map<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/app/product/updateProductState");
        factory.setBody(JsonUtils.parseObj2Json(params));
        // The raw ApiResponseObj type gives the data field no model class, so only the envelope is
        // typed.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj>() {
        }.getType());
    }
}
