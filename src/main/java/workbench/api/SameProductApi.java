/*
 * Static request helpers for same-product endpoints: reason types, group list and detail, appeal
 * status, operation history, setting a same-product sale, and filing an appeal. Each method posts
 * through ApiRequest.postHttpResponseType and returns an ApiResponseObj parsed into the type held
 * by a Gson TypeToken. The detail and history requests wrap a single item map inside an itemList
 * array, while the set request sends the same fields flat.
 */
package workbench.api;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SameProductApi {

    /**
     * 获取申诉理由类型
     */
    public static ApiResponseObj<List<SimilarAppealReasonType>> getAppealReasonTypes(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/sameProduct/getAppealReasonType");
        // An empty map is serialized as the body, whereas queryAppealStatus sends none.
        factory.setBody(JsonUtils.parseObj2Json(new HashMap<>()));
        Type type = new TypeToken<ApiResponseObj<List<SimilarAppealReasonType>>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 获取同款商品明细数据
     */
    public static ApiResponseObj<SameProductGroupRespItemList.SameProductGroupRespItem> querySameProductDetail(Context context,
                                                                                                              String dt,
                                                                                                              String groupId,
                                                                                                              String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        // The item holds only dt and groupId, so the body is
        // {"itemList":[{"dt":...,"groupId":...}]} with exactly one element.
        Map<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        params.put("groupId", groupId);
        List<Map<String, Object>> itemList = new ArrayList<>();
        itemList.add(params);
        Map<String, Object> body = new HashMap<>();
        body.put("itemList", itemList);
        factory.setService("https://supplier.example/app/sameProduct/querySameProductDetail");
        factory.setBody(JsonUtils.parseObj2Json(body));
        // Parsed as a single SameProductGroupRespItem, the nested item type of the list response,
        // not as the list wrapper.
        Type type = new TypeToken<ApiResponseObj<SameProductGroupRespItemList.SameProductGroupRespItem>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    public static ApiResponseObj<SameProductGroupRespItemList> querySameProductList(Context context, Map<String, Object> params) throws Exception {
        // The caller's paging and filter map is serialized as the body unchanged.
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/sameProduct/querySameProductList");
        factory.setBody(JsonUtils.parseObj2Json(params));
        Type type = new TypeToken<ApiResponseObj<SameProductGroupRespItemList>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    public static ApiResponseObj<List<AppealStatus>> queryAppealStatus(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        // No body is set; the request carries only the endpoint.
        factory.setService("https://supplier.example/app/sameProduct/queryAppealStatus");
        Type type = new TypeToken<ApiResponseObj<List<AppealStatus>>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }


    public static ApiResponseObj<SameProductHistoryInfo> batchGetVestOperateLogList(Context context, String dt, String groupId, String merchandiseNo) throws Exception {
        // Same single-element itemList shape as querySameProductDetail, but here each item also
        // carries merchandiseNo.
        UrlFactory factory = new UrlFactory(true);
        Map<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        params.put("groupId", groupId);
        params.put("merchandiseNo", merchandiseNo);
        List<Map<String, Object>> itemList = new ArrayList<>();
        itemList.add(params);
        Map<String, Object> body = new HashMap<>();
        body.put("itemList", itemList);
        factory.setService("https://supplier.example/app/sameProduct/batchGetVestOperateLogList");
        factory.setBody(JsonUtils.parseObj2Json(body));
        Type type = new TypeToken<ApiResponseObj<SameProductHistoryInfo>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 设置同款商品
     */
    public static ApiResponseObj setSalesSameProduct(Context context, String dt, String groupId, String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        // The fields go directly at the top level of the body, not wrapped in itemList as in the
        // detail and history requests.
        Map<String, Object> body = new HashMap<>();
        body.put("dt", dt);
        body.put("groupId", groupId);
        body.put("merchandiseNo", merchandiseNo);
        factory.setService("https://supplier.example/app/sameProduct/setSalesSameProduct");
        factory.setBody(JsonUtils.parseObj2Json(body));
        // With the raw ApiResponseObj type, data is not bound to a model class, so callers can
        // rely only on the status fields.
        Type type = new TypeToken<ApiResponseObj>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 同款申诉
     */
    public static ApiResponseObj<Object> appealSameProduct(Context context, HashMap<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/sameProduct/appealSameProduct");
        factory.setBody(JsonUtils.parseObj2Json(params));
        // Object as the data type means data arrives as whatever Gson builds for untyped JSON,
        // such as maps, lists or primitives.
        Type type = new TypeToken<ApiResponseObj<Object>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }
}
