/*
 * Sends two separate logout requests, one per backend. Each builds a UrlFactory with form
 * parameters, with the JSON content type turned off. Each posts through ApiRequest and parses the
 * reply into an ApiResponseObj<Object> using a Gson TypeToken. logoutBcs also clears the user
 * token and user id held in ApiConfig. After it runs, later calls such as StoreApi's send null for
 * both.
 */
package workbench.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.BasicInfo;

/**
 * 退出登录：mchat
 * 退出登录：bcs
 */
public class AccountSessionApi {

    /**
     * 退出登录：mchat
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<Object> logoutMchat(Context context) throws Exception {
            
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://mchat-api-http.example/login/agentLogout.do");
        
        // The chat token comes from preferences, not from ApiConfig, so clearing ApiConfig does
        // not affect this call.
        factory.setParam("vip_mchat_access_token", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        factory.setParam("appVersion", PackageUtils.getAppVersionName(context));
        factory.setParam("sdkVersion", "0");
        factory.setUseJsonContentType(false);

        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>(){}.getType());
    }


    /**
     * 退出登录：bcs
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<Object> logoutBcs(Context context) throws Exception {
        // Returns null without any network call when no user token is held, so callers must handle
        // a null result as well as exceptions.
        if (TextUtils.isEmpty(ApiConfig.getInstance().getUserToken())) {
            return null;
        }

        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://bcs.example/bcs/login/loginOut");
        factory.setParam("deviceId", CommonsConfig.getInstance().getMid());
        if (!TextUtils.isEmpty(ApiConfig.getInstance().getUserToken())) {
            factory.setParam("token",ApiConfig.getInstance().getUserToken());
            // The token is cleared only after it has been copied into the request parameters, so
            // the request still carries it.
            ApiConfig.getInstance().setUserToken(null);
        }
        factory.setParam("userId",CommonsConfig.getInstance().getUserId());
        factory.setParam("timestamp", String.valueOf(TimeUtils.getSystemTimestamp()));

        // Store id and type are added only when a saved BasicInfo model is found; otherwise the
        // request goes out without them.
        BasicInfo data = ModelUtils.getModel(context, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        if(data != null) {
            factory.setParam("storeId", data.id);
            factory.setParam("storeIdType", data.type);
        }
        factory.setUseJsonContentType(false);
        // Both values are cleared before the post, so the local session ends even if the request
        // below throws.
        ApiConfig.getInstance().setUserId(null);
        ApiConfig.getInstance().setUserToken(null);

        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<Object>>(){}.getType());
    }
}
