/*
 * Sends cached log entries to the tracking server and judges the replies. upload flattens a
 * LogEntry's JSON data into a string map and adds a repeat flag. dispatchByType then reads the
 * entry's extra field to choose a GET to a URL built from the whole map or a signed POST to the
 * router URL. status counts a JSON reply whose "result" is 1 as success. isOnline asks a static,
 * replaceable ConnectionChecker and reports online when none has been set.
 */
package com.synerel.vcsp.statistics.logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import logcache.LogCache.LogEntry;
import network.BaseApiManager;
import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;
import vcsp.util.RequestSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 日志上报传输模块
 */
public class LogTransport {

    /**
     * Null until setConnectivity runs; isOnline then answers true.
     */
    private static ConnectionChecker connectivity;
    public static Gson gson = new Gson();

    public static boolean isOnline() {
        if (connectivity != null) return connectivity.isConnected();
        return true;
    }

    public static void setConnectivity(ConnectionChecker connectivity) {
        LogTransport.connectivity = connectivity;
    }

    public interface ConnectionChecker {
        /**
         * check current connectivity.
         *
         * @return true current connected.
         */
        boolean isConnected();
    }

    public interface LogUploader {
        boolean status(Object response) throws Exception;

        Object upload(Object data) throws Exception;

        void statistics(Object statistics);
    }

    /**
     * do HTTP GET or POST and tell status.
     */
    public static class HttpLogUploader implements LogUploader {
        private Context context;
        private BaseApiManager client;

        public HttpLogUploader(Context context, BaseApiManager client) {
            this.context = context;
            this.client = client;
        }

        @Override
        public boolean status(Object result) throws Exception {
            // Any non-String response, including null, counts as failure; a String that is not a
            // JSON object makes the constructor throw, and that propagates to the caller.
            boolean isSuccess = false;
            if (result instanceof String) {
                String res = (String) result;
                JSONObject object = new JSONObject(res);
                String status = object.optString("result");
                // optString turns a numeric 1 into "1", so both {"result":1} and {"result":"1"}
                // succeed.
                if ("1".equals(status)) isSuccess = true;
            }
            return isSuccess;
        }

        @Override
        public void statistics(Object statistics) {

        }

        @SuppressLint("SimpleDateFormat")
        private static final SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        private String requestGet(Context context, String url,
                                  Map<String, String> entity) throws Exception {
            // URLs of 6188 characters or more are not sent; the canned {"result":1} reply makes
            // status report success for them.
            if (!TextUtils.isEmpty((url)) && url.length() >= 6188) {

                LogUtils2.error(LogTransport.class,"log url is too long, url:" + url);
                return "{\"result\":1}";
            }
            // With no requester the result is null, which status treats as failure.
            if (client.requester != null)
                return client.requester.sendPlainRequest(url, null, 0);
            else
                return null;
        }

        private String requestPost(Context context, Map<String, String> entity) throws Exception {
            // A POST needs a "service" entry; without one nothing is sent and null is returned.
            String service = entity.get("service");
            if (TextUtils.isEmpty(service))
                return null;
            // Only service goes into the query string, while the whole entity, service included,
            // goes sorted into the signed body.
            Map<String, String> params = new HashMap<String, String>();
            params.put("service", service);
            TreeMap<String, String> signMap = new TreeMap<String, String>(entity);
            if (client.requester != null)
                return client.requester.sendSignedRequest(buildQueryUrl(params), signMap, null, 0);
            else
                return null;
        }

        @Override
        public Object upload(Object data) throws Exception {
            String response = null;
            if (data instanceof LogEntry) {

                LogEntry ld = (LogEntry) data;
                // ld.data must be JSON object text, otherwise upload throws.
                JSONObject log = new JSONObject(ld.data);

                StatisticsLogger.logEntry(log, ld.times);
                Map<String, String> entity = new HashMap<>();
                Iterator<String> iterator = log.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each top-level value is read as a string, so nested objects arrive as their
                    // JSON text and the map stays flat.
                    String value = log.getString(key);
                    entity.put(key, value);
                }

                // Must follow the copy loop so that it overrides any "repeat" key already in the
                // log data.
                addRepeatFlag(entity, ld);
                response = dispatchByType(context, entity, ld.extra);
            } else LogUtils2.error(LogTransport.class,"LogSenderNotLogDatas4");
            return response;
        }

        /**
         * Starts from the router URL and appends each pair as &key=value with UTF-8 encoded values
         * (keys are not encoded), then turns the first '&' into '?'. For example {service: "a b"}
         * gives routerUrl?service=a+b, and an empty map gives the bare router URL.
         */
        private String buildQueryUrl(Map<String, String> params) {
            String result = null;
            StringBuilder target = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            target.append(LogUrls.routerUrl);
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                try {
                    target.append("&").append(key).append("=").append(
                            URLEncoder.encode(String.valueOf(value), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    target.append("&").append(key).append("=").append(value);
                }
            }
            if (target.length() != 0) {
                int len = target.indexOf("&");
                if (len > 0) {
                    target.replace(len, len + 1, "?");
                }
                result = target.toString();
            }
            return result;
        }


        private String dispatchByType(Context context, Map<String, String> entity,
                                      String postFlag) throws Exception {
            String result = null;
            int option = LogOptions.getInstance().parseOptionValue(postFlag);
            // 0 sends the log as a GET query, 1 as a signed POST
            switch (option) {
                case 1: {
                    result = requestPost(context, entity);
                    break;
                }
                case 0: {
                    // The whole entity goes into the query string, so long logs approach the
                    // length limit checked in requestGet.
                    result = requestGet(context, buildQueryUrl(entity), entity);
                    break;
                }
            }
            // An option other than 0 or 1 sends nothing and returns null.
            return result;
        }

        private void addRepeatFlag(Map<String, String> entity, LogEntry ld) {
            // Any positive count marks a repeat: times 2 gives "1", times 0 gives "0".
            entity.put("repeat", ld.times > 0 ? "1" : "0");
        }
    }

    /**
     * checks connectivity through the application context.
     */
    public static class DefaultConnectivity implements ConnectionChecker {
        @Override
        public boolean isConnected() {
            // Reads connectivity from the application context that AppInfo holds, on each call.
            return RequestSigner.isNetworkConnected(AppInfo.getContext());
        }
    }
}
