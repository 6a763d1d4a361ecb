/*
 * Builds and sends JSON POST requests for the sales and merchandise diagnosis data, returning each
 * parsed reply as an ApiResponseObj. Every method configures a fresh UrlFactory with an ApiUrls
 * service path and serializes a parameter map as the body. It also passes a Gson TypeToken so the
 * reply's payload is parsed into the matching model class. Three methods build the map themselves
 * from a date plus the brand stored in preferences, while the merchandise list request sends the
 * caller's map unchanged. The methods are static and keep no state of their own.
 */
package com.synerel.vosapp.diagnosis.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.diagnosis.model.MerchandiseListResult;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;
import com.synerel.vosapp.diagnosis.model.SalesChangeMajorMetric;
import com.synerel.vosapp.diagnosis.model.SalesDiagnosisOverview;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

public abstract class DiagnosisService {

    /**
     * Failures from the preference lookup, serialization or the HTTP call are not caught here, so
     * they reach the caller as checked exceptions.
     */
    public static ApiResponseObj getSalesOverview(Context context, String dt) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(ApiUrls.SALES_OVERVIEW);
        HashMap<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        // When no BrandInfo is saved under the diagnosis key, the body carries only "dt" and no
        // "brandSn" entry.
        BrandInfo brandinfo = ModelUtils.getModel(context, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandinfo != null) {
            params.put("brandSn", brandinfo.brandStoreSn);
        }
        String bodyStr = JsonUtils.toJson(params);
        urlFactory.setBody(bodyStr);
        // The anonymous subclass keeps the generic argument available at runtime, so Gson can
        // parse the nested SalesDiagnosisOverview rather than a bare map.
        Type type = new TypeToken<ApiResponseObj<SalesDiagnosisOverview>>() {
        }.getType();
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, type);
    }

    /**
     * Follows the same steps as getSalesOverview but adds "sortType" and parses the reply as
     * SalesChangeMajorMetric.
     */
    public static ApiResponseObj getSalesChangeMetrics(Context context, String dt, String sortType) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(ApiUrls.SALES_CHANGE_METRICS);
        HashMap<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        params.put("sortType", sortType);
        BrandInfo brandinfo = ModelUtils.getModel(context, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandinfo != null) {
            params.put("brandSn", brandinfo.brandStoreSn);
        }
        String bodyStr = JsonUtils.toJson(params);
        urlFactory.setBody(bodyStr);
        Type type = new TypeToken<ApiResponseObj<SalesChangeMajorMetric>>() {
        }.getType();
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, type);
    }

    /**
     * Brand info is not added here, so the caller must put "brandSn" and any other fields into
     * params. No checked exception is declared, yet any failure still propagates unchanged through
     * rethrow.
     */
    public static ApiResponseObj getMerchandiseList(Context context, HashMap<String, Object> params) {
        try {
            UrlFactory urlFactory = new UrlFactory(true);
            urlFactory.setService(ApiUrls.MERCHANDISE_LIST);
            String bodyStr = JsonUtils.toJson(params);
            urlFactory.setBody(bodyStr);
            Type type = new TypeToken<ApiResponseObj<MerchandiseListResult>>() {
            }.getType();
            return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, type);
        } catch (Throwable thrown) {
            // rethrow never returns normally, and the throw keyword only tells the compiler that
            // this path ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * Sends "dt" and "analysisType" plus the stored brand, and parses the reply as
     * MerchandiseTotalNum.
     */
    public static ApiResponseObj getMerchandiseTotalNum(Context context, String dt, String analysisType) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(ApiUrls.MERCHANDISE_TOTAL_NUM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("dt", dt);
        params.put("analysisType", analysisType);
        BrandInfo brandinfo = ModelUtils.getModel(context, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandinfo != null) {
            params.put("brandSn", brandinfo.brandStoreSn);
        }
        String bodyStr = JsonUtils.toJson(params);
        urlFactory.setBody(bodyStr);
        Type type = new TypeToken<ApiResponseObj<MerchandiseTotalNum>>() {
        }.getType();
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, type);
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure turns the cast to T into a no-op at runtime, so the original throwable
        // leaves unchanged. The RuntimeException return type lets callers write "throw
        // rethrow(x)".
        throw (T) thrown;
    }
}
