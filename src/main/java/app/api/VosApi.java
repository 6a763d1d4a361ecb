/*
 * Static wrappers for backend calls. Each one creates a UrlFactory(true) and points it at a
 * service address or an ApiUrls constant. Most serialize a HashMap of parameters to JSON as the
 * body, then post through ApiRequest with a TypeToken naming the expected ApiResponseObj payload.
 * The two upload methods instead pass a TreeMap holding the File to ApiRequest.uploadResponseType.
 * The methods share no state, so they can be called in any order, and each one passes on whatever
 * ApiRequest throws.
 */
package app.api;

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
import com.synerel.vosapp.commons.logic.service.CommonInfoWithLatestData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

public class VosApi {

    /**
     * Copies the shared parameters from BaseParamsBuilder into the given map in place, and putAll
     * overwrites any key the caller already set under the same name.
     */
    private static void addBaseParams(HashMap<String, Object> params) {
        params.putAll(BaseParamsBuilder.getBaseParams());
    }

    public static ApiResponseObj<Object> markDeviceToken(Context context, String deviceToken) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://push.example/vst/markDeviceToken");
        HashMap<String, Object> params = new HashMap();
        params.put("deviceToken", deviceToken);
        // This runs after deviceToken is put, so a base parameter named deviceToken would replace
        // the caller's value. Only this method in the class adds base params.
        addBaseParams(params);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
    }

    /**
     * Posts a single boolean under exceptAllBrand and reads the reply as a list of BrandInfo.
     */
    public static ApiResponseObj<List<BrandInfo>> queryExceptBrands(Context context, boolean exceptAllBrand) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.EXCEPT_BRANDS_URL);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("exceptAllBrand", exceptAllBrand);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<BrandInfo>>>() {
        }.getType());
    }

    public static ApiResponseObj<CommonInfoWithLatestData> queryCommonInfo(Context context, String key) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.COMMON_INFO_URL);
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", key);
        // Builds the body with JsonUtils.toJson, where every other body in this class comes from
        // parseObj2Json.
        factory.setBody(JsonUtils.toJson(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<CommonInfoWithLatestData>>() {
        }.getType());
    }

    public static ApiResponseObj<List<HomeCommonTools>> queryCommonTools(Context context, List<String> permission) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.COMMON_TOOLS_URL);
        // When PreCondictionChecker.isNotEmpty rejects the list, no body is set and the request
        // carries no authCodeSet. Otherwise the whole list is sent under that key.
        if (PreCondictionChecker.isNotEmpty(permission)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("authCodeSet", permission);
            factory.setBody(JsonUtils.parseObj2Json(params));
        }
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<HomeCommonTools>>>() {
        }.getType());
    }

    public static ApiResponseObj<List<BrandInfo>> queryBrandList(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.example/app/common/queryOperateBrandList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The map stays empty, so the body is the serialized empty map rather than no body at all
        // as in queryVestConfig.
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<BrandInfo>>>() {
        }.getType());
    }

    public static ApiResponseObj<List<CategoryInfo>> queryCategoryList(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.example/app/common/queryOperateCategoryList");
        // Sends the same empty-map body as queryBrandList; only the service and the CategoryInfo
        // element type differ.
        HashMap<String, Object> params = new HashMap();
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<CategoryInfo>>>() {
        }.getType());
    }

    public static ApiResponseObj<SetSaleRemind> queryVestConfig(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.example/app/sameProduct/queryVestConfig");
        // No body is set here, unlike the list queries above.
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<SetSaleRemind>>() {
        }.getType());
    }

    /**
     * The caller's map is serialized exactly as given, with no base parameters added, so the body
     * holds only what the caller put in it.
     */
    public static ApiResponseObj<Object> submitAppeal(Context context, HashMap<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.example/app/pcpcenter/appealSubmit");
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>() {
        }.getType());
    }

    public static ApiResponseObj<UploadImageResponse> uploadImage(Context context, File file) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.example/app/common/uploadImage");
        TreeMap<String, Object> params = new TreeMap();
        params.put("file", file);
        // The service set above reaches the upload only through getHttpsPrefix(). The file travels
        // in a TreeMap under the key file, not in a JSON body.
        return (ApiResponseObj) ApiRequest.uploadResponseType(context, factory.getHttpsPrefix(), params, new TypeToken<ApiResponseObj<UploadImageResponse>>() {
        }.getType());
    }

    /**
     * Follows the same upload flow as uploadImage against a different service and parses into the
     * same UploadImageResponse type.
     */
    public static ApiResponseObj<UploadImageResponse> uploadFile(Context context, File file) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://api.example/app/pcpcenter/uploadFile");
        TreeMap<String, Object> params = new TreeMap();
        params.put("file", file);
        return (ApiResponseObj) ApiRequest.uploadResponseType(context, factory.getHttpsPrefix(), params, new TypeToken<ApiResponseObj<UploadImageResponse>>() {
        }.getType());
    }
}
