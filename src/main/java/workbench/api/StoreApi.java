/*
 * Fetches store and vendor lists from two endpoints. Both send the same form parameters, taken
 * from the ApiConfig and CommonsConfig singletons: user id, token, device id and timestamp. The
 * search call adds a keyword. Replies are parsed into ApiResponseObj<StoreAndVendorResult> through
 * a Gson TypeToken.
 */
package workbench.api;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.result.StoreAndVendorResult;

public class StoreApi {

    /**
     * 获取门店列表
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<StoreAndVendorResult> getStoreAndVendorList(Context context) throws Exception {

        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://bcs.example/bcs/portal/getStoreAndVendorList");
        factory.setUseJsonContentType(false);

        // After AccountSessionApi.logoutBcs has run, user id and token read here are null, because
        // that call clears both.
        factory.setParam("userId", ApiConfig.getInstance().getUserId());
        factory.setParam("token", ApiConfig.getInstance().getUserToken());
        factory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        // The timestamp is passed as returned by TimeUtils, while logoutBcs wraps the same value
        // in String.valueOf first.
        factory.setParam("timestamp", TimeUtils.getSystemTimestamp());

        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<StoreAndVendorResult>>(){}.getType());
    }

    /**
     * 搜索门店
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<StoreAndVendorResult> searchStoreAndVendorList(Context context, String keyword) throws Exception {

        UrlFactory factory = new UrlFactory(true);
        // Uses a different endpoint from the list call above; the parameter set matches, plus
        // keyword.
        factory.setService("https://bcs.example/bcs/portal/getStoreAndVendorList4OA");
        factory.setUseJsonContentType(false);

        factory.setParam("userId", ApiConfig.getInstance().getUserId());
        factory.setParam("token",ApiConfig.getInstance().getUserToken());
        factory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        factory.setParam("timestamp", TimeUtils.getSystemTimestamp());
        // The keyword is passed through unchanged; no empty or null check happens here.
        factory.setParam("keyword", keyword);

        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<StoreAndVendorResult>>(){}.getType());
    }
}
