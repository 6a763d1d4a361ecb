/*
 * Static helpers for GET, POST and upload calls that add the session "skey" to the request, then
 * hand it to BaseAPIRefector. GET variants put skey into the URL, POST and upload variants into
 * the caller's parameter map, and POST variants also build an optional body first: plain text, a
 * gzipped form, or raw JSON. Instance overloads just pass a default timeout into the static ones.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.api.refector.BaseAPIRefector;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.FileRequestBody;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.http.GzipUtils;
import com.ralvevo.jalsalia.commons.vcsp.VCSPManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseAPI {

    protected Context context;
    public static final int REQUEST_TIMEOUT = 15000;// 连接超时
    /**
     * Per network type: WiFi and 4G map to 10000, 2G to 20000, 3G to REQUEST_TIMEOUT.
     */
    private static final HashMap<String, Integer> timeOutMap = new HashMap();
    public static SendCpApiProxy sendCpApiProxy;
    public static Class proxyClass;

    static {
        timeOutMap.put(SDKUtils.NETWORT_WIFI, 10000);
        timeOutMap.put(SDKUtils.NETWORT_2G, 20000);
        timeOutMap.put(SDKUtils.NETWORT_3G, REQUEST_TIMEOUT);
        timeOutMap.put(SDKUtils.NETWORT_4G, 10000);
    }

    public BaseAPI(Context context) {
        this.context = context;
    }

    public String doGet(Context context, String url) throws Exception {
        return doGet(context, url, 1);
    }

    public static String doGet(Context context, String url, int timeout) throws Exception {
        return doGet(context, url, null, timeout);
    }

    public static String doGet(Context context, String url, Map<String, String> params, int timeout) throws Exception {
        return doGet(context, url, params, timeout, false);
    }

    public static String doGet0(Context context, String url, Map<String, String> params, int timeout) throws Exception {
        return BaseAPIRefector.doGet(context, url, params, timeout);
    }

    protected String doGet(Context context, String url, String paramString) throws Exception {
        return doGet(context, url);
    }

    public static String doGet(Context context, String url, Map<String, String> params, int timeout, boolean isDefaultBaseParams) throws Exception {
        String skey = null;
        // add skey
        if (url != null) {
            skey = VCSPManager.getSKey(context);
            if (!TextUtils.isEmpty(skey)) {
                if (!url.contains("?")) {
                    url = url + "?skey=" + skey;
                } else {
                    if (!url.contains("&skey=") && !url.contains("?skey=")) {
                        url = url + "&skey=" + skey;
                    }
                }
            }
        }
        if(isDefaultBaseParams) {
        	return BaseAPIRefector.doGetWithoutSign(context, url, params, timeout);
        } else {
        	return BaseAPIRefector.doGet(context, url, params, timeout);
        }
    }

    public String doPost(Context context, String url, TreeMap<String, String> params) throws Exception {
        return doPost(context, url, params, 1);
    }

    public static String doPost(Context context, String url, TreeMap<String, String> params, int timeout) throws Exception {
        return doPostTextPlainContent(context, url, params, null, null, timeout);
    }

    /**
     * 该方法将 text 以 text/plain 的内容作为 post body 提交
     */
    public static String doPostTextPlainContent(Context context, String url, TreeMap<String, String> params, String text, Map<String, String> headers,
                                                int timeout) throws Exception {
        // The caller's map is modified in place, and an existing skey entry is kept; a null map
        // gets no skey.
        if (null != params && !params.containsKey("skey")) {
            params.put("skey", VCSPManager.getSKey(context));
        }

        RequestBody requestBody = null;
        // When body creation fails the error is logged and the request goes out with a null body.
        if (!TextUtils.isEmpty(text)) {
            try {
                requestBody = RequestBody.create(MediaType.parse("text/plain"), text);
            } catch (Exception e) {
                MyLog.error(BaseAPI.class, e);
            }
        }
        return BaseAPIRefector.doPost(context, url, params, requestBody, headers, timeout);
    }

    /**
     * 该方法将 bodyMap 作为表单并经 gzip 压缩后作为 post body 提交
     */
    public static String doPostZipBodyMap(Context context, String url, TreeMap<String, String> params, Map<String, String> bodyMap, Map<String, String> header,
                                          int timeout) throws Exception {
        if (params != null && !params.containsKey("skey")) {
            params.put("skey", VCSPManager.getSKey(context));
        }

        RequestBody requestBody = null;
        if (bodyMap != null && !bodyMap.isEmpty()) {
            try {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // Entries with a null key or value are dropped from the form.
                for (Map.Entry<String, String> bodyEntry : bodyMap.entrySet()) {
                    String value = bodyEntry.getValue();
                    String key = bodyEntry.getKey();
                    if (value == null || key == null) {
                        continue;
                    }
                    formBuilder.add(key, value);
                }
                requestBody = formBuilder.build();
                // If gzip throws, requestBody still holds the uncompressed form from the line
                // above, so that form is sent.
                requestBody = GzipUtils.gzipRequestBody(requestBody);
            } catch (Exception e) {
                MyLog.error(BaseAPI.class, e);
            }
        }
        return BaseAPIRefector.doPost(context, url, params, requestBody, header, timeout);
    }

    public static String doUpload(Context context, String url, TreeMap<String, Object> paramTreeMap) throws Exception {
        return doUpload(context, url, paramTreeMap, true);
    }

    /**
     * With addSkey false the parameter map is passed through untouched.
     */
    public static String doUpload(Context context, String url, TreeMap<String, Object> paramTreeMap, boolean addSkey) throws Exception {
        if (addSkey) {
            if (paramTreeMap != null && !paramTreeMap.containsKey("skey")) {
                paramTreeMap.put("skey", VCSPManager.getSKey(context));
            }
        }
        return BaseAPIRefector.doUpload(context, url, paramTreeMap);
    }

    // 直接POST字符串
    public static String doPost(Context context, String url, String json, String request, int timeout) throws Exception {
        RequestBody requestBody = null;
        if (!TextUtils.isEmpty(json)) {
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        }
        return BaseAPIRefector.doPost(context, url, null, requestBody, null, timeout, request);
    }

    // 带ProgressListener参数的doUpload
    public static String doUpload(Context context, String url, TreeMap<String, Object> paramTreeMap, FileRequestBody.UploadProgressListener progressListener)
            throws Exception {
        // Unlike the other upload overload, skey is always added here when the map lacks it.
        if (null != paramTreeMap && !paramTreeMap.containsKey("skey")) {
            paramTreeMap.put("skey", VCSPManager.getSKey(context));
        }
        return BaseAPIRefector.doUploadWithProcess(context, url, paramTreeMap, progressListener);
    }
}
