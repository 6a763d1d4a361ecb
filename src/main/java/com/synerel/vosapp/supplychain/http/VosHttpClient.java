/*
 * Sends GET and POST requests through one shared Volley queue, resolving relative paths with
 * ApiUrls and setting up TLS through SslTrustManager before HTTPS calls. post2 can sign a request:
 * it appends common parameters to the query and sends an Authorization header computed from the
 * same timestamp and the JSON body. Its response parsing saves the token and cookie from a
 * session-create call into preferences, and buildAuthHeaders reads them back for every later
 * post2, so requests made before that call go without them. Both methods report errors through
 * HttpCallback and post a LogOutEvent on status 401.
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
import com.android.volley.DefaultRetryPolicy;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;

public abstract class VosHttpClient {

    private static RequestQueue requestQueue = null;

    static {
        if (requestQueue == null) {
            synchronized (VosHttpClient.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(CommonsConfig.getInstance().getContext(), new VosHttpStack());
                }
            }
        }
    }

    /**
     * The ts entry is the same timestamp that post2 passes to the signature header, so the query
     * and the Authorization value agree. uid and ut come from the stored user id and token.
     */
    public static Map buildCommonParams(long now) {
        Map params = new HashMap();
        params.put("app", ApiSign.APP);
        params.put("av", PackageUtils.getAppVersionName(CommonsConfig.getInstance().getContext()));
        params.put("did", CommonsConfig.getInstance().getMid());
        params.put("os", "android");
        params.put("pid", "vos-app-web");
        params.put("pv", "0.0.1");
        params.put("ts", String.valueOf(now));
        params.put("uid", PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.USER_ID, String.class));
        params.put("ut", PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.USER_TOKEN, String.class));

        return params;
    }

    private static Map buildAuthHeaders(long now, String body) {
        Map headers = new HashMap();
        // Only a non-null body is signed. GET never calls this method, and a post2 without a JSON
        // body sends no Authorization header.
        if (body != null) {
            headers.put("Authorization", "OAuth api_sign=" + ApiSign.getApiSign(now, body));
        }
        String afToken = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.VOS_AF_TOKEN, String.class);
        if (!TextUtils.isEmpty(afToken)) {
            headers.put("Vos-Af-Token", afToken);
        }
        String cookie = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.SET_COOKIE, String.class);
        if (!TextUtils.isEmpty(cookie)) {
            // The stored cookie is first read as a JSON list of OkHttp cookies and joined as
            // name=value; pairs, so cookies a=1 and b=2 give "a=1;b=2;". If parsing throws (the
            // exception is printed) or yields nothing, the stored text is sent unchanged.
            List<Cookie> cookies = null;
            try {
                cookies = JsonUtils.parseJson2List(cookie, Cookie.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                Iterator cookieIterator = cookies.iterator();
                while (cookieIterator.hasNext()) {
                    Cookie buildCookie = (Cookie) cookieIterator.next();
                    builder.append(buildCookie.name());
                    builder.append("=");
                    builder.append(buildCookie.value());
                    builder.append(";");
                }
                headers.put("Cookie", builder.toString());
            } else {
                headers.put("Cookie", cookie);
            }
        }
        // A fixed referer and user agent are added to every post2 request.
        headers.put("referer", "https://store.example");
        headers.put("User-Agent", "mchat-flutter-android-ua");
        return headers;
    }

    public static void addToQueue(Request request) {
        requestQueue.add(request);
    }

    /**
     * The scheme test ignores case, and each HTTPS request reruns configureSsl.
     */
    public static void enableSslIfHttps(String path) {
        if (path.toLowerCase(Locale.CHINA).startsWith("https")) {
            SslTrustManager.configureSsl();
        }
    }

    public static void get(String path, HashMap<String, String> params, final HttpCallback callback) {
        String absUrl = ApiUrls.toAbsoluteUrl(path);
        // GET requests carry only these query parameters: no common parameters, signature, token
        // or cookie headers.
        if (params != null) {
            absUrl = ApiUrls.appendParams(absUrl, params);
        }
        enableSslIfHttps(absUrl);

        Request request = new StringRequest(Request.Method.GET, absUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                handleSuccess(response);
            }

            public void handleSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    // A response with a status reports that status, and a 401 also posts a
                    // LogOutEvent after the callback. Failures with no response, such as timeouts,
                    // are reported as 408. When callback is null nothing happens, not even the
                    // logout event.
                    if (volleyError.networkResponse != null) {
                        callback.onError(volleyError.getMessage(), volleyError.networkResponse.statusCode);
                        if (volleyError.networkResponse.statusCode == 401) {
                            VipEventbus.getDefault().post(new LogOutEvent());
                        }
                    } else {
                        callback.onError(volleyError.getMessage(), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    }
                }
            }
        }) {
            public Map getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // A 30-second timeout with no retries, so a failure reaches the error listener after one
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        addToQueue(request);
    }

    public static void post2(final String path, final HashMap<String, String> params, final String jsonBody, boolean needSign, final String contentFormat, final HttpCallback callback) {
        String absUrl = ApiUrls.toAbsoluteUrl(path);
        enableSslIfHttps(absUrl);
        // Captured once so that the ts parameter and the signed header use the same value.
        final long now = TimeUtils.getSystemTimestamp();
        if (needSign) {
            absUrl = ApiUrls.appendParams(absUrl, buildCommonParams(now));
        }
        Request request = new StringRequest(Request.Method.POST, absUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                handleSuccess(response);
            }

            public void handleSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    if (volleyError.networkResponse != null) {
                        callback.onError(volleyError.getMessage(), volleyError.networkResponse.statusCode);
                        if (volleyError.networkResponse.statusCode == 401) {
                            VipEventbus.getDefault().post(new LogOutEvent());
                        }
                    } else {
                        callback.onError(volleyError.getMessage(), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    }
                }
            }
        }) {
            public Map getHeaders() throws AuthFailureError {
                // Headers are built whenever Volley asks for them, from the preferences at that
                // moment, whether or not needSign is set.
                return buildAuthHeaders(now, jsonBody);
            }

            protected Map getParams() throws AuthFailureError {
                if (params != null) {
                    return params;
                }
                return super.getParams();
            }

            public byte[] getBody() throws AuthFailureError {
                // A non-empty JSON body is sent as raw bytes in the platform default charset.
                // Otherwise Volley encodes getParams as a form body.
                if ("json".equals(contentFormat) && !TextUtils.isEmpty(jsonBody)) {
                    return jsonBody.getBytes();
                }
                return super.getBody();
            }

            protected Response parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before delivery. All response headers are stored
                // with the unresolved path as the key.
                PreferenceUtils.putMap(CommonsConfig.getInstance().getContext(), path, response.headers);
                if (ApiUrls.isSessionCreateUrl(path)) {
                    // Only session-create responses refresh the token and cookie that
                    // buildAuthHeaders later sends.
                    String token = response.headers.get("Vos_Af_Token");
                    PreferencesUtils.putValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.VOS_AF_TOKEN, token);
                    String cookie = response.headers.get("Set-Cookie");
                    PreferencesUtils.putValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.SET_COOKIE, cookie);
                }
                return super.parseNetworkResponse(response);
            }

            public String getBodyContentType() {
                // Paired with getBody: "json" marks the body as application/json, and any other
                // value keeps Volley's default form type.
                if ("json".equals(contentFormat)) {
                    return "application/json";
                }
                return super.getBodyContentType();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        addToQueue(request);
    }
}
