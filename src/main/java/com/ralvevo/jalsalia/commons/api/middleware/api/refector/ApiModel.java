/*
 * Bundles what one API call needs. ApiParamModel holds the caller's inputs, collected through its
 * Builder. ApiProccessModel carries the working state that processing steps fill in as the call
 * runs: the request builder, the chosen host and IP, timings, results and the current step. An
 * ApiModel holds one of each; the process model is created right away, and the parameter model is
 * assigned later.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.api.SendCpApiProxy;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
import com.ralvevo.jalsalia.commons.utils.log.netevent.NetEventModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Api整体参数
 */
public class ApiModel {
    /**
     * Null until a caller assigns it; only the process model exists when an ApiModel is created.
     */
    public ApiParamModel apiParam;
    public ApiProccessModel apiProccessModel = new ApiProccessModel();

    /**
     * Request inputs copied field by field from a Builder. The constructor reads builder.context
     * directly, so a Builder without a context throws NullPointerException.
     */
    public static class ApiParamModel {
        public SendCpApiProxy sendCpApiProxy;
        public Context context;
        public int settingTimeout;
        public String orginalUrl;
        public String body;
        public Map<String, String> headers;
        public TreeMap<String, String> dataMap;
        public RequestBody requestBody;
        public TreeMap<String, Object> objectMap;
        public Class proxyClass;
        public boolean isPost;
        public boolean doNotSign;
        public String timestamp;
        public int retry;

        public ApiParamModel(ApiParamModel.Builder builder) {
            this.retry = 0;
            // The application context is kept instead of the given one, which avoids holding a
            // shorter-lived context such as an Activity. The given context is used only when
            // getApplicationContext() returns null.
            this.context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
            this.sendCpApiProxy = builder.sendCpApiProxy;
            this.retry = builder.retry;
            this.proxyClass = builder.proxyClass;
            this.settingTimeout = builder.settingTimeout;
            this.orginalUrl = builder.orginalUrl;
            this.isPost = builder.isPost;
            // headers, dataMap, requestBody and objectMap are shared references, not copies, so
            // later changes to the caller's maps show up in this model.
            this.headers = builder.headers;
            this.dataMap = builder.dataMap;
            this.requestBody = builder.requestBody;
            this.objectMap = builder.objectMap;
            this.doNotSign = builder.doNotSign;
            this.timestamp = builder.timestamp;
        }

        /**
         * Each fluent setter assigns one field and returns the same Builder. Fields that are never
         * set keep Java defaults (null, 0, false), and doNotSign is set to false explicitly.
         */
        public static class Builder {
            public SendCpApiProxy sendCpApiProxy;
            public Context context;
            public Class proxyClass;
            public int settingTimeout;
            public String orginalUrl;
            public String timestamp;
            public boolean isPost;
            public int retry;
            public TreeMap<String, Object> objectMap;
            public Map<String, String> headers;
            public TreeMap<String, String> dataMap;
            public RequestBody requestBody;
            public boolean doNotSign = false;

            public Builder() {
            }

            public ApiParamModel.Builder setSendCpApiProxy(SendCpApiProxy sendCpApiProxy) {
                this.sendCpApiProxy = sendCpApiProxy;
                return this;
            }

            public ApiParamModel.Builder setRetry(int retry) {
                this.retry = retry;
                return this;
            }

            public ApiParamModel.Builder setHeaders(Map<String, String> headers) {
                this.headers = headers;
                return this;
            }

            public ApiParamModel.Builder setContext(Context context) {
                this.context = context;
                return this;
            }

            public ApiParamModel.Builder setSettingTimeout(int settingTimeout) {
                this.settingTimeout = settingTimeout;
                return this;
            }

            public ApiParamModel.Builder setOrginalUrl(String orginalUrl) {
                this.orginalUrl = orginalUrl;
                return this;
            }

            public ApiParamModel.Builder setPost(boolean post) {
                this.isPost = post;
                return this;
            }

            public ApiParamModel.Builder setDataMap(TreeMap<String, String> dataMap) {
                this.dataMap = dataMap;
                return this;
            }

            public ApiParamModel.Builder setObjectMap(TreeMap<String, Object> objectMap) {
                this.objectMap = objectMap;
                return this;

            }

            public ApiParamModel.Builder setProxyClass(Class proxyClass) {
                this.proxyClass = proxyClass;
                return this;
            }

            public ApiParamModel.Builder setDoNotSign(boolean doNotSign) {
                this.doNotSign = doNotSign;
                return this;
            }

            public ApiParamModel.Builder setRequestBody(RequestBody requestBody) {
                this.requestBody = requestBody;
                return this;
            }

            public ApiParamModel.Builder setTimestamp(String timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            /**
             * Each call creates a new model from the Builder's current values. Changing the
             * Builder after build() leaves earlier models' scalar fields alone, but map fields
             * stay shared.
             */
            public ApiParamModel build() {
                return new ApiParamModel(this);
            }
        }
    }

    /**
     * Mutable working state of one call that steps update in place. runStep holds one of the
     * ApiConstants STEP_TYPE codes; for example, it is 2 once the body step has run.
     */
    public static class ApiProccessModel {
        /**
         * Static, so a single NetEventModel is shared by every process model and every call, not
         * owned by this instance.
         */
        public static NetEventModel netEventModel = new NetEventModel();
        public int preRequestStatus;
        public String preRequestUrl;//本次请求培训的信息url
        public String response;
        public String url;
        public String host;
        public String ipHost;
        public OkHttpClient client;
        /**
         * Kept as a builder rather than a built Request, so steps can keep adding to it; the body
         * step calls post on it.
         */
        public Request.Builder request;
        public BaseApiResponse apiResponse;//返回的对象数据
        /**
         * Created per instance and starting empty, so each call tracks its own failed IPs.
         */
        public ArrayList<String> failedIpList = new ArrayList<String>();//失败的ip列表
        public Headers headers;
        public long startTime;
        public long endTime;
        public String apiSign;
        public String tokenSecret;
        public int runStep;
        public boolean success;
        public Exception currentException;
        public int apiRequestSum;//整个api请求过程中 请求的次数
        public int apiRequestIndex;//api请求过程中的请求index
        public long oneReqStartTime;
        public int status;
        /**
         * Defaults to true, so smart routing is on unless something turns it off.
         */
        public boolean isUseSmartRouter = true;
    }
}
