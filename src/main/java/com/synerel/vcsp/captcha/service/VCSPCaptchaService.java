/*
 * Builds and sends the three captcha requests: fetching a captcha, checking an answer, and a
 * risk-control prepare call. Each method fills a VCSPNetworkParam.Builder with a URL and a TreeMap
 * of string parameters, wraps it in a VCSPNetworkParam, and passes it to doPost on a shared
 * network service. A Gson TypeToken goes along so the reply is parsed into a VCSPApiResponseObj of
 * the matching model. The service is fetched lazily from BaseSDK and cached in a static field that
 * all three methods share.
 */
package com.synerel.vcsp.captcha.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;
import com.synerel.vcsp.captcha.model.VCSPSessionModel;
import com.synerel.vcsp.common.model.VCSPApiResponseObj;
import com.synerel.vcsp.network.api.VCSPNetworkParam;
import com.synerel.vcsp.network.api.VCSPNetworkService;

import java.util.Map;
import java.util.TreeMap;

/**
 * 验证码service
 *
 */

public class VCSPCaptchaService {

    /**
     * Cached network service. It is null until the first request, when getNetService fills it;
     * every later request reuses it.
     */
    private static VCSPNetworkService sNetworkService;

    /**
     * 验证码生产
     */
    public static VCSPApiResponseObj<VCSPCaptchaModel> captchaGetUrlV1(String userToken, String pm, String scene, String sceneData, String imageType) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.example/vips-mobile/rest/auth/vcsp/captcha/get/v2");
        builder.isPost(false);

        // Parameters go into a TreeMap, so keys stay in sorted order. scene and sceneData are sent
        // as captcha_id and captcha_type, and biz_data is left out when imageType is null or
        // empty.
        Map<String, String> params = new TreeMap<>();
        params.put("captcha_id", scene);
        params.put("captcha_type", sceneData);
        if (!TextUtils.isEmpty(imageType)) {
            params.put("biz_data", imageType);
        }
        builder.bodyDataMap(params);

        // The anonymous TypeToken subclass keeps the full generic type at run time, so the parser
        // can build a VCSPCaptchaModel inside the response object. The cast only restores that
        // type for the compiler.
        VCSPApiResponseObj<VCSPCaptchaModel> apiResponse = (VCSPApiResponseObj<VCSPCaptchaModel>) getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPApiResponseObj<VCSPCaptchaModel>>() {
        }.getType());
        return apiResponse;
    }

    /**
     * 验证码校验
     */
    public static VCSPApiResponseObj<VCSPCaptchaModel> captchaCheckV1(String userToken, String pm, String scene, String sceneData, String bizData) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.example/vips-mobile/rest/auth/vcsp/captcha/check/v2");

        Map<String, String> params = new TreeMap<>();
        // user_token is sent only when it is non-empty. biz_data is always put, even when bizData
        // is null.
        if (!TextUtils.isEmpty(userToken)) {
            params.put("user_token", userToken);
        }
        params.put("captcha_id", scene);
        params.put("captcha_type", sceneData);
        params.put("biz_data", bizData);
        builder.bodyDataMap(params);

        VCSPApiResponseObj<VCSPCaptchaModel> apiResponse = (VCSPApiResponseObj<VCSPCaptchaModel>) getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPApiResponseObj<VCSPCaptchaModel>>() {
        }.getType());
        return apiResponse;
    }


    public static VCSPApiResponseObj<VCSPSessionModel> captchaPrepareV1(String userToken, String scene, String sceneData, String deviceData) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.example/vips-mobile/rest/riskcontrol/app/prepare/v1");
        builder.isPost(true);
        // Unlike the two captcha calls, these parameters are handed to eDataMap rather than
        // bodyDataMap.
        Map<String, String> eDataParams = new TreeMap<>();
        if (!TextUtils.isEmpty(userToken)) {
            eDataParams.put("user_token", userToken);
        }
        eDataParams.put("scene", scene);
        eDataParams.put("scene_data", sceneData);
        // device_data is checked for null only, so an empty string is still sent. user_token above
        // is dropped when empty.
        if (deviceData!=null){
            eDataParams.put("device_data", deviceData);
        }
        builder.eDataMap(eDataParams);

        VCSPApiResponseObj<VCSPSessionModel> apiResponse = (VCSPApiResponseObj<VCSPSessionModel>) getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPApiResponseObj<VCSPSessionModel>>() {
        }.getType());
        return apiResponse;

    }

    /**
     * Fetches the service from BaseSDK on first use. If that returns null, the next call tries
     * again.
     */
    private static VCSPNetworkService getNetService() {
        if (sNetworkService == null) {
            sNetworkService = BaseSDK.getMapiNetworkService();
        }
        return sNetworkService;
    }


}
