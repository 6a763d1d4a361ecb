/*
 * Lets a web page make an HTTP request through the app's API layer and get the outcome as JSON.
 * The "url", "method", "params" and "is_post_body" arguments decide the target, verb and payload
 * encoding. The call runs in asyncAction, and processData wraps the returned JSONObject, treating
 * null as failure. Replies use an outer code of 1 or 0, plus a "data" object holding an inner
 * code, a message and the serialized ApiResponseObj.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.api.utils.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppHttpRequest extends BaseCordovaAction {

    /**
     * Marks the request as asynchronous through the inherited flag, like the other network-bound
     * actions.
     */
    public GetAppHttpRequest() {
        isNeedAsyncAction = true;
    }

    /**
     * Every failure path inside, including JSON parsing of "params", URL encoding and the request
     * itself, is caught at the bottom and returns null. The declared throws clause is never
     * reached.
     */
    private JSONObject sendHttpRequest(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        try {
            List<CordovaParam> paramList =JsonUtil.toList(data);
            String url = null;
            String method = null;
            String params = null;
            String isPostBody = null;
            // Keys are matched exactly and case-sensitively. Unknown keys are ignored, and a
            // repeated key keeps its last value.
            for(CordovaParam p : paramList){
                if("url".equals(p.key)){
                    url = p.value;
                }else if("method".equals(p.key)){
                    method = p.value;
                }else if("params".equals(p.key)){
                    params = p.value;
                }else if("is_post_body".equals(p.key)){
                    isPostBody = p.value;
                }
            }

            // Without a URL no request is made, and the reply is
            // {"code":0,"data":{"code":-1,"message":"fail"}}.
            if(!TextUtils.isEmpty(url)){
                UrlFactory factory = new UrlFactory(true);
                factory.setService(url);


                // Only the exact lowercase string "post" selects POST handling. "POST", "get" or
                // anything else falls through to the query-parameter branch below.
                if(!TextUtils.isEmpty(method) && "post".equals(method)){
                    // With is_post_body set to "1", params is sent verbatim as the body, for
                    // example a JSON string. Here params may be null or empty.
                    if(!TextUtils.isEmpty(isPostBody) && "1".equals(isPostBody)){
                        factory.setBody(params);
                    }else if(!TextUtils.isEmpty(params)){
                        // Otherwise params must be a JSON object, which is sent form-encoded.
                        // {"a":"1 2","b":"x"} becomes the body a=1+2&b=x, because URLEncoder turns
                        // a space into "+". Non-string values are converted with getString.
                        JSONObject json = new JSONObject(params);
                        Iterator<String> keys = json.keys();
                        StringBuilder paramsTemp = new StringBuilder();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            paramsTemp.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(json.getString(key), "UTF-8")).append("&");
                        }
                        // Each pair appends a trailing '&', which is removed here. With no keys
                        // the builder is empty, nothing is removed, and the body is the empty
                        // string.
                        if(paramsTemp.toString().length()>1){ //清除最后的 '&'
                            paramsTemp.deleteCharAt(paramsTemp.toString().length()-1);
                        }
                        factory.setBody(paramsTemp.toString());
                    }
                }else if(!TextUtils.isEmpty(params)){
                    // For non-POST requests, each top-level key of the params JSON becomes a URL
                    // parameter through setParam. Values are read with getString, so numbers and
                    // booleans go out as their text.
                    JSONObject json = new JSONObject(params);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String valueTemp = json.getString(key);
                        factory.setParam(key,valueTemp);
                    }
                }

                ApiResponseObj resp = null;
                // An empty method and any value other than "post" both send a GET. Both calls
                // deserialize the reply into ApiResponseObj through a Gson TypeToken.
                if(!TextUtils.isEmpty(method)){
                    if("post".equals(method)){
                         resp = (ApiResponseObj)ApiRequest.postHttpResponseType(context,factory,new TypeToken<ApiResponseObj>(){}.getType());
                    }else{
                        resp  = (ApiResponseObj) ApiRequest.getHttpResponseType(context,factory,new TypeToken<ApiResponseObj>(){}.getType());
                    }
                }else {
                    resp  = (ApiResponseObj) ApiRequest.getHttpResponseType(context,factory,new TypeToken<ApiResponseObj>(){}.getType());
                }

                // Success requires a non-null response, isSuccess() true and a non-null data
                // field. Anything else takes the "fail" branch with outer code 0.
                if(resp!=null && resp.isSuccess() && resp.data != null){
                    JSONObject response =  new JSONObject();
                    response.put("code",1);

                    JSONObject dataJson = new JSONObject();
                    // The inner code is always 200 on this path and does not come from the HTTP
                    // status. The full response is nested under "resp".
                    dataJson.put("code",200);
                    dataJson.put("message","success");
                    // The response object is serialized with JsonUtils and re-parsed into a
                    // JSONObject, so it is embedded as a nested object and not as a string.
                    String respData = JsonUtils.toJson(resp);
                    JSONObject responseJson = new JSONObject(respData);
                    dataJson.put("resp",responseJson);

                    response.put("data",dataJson);
                    MyLog.info(GetAppHttpRequest.class,dataJson.toString());
                    return  response;
                }else{
                    JSONObject response =  new JSONObject();
                    response.put("code",0);

                    JSONObject dataJson = new JSONObject();
                    // The inner code is the server's own resp.code when a response exists, and -1
                    // when none was returned.
                    dataJson.put("code",resp!=null?resp.code:-1);
                    dataJson.put("message","fail");
                    String respData = JsonUtils.toJson(resp);
                    JSONObject responseJson = new JSONObject(respData);
                    dataJson.put("resp",responseJson);

                    response.put("data",dataJson);
                    return  response;
                }

            }else{//fail
                JSONObject response =  new JSONObject();
                response.put("code",0);

                JSONObject dataJson = new JSONObject();
                dataJson.put("code",-1);
                dataJson.put("message","fail");

                response.put("data",dataJson);
                return  response;
            }

        }catch (Exception e){
            // The error is both logged and printed, and null makes processData report isSuccess
            // false.
            MyLog.error(GetAppHttpRequest.class,e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object asyncAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        try {
            return sendHttpRequest(cordovaPlugin,context,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CordovaResult processData(CordovaPlugin cordovaPlugin, Context context, JSONArray data, Object obj) {
        CordovaResult result = new CordovaResult();
        try{
            // The cast expects what sendHttpRequest returns. A null object, meaning an exception
            // inside the request, makes isSuccess false.
            JSONObject response = (JSONObject) obj;
            result.jsonData = response;
            result.isSuccess = (response != null);

        }catch (Exception e){
            MyLog.error(GetAppHttpRequest.class,e.getMessage());
        }
        return result;
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        return null;
    }
}
