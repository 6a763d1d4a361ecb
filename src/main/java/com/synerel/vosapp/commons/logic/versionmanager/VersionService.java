/*
 * Asks the server whether a newer app build exists, through two endpoints that send the same app,
 * channel, client, network and CPU details. fetchVersionInfo issues a plain GET and parses the
 * whole body into a VersionResult once BaseService.validateMessage accepts it.
 * fetchVersionInfoByApi goes through ApiRequest and takes the data part of a wrapped response.
 * Each returns null when the server reports failure and passes network or parsing exceptions up to
 * the caller.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import android.content.Context;

import com.ralvevo.jalsalia.commons.AppCoreUtils;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.api.middleware.service.BaseService;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.google.gson.reflect.TypeToken;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

public class VersionService  extends BaseService{
    /**
     * Kept for the request helpers, which take a Context on each call.
     */
    private final Context context;
    public VersionService(Context context){
        this.context = context;
    }
    public VersionResult fetchVersionInfo(String netCondition) throws Exception{
        VersionResult result = null;
        UrlFactory factory = new UrlFactory(false);
        factory.setService(ApiUrls.UPDATE_INFO);
        factory.setUseJsonContentType(false);
        factory.setParam("service", "platform.update.info.get");
        factory.setParam("api_key", Configure.MAPI_APP_KEY);
        factory.setParam("app_name", Configure.MAPI_APP_NAME);
        factory.setParam("app_version", PackageUtils.getAppVersionName(CommonsConfig.getInstance().getApp()));
        factory.setParam("cps_id", Configure.cpsId);
        factory.setParam("cps_name", Configure.cpsName);
        factory.setParam("client", "android");
        // netCondition is passed through unchanged under the key net_condiction.
        factory.setParam("net_condiction", netCondition);
        factory.setParam("cpu_bit", AppCoreUtils.getCpuBit());
        // The response text is returned directly, so this call blocks the calling thread until the
        // request completes.
        String json = BaseAPI.doGet(context, factory.assembleRequestUrl(factory.getHttpsPrefix(), factory.getParams()), 1);
        // When validation fails, result stays null.
        if(BaseService.validateMessage(json))
        result = JsonUtils.parseJson2Obj(json, VersionResult.class);
        return result;
    }
    public VersionResult fetchVersionInfoByApi(String netCondition) throws Exception{
        VersionResult result = null;
        UrlFactory factory = new UrlFactory(false);
        factory.setUseJsonContentType(false);
        factory.setService(ApiUrls.UPDATE_INFO_API);
        factory.setParam("api_key", Configure.MAPI_APP_KEY);
        factory.setParam("app_name", Configure.MAPI_APP_NAME);
        factory.setParam("app_version", PackageUtils.getAppVersionName(CommonsConfig.getInstance().getApp()));
        factory.setParam("cps_id", Configure.cpsId);
        factory.setParam("cps_name", Configure.cpsName);
        factory.setParam("client", "android");
        factory.setParam("net_condiction", netCondition);
        factory.setParam("cpu_bit", AppCoreUtils.getCpuBit());
        // The TypeToken keeps the full generic type ApiResponseObj<VersionResult>, so the response
        // can be mapped together with its VersionResult payload.
        ApiResponseObj<VersionResult> response = ApiRequest.getHttpResponseType(context,factory,  new TypeToken<ApiResponseObj<VersionResult>>() {}.getType());
        if(response.isSuccess()){
            result =  response.data;
        }
        return result;
    }
}
