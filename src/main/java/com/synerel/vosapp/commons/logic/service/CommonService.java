/*
 * Static wrappers for common backend calls. Each method builds a UrlFactory for a fixed service
 * address, may serialize a parameter map as the body, and posts it with ApiRequest, whose
 * TypeToken decides how the response data is parsed. Uploads instead send a sorted map holding the
 * file to the factory's prefixed URL. Every method returns a raw ApiResponseObj, so callers must
 * cast the data to the type named in that method's TypeToken. Exceptions from the request layer
 * pass up to the caller.
 */
package com.synerel.vosapp.commons.logic.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.BaseParamsBuilder;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.HomeCommonTools;
import com.synerel.vosapp.commons.logic.model.SetSaleRemind;
import com.synerel.vosapp.commons.logic.model.UploadImageResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


public abstract class CommonService {
    public static ApiResponseObj markDeviceToken(Context context, String deviceToken) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://agent.shop.example/vst/markDeviceToken");
        HashMap<String, Object> searchMap = new HashMap<String, Object>();
        searchMap.put("deviceToken", deviceToken);
        // Base params are added after deviceToken, so a base param with the same key would replace
        // it. No other method in this class puts base params into its body.
        addBaseParams(searchMap);
        urlFactory.setBody(JsonUtils.parseObj2Json(searchMap));

        ApiResponseObj<Object> responseObj = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
        return responseObj;
    }

    public static ApiResponseObj queryBrands(Context context, boolean exceptAllBrand) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(ApiUrls.QUERY_BRANDS);
        Map<String, Object> searchMap = new HashMap<String, Object>();
        searchMap.put("exceptAllBrand", exceptAllBrand);
        urlFactory.setBody(JsonUtils.parseObj2Json(searchMap));

        ApiResponseObj<List<BrandInfo>> responseObj = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<List<BrandInfo>>>() {
        }.getType());
        return responseObj;
    }

    /**
     * 请求公共配置
     */
    public static ApiResponseObj queryCommonInfo(Context context, String key) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(ApiUrls.QUERY_COMMON_INFO);
        // Serialized with toJson rather than parseObj2Json. The map holds only string values.
        Map<String, String> searchMap = new HashMap<String, String>();
        searchMap.put("key", key);
        urlFactory.setBody(JsonUtils.toJson(searchMap));

        ApiResponseObj<CommonInfoWithLatestData> apiResponse = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<CommonInfoWithLatestData>>() {
        }.getType());
        return apiResponse;
    }

    public static ApiResponseObj queryHomeCommonTools(Context context, List<String> authCodeSet) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(ApiUrls.QUERY_HOME_COMMON_TOOLS);
        // When isNotEmpty rejects authCodeSet, no body is set and the call goes out without one.
        if (PreCondictionChecker.isNotEmpty(authCodeSet)) {
            Map<String, List<String>> param = new HashMap<String, List<String>>();
            param.put("authCodeSet", authCodeSet);
            urlFactory.setBody(JsonUtils.parseObj2Json(param));
        }
        ApiResponseObj<List<HomeCommonTools>> apiResponse = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<List<HomeCommonTools>>>() {
        }.getType());
        return apiResponse;
    }

    public static ApiResponseObj queryOperateBrandList(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://api.shop.example/app/common/queryOperateBrandList");
        Map<String, Object> searchMap = new HashMap<String, Object>();
        // An empty map is still serialized and set as the body, whereas queryVestConfig sets none.
        urlFactory.setBody(JsonUtils.parseObj2Json(searchMap));

        ApiResponseObj<List<BrandInfo>> responseObj = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<List<BrandInfo>>>() {
        }.getType());
        return responseObj;
    }

    public static ApiResponseObj queryOperateCategoryList(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://api.shop.example/app/common/queryOperateCategoryList");
        Map<String, Object> searchMap = new HashMap<String, Object>();
        urlFactory.setBody(JsonUtils.parseObj2Json(searchMap));

        ApiResponseObj<List<CategoryInfo>> responseObj = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<List<CategoryInfo>>>() {
        }.getType());
        return responseObj;
    }

    public static ApiResponseObj queryVestConfig(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://api.shop.example/app/sameProduct/queryVestConfig");

        // No parameters or body are set for this call.
        ApiResponseObj<SetSaleRemind> responseObj = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<SetSaleRemind>>() {
        }.getType());
        return responseObj;
    }

    /**
     * params is a raw map serialized as given, with no base params added. The response data stays
     * untyped as Object.
     */
    public static ApiResponseObj appealSubmit(Context context, HashMap params) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://api.shop.example/app/pcpcenter/appealSubmit");
        urlFactory.setBody(JsonUtils.parseObj2Json(params));

        ApiResponseObj apiResponse = ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
        return apiResponse;
    }

    public static ApiResponseObj uploadImage(Context context, File imageFile) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        String url = "https://api.shop.example/app/common/uploadImage";
        urlFactory.setService(url);
        // The file goes in under the key "file". The URL is taken from getHttpsPrefix and passed
        // on its own, so no JSON body is built.
        TreeMap<String, Object> paramWithFiles = new TreeMap<String, Object>();
        paramWithFiles.put("file", imageFile);
        return ApiRequest.uploadResponseType(context, urlFactory.getHttpsPrefix(), paramWithFiles, new TypeToken<ApiResponseObj<UploadImageResponse>>() {
        }.getType());
    }

    /**
     * Same flow as uploadImage against a different service. Its response is parsed into the same
     * UploadImageResponse type.
     */
    public static ApiResponseObj uploadFile(Context context, File file) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        String url = "https://api.shop.example/app/pcpcenter/uploadFile";
        urlFactory.setService(url);
        TreeMap<String, Object> paramWithFiles = new TreeMap<String, Object>();
        paramWithFiles.put("file", file);
        return ApiRequest.uploadResponseType(context, urlFactory.getHttpsPrefix(), paramWithFiles, new TypeToken<ApiResponseObj<UploadImageResponse>>() {
        }.getType());
    }

    /**
     * Takes a raw HashMap, so the String base params are merged in without type checks. Existing
     * keys with the same names are replaced.
     */
    private static void addBaseParams(HashMap hashMap) {
        Map<String, String> baseParams = BaseParamsBuilder.getBaseParams();
        hashMap.putAll(baseParams);
    }

}
