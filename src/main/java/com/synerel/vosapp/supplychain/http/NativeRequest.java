/*
 * Sends GET and POST calls through one shared Volley queue and hands the raw response string to an
 * HttpCallback. Both use a 30 second timeout with no retry, report a missing network response as
 * 408, and post a LogOutEvent after onError on a 401. post can append common query parameters,
 * signs the body, and adds token and cookie headers that parseNetworkResponse saved from the
 * session-create response, so later posts carry them only after that call succeeds. CommonsConfig
 * must already hold a context when this class first loads.
 */
package com.synerel.vosapp.supplychain.http;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.event.LogOutEvent;
import com.ralvevo.jalsalia.commons.api.utils.ApiSign;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synerel.vosapp.supplychain.utils.PreferenceUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;

/**
 *
 * android-Volley
 */
public class NativeRequest {

    /**
     * Single queue for all requests, built in the static block with VosHttpStack and whatever
     * context CommonsConfig holds at that moment.
     */
    private static RequestQueue requestQueue;

    static {
        if (requestQueue == null) {
            synchronized (NativeRequest.class) {
                if (requestQueue == null) {
                    // 在类加载时创建一次，使用当时 CommonsConfig 中的 context 和 VosHttpStack。
                    requestQueue = Volley.newRequestQueue(CommonsConfig.getInstance().getContext(), new VosHttpStack());
                }
            }
        }
    }

