/*
 * Static request builders for the same-product endpoints: reason types, detail, list, appeal
 * status, operation log, sales marking and appeal submission. Each method creates a UrlFactory
 * with a fixed URL and, in most cases, serialises a map as the JSON body. It then posts through
 * ApiRequest with a TypeToken naming the response model. Detail and log requests wrap one item map
 * in an itemList array, while setSalesSameProduct sends similar keys as a flat object. Nothing is
 * cached or shared between calls.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.AppealStatus;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.model.SameProductHistoryInfo;
import com.synerel.vosapp.workbench.model.SimilarAppealReasonType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GoodsSimilerService {
    /**
     * 查询同款货品申诉原因类型
     */
    public static ApiResponseObj getAppealReasonTypes(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/app/sameProduct/getAppealReasonType");
        // An empty map is serialised so the body is an empty JSON object rather than absent.
        factory.setBody(JsonUtils.parseObj2Json(new HashMap<String, String>()));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<SimilarAppealReasonType>>>() {
        }.getType());
    }

    /**
     * 查询同款货品详情
     */
    public static ApiResponseObj querySameProductDetail(Context context, String dt, String groupId, String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        // The body takes the shape {"itemList":[{"dt":...,"groupId":...}]}, a list holding exactly
        // one item built from dt and groupId.
        Map<String, String> item = new HashMap<>();
        item.put("dt", dt);
        item.put("groupId", groupId);
        List<Object> itemList = new ArrayList<>();
        itemList.add(item);
        Map<String, Object> params = new HashMap<>();
        params.put("itemList", itemList);
        factory.setService("https://workbench.example/app/sameProduct/querySameProductDetail");
        factory.setBody(JsonUtils.parseObj2Json(params));
        // The response is parsed as a single SameProductGroupRespItem, the nested type of the list
        // model that querySameProductList returns.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<SameProductGroupRespItemList.SameProductGroupRespItem>>() {
        }.getType());
    }

    /**
     * 查询同款货品
     */
    public static ApiResponseObj querySameProductList(Context context, Map<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/app/sameProduct/querySameProductList");
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<SameProductGroupRespItemList>>() {
        }.getType());
    }

    /**
     * 查询申诉状态列表
     */
    public static ApiResponseObj queryAppealStatus(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/app/sameProduct/queryAppealStatus");
        // Only the service URL is set, and no body is attached before posting, unlike the other
        // methods here.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<AppealStatus>>>() {
        }.getType());
    }


    /**
     * 查询同款货品的操作日志
     */
    public static ApiResponseObj batchGetVestOperateLogList(Context context, String dt, String groupId, String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        Map<String, String> item = new HashMap<>();
        item.put("dt", dt);
        item.put("groupId", groupId);
        // Unlike querySameProductDetail, the item here also carries merchandiseNo. It is still the
        // only entry in itemList.
        item.put("merchandiseNo", merchandiseNo);
        List<Object> itemList = new ArrayList<>();
        itemList.add(item);
        Map<String, Object> params = new HashMap<>();
        params.put("itemList", itemList);
        factory.setService("https://workbench.example/app/sameProduct/batchGetVestOperateLogList");
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<SameProductHistoryInfo>>() {
        }.getType());
    }
    /**
     * 同款货品动销
     */
    public static ApiResponseObj setSalesSameProduct(Context context, String dt, String groupId, String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        Map<String, String> item = new HashMap<>();
        item.put("dt", dt);
        item.put("groupId", groupId);
        item.put("merchandiseNo", merchandiseNo);
        factory.setService("https://workbench.example/app/sameProduct/setSalesSameProduct");
        // The three keys go straight into the body as a flat object, with no itemList wrapper.
        factory.setBody(JsonUtils.parseObj2Json(item));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj>() {
        }.getType());
    }

    /**
     * 同款货品申诉提交
     */
    public static ApiResponseObj appealSameProduct(Context context, HashMap<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/app/sameProduct/appealSameProduct");
        // The caller's HashMap is serialised unchanged, and the data field is parsed as a generic
        // Object.
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
    }
}
