/*
 * Two static calls that each build a UrlFactory for a fixed service address and post it through
 * ApiRequest, with Gson parsing the reply into the ApiResponseObj type given by the TypeToken.
 * Neither call sets a request body.
 */
package app.api;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.result.CommonConfigResult;

public class CommonConfigApi {

    public static ApiResponseObj<CommonConfigResult> queryCommonConfig(Context context) throws Exception {
        UrlFactory factory = new UrlFactory();
        factory.setService("https://api.example/app/common/queryCommonConf");
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // build the nested CommonConfigResult.
        return ApiRequest.postHttpResponseType(context,factory,new TypeToken<ApiResponseObj<CommonConfigResult>>(){}.getType());
    }

    public static ApiResponseObj<String> getSystemTimestamp(Context context) throws Exception {
        UrlFactory factory = new UrlFactory();
        factory.setService("https://time.example/bcs/portal/getSystemTimestamp");
        // This is the only call in the class that turns the JSON content type flag off.
        factory.setUseJsonContentType(false);
        return ApiRequest.postHttpResponseType(context,factory,new TypeToken<ApiResponseObj<String>>(){}.getType());
    }
}
