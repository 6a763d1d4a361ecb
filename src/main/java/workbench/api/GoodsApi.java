/*
 * Static request helpers for product endpoints: list query, keyword-type lookup and product state
 * update. Each builds a UrlFactory with the endpoint and a JSON body, posts it with
 * ApiRequest.postHttpResponseType and returns the ApiResponseObj. The response is parsed into the
 * type held by a Gson TypeToken.
 */
package workbench.api;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.GoodsList;
import com.synerel.vosapp.workbench.model.SearchType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsApi {

    /**
     * 获取货品列表
     */
    public static ApiResponseObj<GoodsList> queryGoodsList(Context context, Map<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/product/queryGoodsList");
        // The caller's filter and paging map becomes the JSON body unchanged.
        factory.setBody(JsonUtils.parseObj2Json(params));
        Type type = new TypeToken<ApiResponseObj<GoodsList>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 获取搜索关键词类型
     */
    public static ApiResponseObj<List<SearchType>> getSearchKeywordTypes(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/product/getSearchKeywordTypes");
        // An empty map is still serialized and sent as the body, unlike endpoints in this package
        // that set no body at all.
        HashMap<String, Object> params = new HashMap<>();
        factory.setBody(JsonUtils.parseObj2Json(params));
        // The TypeToken carries the nested List type, so data arrives as SearchType items rather
        // than untyped objects.
        Type type = new TypeToken<ApiResponseObj<List<SearchType>>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 更新商品状态
     */
    public static ApiResponseObj updateProductState(Context context, Map<String, Object> params) throws Exception{
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/product/updateProductState");
        factory.setBody(JsonUtils.parseObj2Json(params));
        // With the raw ApiResponseObj type, data is not bound to any model class, so callers can
        // rely only on the status fields.
        Type type = new TypeToken<ApiResponseObj>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }
}