    /**
     * 构建公共请求参数
     */
    public static Map<String, String> buildCommonParams(long ts) {
        // post passes the same ts to buildHeaders, so the query timestamp and the api_sign agree.
        // uid and ut are read from preferences on each call, so they follow the current login.
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("did",CommonsConfig.getInstance().getMid()); // 设备ID
        commonParams.put("ts",String.valueOf(ts)); // 时间戳
        commonParams.put("app",ApiSign.APP); // app 标识
        commonParams.put("av", PackageUtils.getAppVersionName(CommonsConfig.getInstance().getContext())); // appVersion
        commonParams.put("uid", PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.USER_ID, String.class)); // 登录用户id
        commonParams.put("ut", PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.USER_TOKEN, String.class)); // 用户token
        commonParams.put("os", "android");
        commonParams.put("pv", "0.0.1");
        commonParams.put("pid", "vos-app-web");
        return commonParams;
    }


    /**
     * 构建公共header
     */
    private static Map<String, String> buildHeaders(long ts, String body) {
        // Called from getHeaders, so the token and cookie are read when Volley sends the request,
        // not when post is called.
        Map<String, String> headers = new HashMap<>();

        // The signature covers ts and body; a null body sends no Authorization header.
        if (body != null) {
            headers.put("Authorization", "OAuth api_sign=" + ApiSign.getApiSign(ts, body));
        }

        String vos_token = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(),PreferencesUtils.VOS_AF_TOKEN, String.class);
        if (!TextUtils.isEmpty(vos_token)) {
            headers.put("Vos-Af-Token", vos_token);
        }

        // The stored cookie may be a JSON array of OkHttp Cookie objects. A non-empty parse is
        // flattened to name=value pairs, each ending in ";", so cookies a=1 and b=2 give
        // "a=1;b=2;". A failed parse or an empty list sends the stored text unchanged.
        String set_cookie = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(),PreferencesUtils.SET_COOKIE, String.class);
        if (!TextUtils.isEmpty(set_cookie)){
            //检查一次是否OKHttpCookies格式
            List<Cookie> cookie = null;
            try {
                cookie = JsonUtils.parseJson2List(set_cookie,Cookie.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (cookie!=null&&!cookie.isEmpty()){
                StringBuilder cookieStr = new StringBuilder();
                for (Cookie kv:cookie
                     ) {
                    cookieStr.append(kv.name()).append("=").append(kv.value()).append(";");
                }
                headers.put("Cookie", cookieStr.toString());
            }else{
                headers.put("Cookie", set_cookie);
            }

        }

        headers.put("referer", "https://store.example");
        headers.put("User-Agent", "mchat-flutter-android-ua");

        return headers;
    }

    /**
     * Volley performs the request on its own threads and delivers the listener callbacks on the
     * main thread.
     */
    public static <T> void addRequest(Request<T> request) {
        requestQueue.add(request);
    }

    public static void prepareHttps(String url) {
        // 每个 https 地址都会调用 SslTrustManager.configureSsl()。
        if (url.toLowerCase(Locale.CHINA).startsWith("https")) {
            SslTrustManager.configureSsl();
        }
    }

    /**
     * get请求
     *
     * @param apiUrl
     * @param params
     * @param callback
     */
    public static void get(String apiUrl, final HashMap<String, String> params,
                           final HttpCallback callback) {
        // Relative paths become absolute, and any params go into the query string because a GET
        // has no body.
        String urlGet = ApiUrls.toAbsoluteUrl(apiUrl);
        String url;
        if (params != null) {
            url = ApiUrls.appendParams(urlGet, params);
        } else {
            url = urlGet;
        }

        prepareHttps(apiUrl);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (error.networkResponse != null) {
                        callback.onError(error.getMessage(), error.networkResponse.statusCode);
                        // 先回调 onError，收到 401 时再发 LogOutEvent 通知登出。
                        if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            //token 失效
                            VipEventbus.getDefault().post(new LogOutEvent());
                        }
                    } else { //超时
                        // A Volley error without a network response, such as a timeout or no
                        // connection, has no status code, so 408 is reported instead.
                        callback.onError(error.getMessage(), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns Volley's default headers, so GET requests carry none of the signature,
                // token or cookie headers that buildHeaders adds.
                return super.getHeaders();
            }
        };
        // 30000 ms timeout, 0 retries and backoff multiplier 1.0, so each failure is reported
        // after one attempt.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000,
                0,
                1.0F));
        addRequest(request);
    }

    public static void post(String apiUrl, final HashMap<String, String> params, final String body, boolean addCommonParams,
                            String requestType, final HttpCallback callback) {
        String urlGet = ApiUrls.toAbsoluteUrl(apiUrl);
        prepareHttps(urlGet);

        // One timestamp is shared by the common query parameters and the api_sign header so the
        // two agree.
        final long ts = TimeUtils.getSystemTimestamp();
        String url=urlGet;
        if (addCommonParams) {
            Map<String, String> commonParams = buildCommonParams(ts);
            url = ApiUrls.appendParams(url, commonParams);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (error.networkResponse != null) {
                        callback.onError(error.getMessage(), error.networkResponse.statusCode);
                        if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            //token 失效
                            VipEventbus.getDefault().post(new LogOutEvent());
                        }
                    } else { //超时
                        callback.onError(error.getMessage(), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    }
                }
            }}) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildHeaders(ts, body);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these into the body when getBody falls through to super;
                // null params give no form body.
                return params != null ? params : super.getParams();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // For "json" with a non-empty body the string is sent as is; otherwise the body
                // comes from getParams.
                if ("json".equals(requestType) && !TextUtils.isEmpty(body)) {
                    return body.getBytes();
                } else {
                    return super.getBody();
                }
            }

            @Override
            public String getBodyContentType() {
                // Only "json" changes the content type; any other requestType, including null,
                // keeps Volley's form-encoded type.
                if ("json".equals(requestType)) {
                    return "application/json";
                } else {
                    return super.getBodyContentType();
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String requesturl = apiUrl;
                // Runs on Volley's network thread before delivery and saves every response's
                // headers under the relative apiUrl as key.
                PreferenceUtils.putMap(CommonsConfig.getInstance().getContext(), requesturl, response.headers);

                // Only the session-create response updates the stored token and cookie that
                // buildHeaders reads on later posts.
                if (ApiUrls.isSessionCreateUrl(requesturl)){
                    String voa_af_token = response.headers.get("Vos_Af_Token");
                    PreferencesUtils.putValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.VOS_AF_TOKEN,voa_af_token);
                    String set_cookie = response.headers.get("Set-Cookie");
                    PreferencesUtils.putValue(CommonsConfig.getInstance().getContext(),PreferencesUtils.SET_COOKIE, set_cookie);
                }

                // Volley decodes the body with the charset named in the response headers.
                return super.parseNetworkResponse(response);
            }
        };
        // Same single-attempt, 30 second policy as get.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000,
                0,
                1.0F));
        addRequest(stringRequest);
    }


}
