/*
 * Static request builders for the goods appeal endpoints. Each method creates a UrlFactory and
 * sets a full endpoint URL. It usually serialises a parameter map to a JSON body, then posts
 * through ApiRequest with a Gson TypeToken so the reply's data is parsed into the model for that
 * endpoint. Hot-sale and regular variants differ in the URL path, which adds /hotSale/, and for
 * compare detail in whether sizeId or bizType is sent. No state is kept between calls.
 * uploadAppealImage is the one multipart upload, and submitAppealForm is the one method that
 * declares no checked exception.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.AppealMerchandise;
import com.synerel.vosapp.workbench.model.CompareDetailNewResponse;
import com.synerel.vosapp.workbench.model.InitContentVo;
import com.synerel.vosapp.workbench.model.VipAppealConfigVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declared abstract and holding only static methods, so it is used without creating instances.
 */
public abstract class GoodsAppealService {

    /**
     * 获取爆品初始化内容
     */
    public static ApiResponseObj getHotSaleInitContent(Context context, String menuPath) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/hotSale/initContent");
        Map<String, String> param = new HashMap<>();
        // The menu path is the only key in the JSON body, giving a body like {"menuPath": "..."}.
        param.put("menuPath", menuPath);
        factory.setBody(JsonUtils.parseObj2Json(param));
        // The anonymous TypeToken subclass keeps the generic type ApiResponseObj<InitContentVo> at
        // runtime so Gson can map the data field. getAppealInitContent uses the same model, and
        // only the URL differs.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<InitContentVo>>() {
        }.getType());
    }

    /**
     * 获取VIP申诉配置
     */
    public static ApiResponseObj getHotSaleAppealConfig(Context context, String menuPath) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/hotSale/queryVipAppealConfig");
        Map<String, String> param = new HashMap<>();
        param.put("menuPath", menuPath);
        // Same body shape as getHotSaleInitContent. This is the hot-sale counterpart of
        // queryAppealConfig, and both parse into VipAppealConfigVo.
        factory.setBody(JsonUtils.parseObj2Json(param));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<VipAppealConfigVo>>() {
        }.getType());
    }

    /**
     * 获取货品申诉初始化内容
     */
    public static ApiResponseObj getAppealInitContent(Context context, String menuPath) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/initContent");
        Map<String, String> param = new HashMap<>();
        param.put("menuPath", menuPath);
        factory.setBody(JsonUtils.parseObj2Json(param));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<InitContentVo>>() {
        }.getType());
    }

    /**
     * 查询申诉状态货品
     */
    public static ApiResponseObj queryAppealMerchandise(Context context, Map<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/queryAppealMerchandisePage");
        // The caller's map is serialised as it is, so paging and filter keys are whatever the
        // caller puts in. Nothing is added or checked here.
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<AppealMerchandise>>() {
        }.getType());
    }

    /**
     * 查询申诉状态爆品货品
     */
    public static ApiResponseObj queryHotSaleAppealMerchandise(Context context, Map<String, Object> params) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/hotSale/queryAppealMerchandisePage");
        // Same as queryAppealMerchandise apart from the /hotSale/ path, and it parses into the
        // same AppealMerchandise model.
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<AppealMerchandise>>() {
        }.getType());
    }

    /***
     * 比价详情(爆品)
     */
    public static ApiResponseObj queryHotSaleCompareDetail(Context context, String dt, String merchandiseNo, String sizeId) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/hotSale/queryMerchandiseCompareDetail");
        Map<String, String> params = new HashMap<>();
        params.put("dt", dt);
        params.put("merchandiseNo", merchandiseNo);
        // Hot-sale compare detail identifies the merchandise by dt, merchandiseNo and sizeId.
        // queryCompareDetail sends bizType in the third slot instead and parses into the same
        // response model.
        params.put("sizeId", sizeId);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<CompareDetailNewResponse>>() {
        }.getType());
    }

    /**
     * 比价详情
     */
    public static ApiResponseObj queryCompareDetail(Context context, String dt, String merchandiseNo, String bizType) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/queryMerchandiseCompareDetail");
        Map<String, String> params = new HashMap<>();
        params.put("dt", dt);
        params.put("merchandiseNo", merchandiseNo);
        params.put("bizType", bizType);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<CompareDetailNewResponse>>() {
        }.getType());
    }

    /**
     * 查询申诉配置
     */
    public static ApiResponseObj queryAppealConfig(Context context, String menuPath) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/queryVipAppealConfig");
        Map<String, String> param = new HashMap<>();
        param.put("menuPath", menuPath);
        factory.setBody(JsonUtils.parseObj2Json(param));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<VipAppealConfigVo>>() {
        }.getType());
    }

    /**
     * 申诉提交
     */
    public static ApiResponseObj submitAppealForm(Context context, Map<String, Object> param, boolean isHotSale) {
        try {
            UrlFactory factory = new UrlFactory(true);
            // isHotSale picks the endpoint: true posts to .../appeal/hotSale/appealform and false
            // posts to .../appeal/appealform. The body and response type are the same either way.
            String apipath = isHotSale ? "https://workbench.example/galaxycenter/appeal/hotSale/appealform"
                    : "https://workbench.example/galaxycenter/appeal/appealform";
            factory.setService(apipath);
            factory.setBody(JsonUtils.parseObj2Json(param));
            // With ApiResponseObj<Object>, Gson maps the data field to a generic object rather
            // than a model class.
            return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>() {
            }.getType());
        } catch (Throwable t) {
            // Any failure, checked or not, leaves through sneakyThrow unwrapped, which lets this
            // method omit throws Exception. Callers can still receive a checked exception that the
            // compiler does not force them to catch.
            throw GoodsAppealService.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * 申诉图片上传
     */
    public static ApiResponseObj uploadAppealImage(Context context, File file) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://workbench.example/galaxycenter/appeal/uploadAppealImage");
        // The upload goes to the URL string read back from the factory after the service is set,
        // and it uses uploadResponseType rather than postHttpResponseType.
        String url = factory.getHttpsPrefix();
        TreeMap<String, Object> params = new TreeMap<>();
        // The File is put under the key imageFile in a sorted TreeMap, and the response data is
        // parsed as a String.
        params.put("imageFile", file);
        return ApiRequest.uploadResponseType(context, url, params
                , new TypeToken<ApiResponseObj<String>>() {
                }.getType(), false);

    }

    /**
     * Rethrows any throwable unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the unchecked cast does nothing at runtime and the original
        // throwable is thrown as it is. The RuntimeException return type exists only so callers
        // can write throw sneakyThrow(t) and satisfy flow analysis.
        throw (T) thrown;
    }
}
