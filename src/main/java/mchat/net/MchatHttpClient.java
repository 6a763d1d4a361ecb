/*
 * Sends GET and POST requests through one shared Volley queue and reports each result to an
 * HttpCallback. Both methods turn a relative path into a gateway address, install a default HTTPS
 * socket factory for https targets, and try each request exactly once with a 30-second timeout.
 * POST also signs the body, adds common query parameters when auth is needed, and sends a saved
 * token and cookies as headers. A session-create response saves that token and cookie in
 * preferences, and buildHeaders reads them back for later posts. A 401 on either method posts a
 * logout event after the callback has run.
 */
package mchat.net;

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

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;

public class MchatHttpClient {
    /**
     * Created once when the class is initialized, so CommonsConfig's context is read the first
     * time this class is used; every request from get and post goes into this queue.
     */
    private static RequestQueue requestQueue;
    static {
        if (requestQueue == null) {
            synchronized (MchatHttpClient.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(CommonsConfig.getInstance().getContext(), new CustomHttpStack());
                }
            }
        }
    }

    /**
     * Builds the query parameters appended to authenticated posts. The timestamp is passed in
     * rather than read here, so ts matches the timestamp signed in buildHeaders; if preferences
     * return null for uid or ut, appendParams writes the text null.
     */
    public static Map<String, String> commonParams(long systemTimestamp) {
        Map<String, String> params = new HashMap<>();
        params.put("app", ApiSign.APP);
        params.put("av", PackageUtils.getAppVersionName(CommonsConfig.getInstance().getContext()));
        params.put("did", CommonsConfig.getInstance().getMid());
        params.put("os", "android");
        params.put("pid", "vos-app-web");
        params.put("pv", "0.0.1");
        params.put("ts", String.valueOf(systemTimestamp));
        params.put("uid", PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.USER_ID, String.class));
        params.put("ut", PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.USER_TOKEN, String.class));
        return params;
    }

    /**
     * Builds the POST headers from the request timestamp and body, plus values saved in
     * preferences.
     */
    private static Map<String, String> buildHeaders(long systemTimestamp, String jsonBody) {
        Map<String, String> headers = new HashMap<>();

        // Only a non-null body is signed, using the same timestamp that post puts in the ts
        // parameter.
        if (jsonBody != null) {
            headers.put("Authorization", "OAuth api_sign=" + ApiSign.getApiSign(systemTimestamp, jsonBody));
        }

        String vosAfToken = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.VOS_AF_TOKEN, String.class);
        if (!TextUtils.isEmpty(vosAfToken)) {
            headers.put("Vos-Af-Token", vosAfToken);
        }

        // The saved cookie value may be a JSON list of cookies or a plain header string. A list
        // holding a=1 and b=2 becomes a=1;b=2; while a parse exception or an empty list sends the
        // saved text unchanged.
        String setCookie = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.SET_COOKIE, String.class);
        if (!TextUtils.isEmpty(setCookie)) {
            List<Cookie> cookies = null;
            try {
                cookies = JsonUtils.parseJson2List(setCookie, Cookie.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder cookieStr = new StringBuilder();
                for (Cookie cookie : cookies) {
                    cookieStr.append(cookie.name());
                    cookieStr.append("=");
                    cookieStr.append(cookie.value());
                    cookieStr.append(";");
                }
                headers.put("Cookie", cookieStr.toString());
            } else {
                headers.put("Cookie", setCookie);
            }
        }

        // Referer and user agent are fixed and sent on every post, even when no token or cookie is
        // saved.
        headers.put("referer", "https://store.shop.example");
        headers.put("User-Agent", "mchat-flutter-android-ua");
        return headers;
    }

    /**
     * Public so callers can put their own Volley requests on the shared queue.
     */
    public static <T> void addToQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public static void enableTrustForHttps(String requestUrl) {
        if (requestUrl.toLowerCase(Locale.CHINA).startsWith("https")) {
            SslTrustHelper.installSocketFactory();
        }
    }

    /**
     * params may be null; when given, they are URL-encoded onto the absolute URL.
     */
    public static void get(String url, HashMap<String, String> params, HttpCallback callback) {
        String requestUrl = MchatUrls.toAbsoluteUrl(url);
        if (params != null) {
            requestUrl = MchatUrls.appendParams(requestUrl, params);
        }

        enableTrustForHttps(requestUrl);

        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            // A response with a status reaches onError with that status, and a 401 then also posts
            // a logout event. Without a network response, as with a Volley timeout or no
            // connection, onError gets 408.
            @Override public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (error.networkResponse != null) {
                        callback.onError(error.getMessage(), error.networkResponse.statusCode);
                        if (error.networkResponse.statusCode == 401) {
                            VipEventbus.getDefault().post(new LogOutEvent());
                        }
                    } else {
                        callback.onError(error.getMessage(), 408);
                    }
                }

            }
        }) {
            // Adds nothing beyond Volley's defaults, so GET requests carry no signature, token or
            // cookie headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // 30-second socket timeout, zero retries and a backoff multiplier of 1, so each request is
        // tried exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        addToQueue(request);
    }

    /**
     * headers is sent as form parameters through getParams, not as HTTP headers; the HTTP headers
     * come from buildHeaders. A bodyContentType of json sends body raw as application/json; any
     * other value uses Volley's form encoding of that map.
     */
    public static void post(String url, final HashMap<String, String> headers, final String body, boolean needAuth,
                            final String bodyContentType, final HttpCallback callback) {
        String requestUrl = MchatUrls.toAbsoluteUrl(url);
        enableTrustForHttps(requestUrl);
        // One timestamp serves both the ts query parameter and the signature in getHeaders, so the
        // two agree.
        final long timestamp = TimeUtils.getSystemTimestamp();
        // Without auth the URL gets no common parameters, but getHeaders still signs a non-null
        // body with this timestamp.
        if (needAuth) {
            requestUrl = MchatUrls.appendParams(requestUrl, commonParams(timestamp));
        }

        StringRequest request = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (error.networkResponse != null) {
                        callback.onError(error.getMessage(), error.networkResponse.statusCode);
                        if (error.networkResponse.statusCode == 401) {
                            VipEventbus.getDefault().post(new LogOutEvent());
                        }
                    } else {
                        callback.onError(error.getMessage(), 408);
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildHeaders(timestamp, body);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the body when getBody falls through to super.
                return headers != null ? headers : super.getParams();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // An empty json body falls back to Volley's form body built from getParams;
                // getBytes uses the platform default charset.
                if ("json".equals(bodyContentType) && !TextUtils.isEmpty(body)) {
                    return body.getBytes();
                }
                return super.getBody();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on every response before it reaches the listeners. The headers are kept in
                // preferences under the url as passed in, not the absolute one.
                PreferenceUtils.putMap(CommonsConfig.getInstance().getContext(), url, response.headers);
                // Only session-create responses refresh the token and cookie that buildHeaders
                // sends on later posts; if a header is absent, get returns null and null is passed
                // to putValue.
                if (MchatUrls.isSessionCreateUrl(url)) {
                    String vosAfToken = response.headers.get("Vos_Af_Token");
                    PreferencesUtils.putValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.VOS_AF_TOKEN, vosAfToken);
                    String setCookie = response.headers.get("Set-Cookie");
                    PreferencesUtils.putValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.SET_COOKIE, setCookie);
                }
                return super.parseNetworkResponse(response);
            }

            // Must agree with getBody: json bodies are labelled application/json, and others keep
            // Volley's form content type.
            @Override public String getBodyContentType() {
                if ("json".equals(bodyContentType)) {
                    return "application/json";
                }
                return super.getBodyContentType();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        addToQueue(request);
    }
}
