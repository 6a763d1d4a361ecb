/*
 * Static wrappers for the price-appeal endpoints of the supplier service. Each method builds a
 * UrlFactory with the endpoint and, where needed, a JSON body made by JsonUtils from a map. It
 * then posts the request through ApiRequest.postHttpResponseType and returns the response parsed
 * into the type captured by a Gson TypeToken. Calls are synchronous, and checked exceptions from
 * the request propagate to the caller.
 */
package workbench.api;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.AppealMerchandise;
import com.synerel.vosapp.workbench.model.AppealMerchandiseCompareDetail;
import com.synerel.vosapp.workbench.model.AppealReason;
import com.synerel.vosapp.workbench.model.MerchandiseDetail;
import com.synerel.vosapp.workbench.model.OpenAppeal;
import com.synerel.vosapp.workbench.model.VipAppealConfigVo;
import com.synerel.vosapp.workbench.model.SubmitAppealResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AppealApi {

    /**
     * 获取申诉商品信息
     */
    public static ApiResponseObj<AppealMerchandiseCompareDetail> queryAppealMerchandiseCompareDetail(Context context, String dt, String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/price/getAppealMerchandiseCompareDetail");
        // The body is a JSON object with exactly the two keys dt and merchandiseNo, the same pair
        // sent by queryAppealReasons and getAppealMerchandiseDetail.
        Map<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        params.put("merchandiseNo", merchandiseNo);
        factory.setBody(JsonUtils.parseObj2Json(params));
        // The anonymous TypeToken subclass keeps the generic argument at run time, so data is
        // parsed into AppealMerchandiseCompareDetail rather than an untyped object.
        Type type = new TypeToken<ApiResponseObj<AppealMerchandiseCompareDetail>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 获取申诉状态配置
     */
    public static ApiResponseObj<VipAppealConfigVo> getInitAppealConfig(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        // No body is set, so the request carries only the endpoint; openAppeal is built the same
        // way.
        factory.setService("https://supplier.example/app/price/getInitAppealConfig");
        Type type = new TypeToken<ApiResponseObj<VipAppealConfigVo>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 开启申诉
     */
    public static ApiResponseObj<OpenAppeal> openAppeal(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/price/openAppeal");
        Type type = new TypeToken<ApiResponseObj<OpenAppeal>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 查询申诉商品列表
     */
    public static ApiResponseObj<AppealMerchandise> queryAppealMerchandiseByPage(Context context, Map<String, Object> params) throws Exception {
        // Paging and filter fields come entirely from the caller's map, which is serialized
        // unchanged; no keys are added here.
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/price/queryAppealMerchandiseByPage");
        factory.setBody(JsonUtils.parseObj2Json(params));
        Type type = new TypeToken<ApiResponseObj<AppealMerchandise>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 查询申诉理由
     */
    public static ApiResponseObj<AppealReason> queryAppealReasons(Context context, String dt, String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/price/queryAppealReason");
        // Declared as HashMap here rather than Map; the JSON produced is the same dt and
        // merchandiseNo object.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        params.put("merchandiseNo", merchandiseNo);
        factory.setBody(JsonUtils.parseObj2Json(params));
        Type type = new TypeToken<ApiResponseObj<AppealReason>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 获取申诉商品详情
     */
    public static ApiResponseObj<MerchandiseDetail> getAppealMerchandiseDetail(Context context, String dt, String merchandiseNo) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/price/getAppealMerchandiseDetail");
        // Same two-key body as the other detail lookups; only the endpoint and the parsed data
        // type differ.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        params.put("merchandiseNo", merchandiseNo);
        factory.setBody(JsonUtils.parseObj2Json(params));
        Type type = new TypeToken<ApiResponseObj<MerchandiseDetail>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

    /**
     * 提交申诉
     */
    public static ApiResponseObj<SubmitAppealResult> submitAppeal(Context context, HashMap<String, Object> params) throws Exception {
        // The caller builds every appeal field; this method serializes the map as given and parses
        // the result into SubmitAppealResult.
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://supplier.example/app/price/submitAppeal");
        factory.setBody(JsonUtils.parseObj2Json(params));
        Type type = new TypeToken<ApiResponseObj<SubmitAppealResult>>() {
        }.getType();
        return ApiRequest.postHttpResponseType(context, factory, type);
    }

}
