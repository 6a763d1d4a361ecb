/*
 * Static entry points that turn a GET, POST or upload call into an ApiModel and an
 * ApiStepProcessor with header, body, request and send-log stages, run it and return the response
 * text. Every path goes through ApiStepProcessor.execute, so a failed call throws rather than
 * returning null. The static sendCpApiProxy and proxyClass are passed into each param model, so
 * they must be set before calls that rely on them. Upload paths swap in file body stages and pass
 * a longer read timeout through the READ_TIMEOUT header, which the shared client's interceptor
 * reads per request.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.api.SendCpApiProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

public class BaseAPIRefector {
    /**
     * The default and lower bound used by ApiStepProcessor.getApiTimeout, in ms.
     */
    public static final int REQUEST_TIMEOUT = 15000;
    /**
     * Read timeout in ms sent by doUpload through the READ_TIMEOUT header; doUploadWithProcess
     * sends 300000 ms (five minutes) instead when it has a progress listener.
     */
    public static final int UPLOAD_TIMEOUT = 20000;
    public static final int UPLOAD_VIDEO_TIMEOUT = 300000;
    /**
     * This is a header name, not a value; applyReadTimeout reads it from each request and uses a
     * positive value as the read timeout in ms.
     */
    public static final String READ_TIMEOUT = "read_timeout";

    /**
     * Signing stays on unless doNotSign is true. No network-detect stage is set, so execute runs
     * only the send-log stage after the attempts.
     */
    public static ApiStepProcessor getApiStepProcessor(Context context, boolean isPost, String url, Map<String, String> headers, int retry, TreeMap<String, String> dataMap, RequestBody requestBody, boolean doNotSign, String timestampSsl) {
        ApiModel apiModel = new ApiModel();
        ApiModel.ApiParamModel apiParamModel = new ApiModel.ApiParamModel.Builder()
                .setContext(context)
                .setDataMap(dataMap).setHeaders(headers)
                .setRetry(retry).setPost(isPost)
                .setRequestBody(requestBody)
                .setOrginalUrl(url)
                .setTimestamp(timestampSsl)
                .setSendCpApiProxy(sendCpApiProxy)
                .setProxyClass(proxyClass)
                .setDoNotSign(doNotSign)
                .build();
        apiModel.apiParam = apiParamModel;
        // Each call gets the process model of its own new ApiModel, while all calls share the
        // static OkHttpClient.
        ApiStepProcessor apiStepProcessor = new ApiStepProcessor.Builder()
                .setParamModel(apiModel.apiParam).setProccessModel(apiModel.apiProccessModel)
                .setHeader(new ApiHeaderProcessor())
                .setBody(new ApiBodyProcessor())
                .setRequest(new ApiRequestProcessor())
                .setSendLog(new ApiSendLogProcessor()).build();
        return apiStepProcessor;
    }

    /**
     * Static, so every request built by this class uses the same proxy and proxy class.
     */
    public static SendCpApiProxy sendCpApiProxy;
    public static Class proxyClass;
    protected Context context;

    public String doGet(Context context, String url) throws Exception {
        // Retry 1 means up to two attempts, because ApiStepProcessor makes retry + 1.
        return this.doGet(context, url, 1);
    }

    public static String doGet(Context context, String url, int retry) throws Exception {
        return doGet(context, url, null, retry);
    }

    public static String doGet(Context context, String url, Map<String, String> headers, int retry) throws Exception {
        return requestApi(context, false, url, headers, retry, null, null);
    }

    public static String doGetWithoutSign(Context context, String url, Map<String, String> headers, int retry) throws Exception {
        return requestApi(context, false, url, headers, retry, null, null, true, null);
    }

    public String doPost(Context context, String url, TreeMap<String, String> dataMap) throws Exception {
        // Retry 1 gives up to two attempts, as for doGet.
        return this.doPost(context, url, dataMap, 1);
    }

    public static String doPost(Context context, String url, TreeMap<String, String> dataMap, int retry) throws Exception {
        return doPost(context, url, dataMap, null, retry);
    }

    public static String doPost(Context context, String url, TreeMap<String, String> dataMap, Map<String, String> headers, int retry) throws Exception {
        // Form data only; no raw RequestBody is passed.
        return doPost(context, url, dataMap, null, headers, retry);
    }

    public static String doPostWithoutSign(Context context, String url, TreeMap<String, String> dataMap, Map<String, String> headers, int retry) throws Exception {
        // Unsigned POST: doNotSign is true and no timestamp is given.
        return requestApi(context, true, url, headers, retry, dataMap, null, true, null);
    }

    public static String doPost(Context context, String url, TreeMap<String, String> dataMap, RequestBody requestBody, Map<String, String> headers, int retry) throws Exception {
        return requestApi(context, true, url, headers, retry, dataMap, requestBody);
    }

    public static String doPost(Context context, String url, TreeMap<String, String> dataMap, RequestBody requestBody, Map<String, String> headers, int retry, String timeStamp) throws Exception {
        // The only public path that passes a timestamp into the param model, with signing left on.
        return requestApi(context, true, url, headers, retry, dataMap, requestBody, false, timeStamp);
    }

    protected String doGet(Context context, String url, String token) throws Exception {
        return this.doGet(context, url);
    }

    private static String requestApi(Context context, boolean isPost, String url, Map<String, String> headers, int retry, TreeMap<String, String> dataMap, RequestBody requestBody) throws Exception {
        return requestApi(context, isPost, url, headers, retry, dataMap, requestBody, false, null);
    }

    private static String requestApi(Context context, boolean isPost, String url, Map<String, String> headers, int retry, TreeMap<String, String> dataMap, RequestBody requestBody, boolean doNotSign, String timestampSsl) throws Exception {
        // execute either returns true or throws, so null is returned here only when execute
        // returns false without throwing.
        ApiStepProcessor apiStepProcessor = getApiStepProcessor(context, isPost, url, headers, retry, dataMap, requestBody, doNotSign, timestampSsl);
        boolean isSuccess = apiStepProcessor.execute();
        if (isSuccess) {
            return apiStepProcessor.getApiResponse();
        }
        return null;
    }

    public static String doUpload(Context context, String url, TreeMap<String, Object> objectMap) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // Every upload carries a 20000 ms read timeout header, which overrides the client's read
        // timeout for this request only.
        headers.put(READ_TIMEOUT, String.valueOf(UPLOAD_TIMEOUT));
        ApiModel apiModel = new ApiModel();
        ApiModel.ApiParamModel apiParamModel = new ApiModel.ApiParamModel.Builder().setContext(context)
                .setHeaders(headers).setObjectMap(objectMap)
                .setOrginalUrl(url)
                .setSendCpApiProxy(sendCpApiProxy)
                .setProxyClass(proxyClass)
                .build();
        apiModel.apiParam = apiParamModel;
        // Uses the file body stage for the objectMap entries in place of the form body stage.
        ApiStepProcessor apiStepProcessor = new ApiStepProcessor.Builder()
                .setParamModel(apiModel.apiParam).setProccessModel(apiModel.apiProccessModel)
                .setHeader(new ApiHeaderProcessor())
                .setBody(new ApiFileBodyProcessor())
                .setRequest(new ApiRequestProcessor())
                .setSendLog(new ApiSendLogProcessor()).build();
        if (apiStepProcessor.execute()) {
            return apiStepProcessor.getApiResponse();
        }else {
            return null;
        }
    }

    public static String doUploadWithProcess(Context context, String url, TreeMap<String, Object> objectTreeMap,
                                             FileRequestBody.UploadProgressListener listener) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // Without a listener no read timeout header is added, so the client's own read timeout
        // applies.
        if (listener != null) {
            headers.put(READ_TIMEOUT, String.valueOf(UPLOAD_VIDEO_TIMEOUT));
        }
        ApiModel apiModel = new ApiModel();
        ApiModel.ApiParamModel apiParamModel = new ApiModel.ApiParamModel.Builder().setContext(context)
                .setObjectMap(objectTreeMap).setHeaders(headers)
                .setOrginalUrl(url)
                .setSendCpApiProxy(sendCpApiProxy)
                .setProxyClass(proxyClass)
                .build();
        apiModel.apiParam = apiParamModel;
        // The listener is handed to the file body stage; the other stages match doUpload.
        ApiStepProcessor apiStepProcessor = new ApiStepProcessor.Builder()
                .setParamModel(apiModel.apiParam).setProccessModel(apiModel.apiProccessModel)
                .setHeader(new ApiHeaderProcessor())
                .setBody(new ApiFileBodyProcessorWithProcess(listener))
                .setRequest(new ApiRequestProcessor())
                .setSendLog(new ApiSendLogProcessor()).build();
        boolean isSuccess = apiStepProcessor.execute();
        if (isSuccess) {
            return apiStepProcessor.getApiResponse();
        }else {
            return null;
        }
    }

}
