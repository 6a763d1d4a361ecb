/*
 * Builds API call telemetry records and hands them to the logging pipeline, and also sends a
 * separate event for API exceptions. summit first makes sure the shared domain address manager
 * exists. If the manager does not yet know the request's host, the record is built on a background
 * pool through asyncSummit; otherwise summitInner runs on the caller's thread. summitInner copies
 * timing, status, network and error fields into an LApiParam and sends it to batch or direct
 * recording according to its option. The domain manager is a lazily created static shared by all
 * calls.
 */
package com.synerel.vosapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiModel;
import com.ralvevo.jalsalia.commons.api.utils.netdiagno.DomainAddressMgr;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.logger.LogUtils;
import com.ralvevo.jalsalia.commons.logger.batch.VipLogManager;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.LApiParam;
import com.ralvevo.jalsalia.commons.utils.HostPingDataMgr;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.log.netevent.NetEventModel;

import java.util.concurrent.Callable;

import bolts.Task;

public abstract class ApiCpLogger {
    /**
     * Marked volatile so the unlocked null check in isDomainMgrReady sees a fully published
     * instance created on another thread.
     */
    private static volatile DomainAddressMgr domainAddressMgr;
    private static final Object lock = new Object();

    public static void asyncSummit(final Context context,
                                   final ApiModel.ApiProccessModel apiModel,
                                   final String method,
                                   final String network,
                                   final int samplingType,
                                   final String service_code,
                                   final String original_code,
                                   final String msg,
                                   final String detail_msg,
                                   final String response) {
        try {
            // The catch below covers only scheduling the task; the record itself is built on the
            // traceroute pool.
            Task.call(new Callable() {
                @Override
                public Object call() {
                    summitInner(context, apiModel, method, network, samplingType, service_code, original_code, msg, detail_msg, response);
                    return null;
                }
            }, HostPingDataMgr.TRACEROUTE_THREAD_POOL);
        } catch (Exception exception) {
            MyLog.error(ApiCpLogger.class, "CpApi asyncSummit fail", exception);
        }
    }

    private static String nonEmptyOrNull(String v) {
        // Empty strings become null, so an empty method or network name is not reported as a
        // value.
        if (v == null || v.length() <= 0) {
            return null;
        }
        return v;
    }

    /**
     * Maps a few known SIM operator codes to carrier display names; any other code, including an
     * empty one, is returned unchanged.
     */
    private static String getOperatorName(Context context) {
        String simOperator = SDKUtils.getSimOperator(context);
        if (!TextUtils.isEmpty(simOperator)) {
            if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46007".equals(simOperator)) {
                return "中国移动";
            }
            if ("46001".equals(simOperator)) {
                return "中国联通";
            }
            if ("46003".equals(simOperator)) {
                return "中国电信";
            }
        }
        return simOperator;
    }

    /**
     * Derives the RPC code string from the request status: 0 and -101 give "-10000", -103 gives
     * "14000", and -102 gives "12000". Any other status, such as 200, falls through to "0".
     */
    private static String statusToRpcCode(int status) {
        int code = 0;
        switch (status) {
            case 0:
                code = -10000;
                break;
            case -103:
                code = 14000;
                break;
            case -102:
                code = 12000;
                break;
            case -101:
                code = -10000;
                break;
        }
        return String.valueOf(code);
    }

    /**
     * Uses double-checked creation: the lock stops two threads from building managers at once, and
     * only the first caller's context is used.
     */
    public static void initDomainMgr(Context context) {
        if (!isDomainMgrReady()) {
            synchronized (lock) {
                if (domainAddressMgr == null) {
                    domainAddressMgr = new DomainAddressMgr(context);
                }
            }
        }
    }

    public static boolean isDomainMgrReady() {
        return domainAddressMgr != null;
    }

    /**
     * Sends one m_android_api_exception event with the URL, API name, HTTP code, response status,
     * both reasons, the current time, the time deviation and the JVM proxy settings.
     */
    public static void reportApiException(Context context, String url, String apiName, int httpCode, int apiResponseStatus, String clientReason, String reason) {
        CpProperty mParam = new CpProperty();
        mParam.put("url", url);
        mParam.put("api_name", apiName);
        mParam.put("status", Integer.valueOf(httpCode));
        mParam.put("type", Integer.valueOf(apiResponseStatus));
        mParam.put("content", clientReason);
        mParam.put("response_all", reason);
        mParam.put("current_time", Long.valueOf(System.currentTimeMillis()));
        mParam.put("time_deviation", Long.valueOf(CommonsConfig.getInstance().getTimeDeviation()));
        // Proxy host and port come from JVM system properties. If reading or parsing throws, the
        // error is logged, and any value not yet assigned keeps its default of an empty host or
        // port 0.
        String proxy_address = "";
        int proxy_port = 0;
        try {
            proxy_address = System.getProperty("http.proxyHost");
            proxy_port = NumberUtils.stringToInteger(System.getProperty("http.proxyPort"));
        } catch (Exception e) {
            MyLog.error(ApiCpLogger.class, e);
        }
        mParam.put("proxy_address", proxy_address);
        mParam.put("proxy_port", Integer.valueOf(proxy_port));
        CpOption option = new CpOption(1, true, true);
        CpEvent.trig("m_android_api_exception", mParam, null, null, option);
    }

    public static void summit(Context context,
                              ApiModel.ApiProccessModel apiModel,
                              String method,
                              String network,
                              int samplingType,
                              String service_code,
                              String original_code,
                              String msg,
                              String detail_msg,
                              String response) {
        // Creates the manager on first use so the host check below never runs against null.
        initDomainMgr(context);
        // A host the manager does not know yet is reported asynchronously; a known host is
        // reported synchronously.
        if (!domainAddressMgr.isHostExists(apiModel.host)) {
            asyncSummit(context, apiModel, method, network, samplingType, service_code, original_code, msg, detail_msg, response);
            return;
        }
        summitInner(context, apiModel, method, network, samplingType, service_code, original_code, msg, detail_msg, response);
    }

    private static void summitInner(Context context,
                                    ApiModel.ApiProccessModel apiModel,
                                    String method,
                                    String network,
                                    int samplingType,
                                    String service_code,
                                    String original_code,
                                    String msg,
                                    String detail_msg,
                                    String response) {
        LApiParam lApiParam = new LApiParam();
        lApiParam.app_name = CommonsConfig.getInstance().getAppName();
        lApiParam.app_version = CommonsConfig.getInstance().getApp_version();
        lApiParam.api_name = nonEmptyOrNull(method);
        lApiParam.network = nonEmptyOrNull(network);
        // Each timestamp is shifted by the configured time deviation: with startTime 1000 and a
        // deviation of 50, request_time becomes "1050".
        lApiParam.request_time = Long.toString(apiModel.startTime + CommonsConfig.getInstance().getTimeDeviation());
        lApiParam.response_time = Long.toString(apiModel.endTime + CommonsConfig.getInstance().getTimeDeviation());
        lApiParam.one_request_time = Long.toString(apiModel.oneReqStartTime + CommonsConfig.getInstance().getTimeDeviation());
        lApiParam.status = String.valueOf(apiModel.status);
        lApiParam.rpc_status = statusToRpcCode(apiModel.status);
        lApiParam.mid = CommonsConfig.getInstance().getMid();
        lApiParam.service = "mobile.api.auto.logger";
        lApiParam.page_id = LogConfig.self().page_id;
        lApiParam.session_id = CommonsConfig.getInstance().getSession_id();
        lApiParam.request_url = apiModel.url;
        lApiParam.service_providers = getOperatorName(context.getApplicationContext());
        // sampling_hit is 1 only when samplingType is 3, and 0 otherwise.
        lApiParam.sampling_hit = samplingType == 3 ? 1 : 0;
        lApiParam.domain = apiModel.host;
        lApiParam.retry_times = String.valueOf(apiModel.apiRequestIndex);
        // Preload fields are set only when a preceding request URL exists; otherwise they keep
        // their defaults.
        if (!TextUtils.isEmpty(apiModel.preRequestUrl)) {
            lApiParam.preload_url = apiModel.preRequestUrl;
            lApiParam.preload_code = String.valueOf(apiModel.preRequestStatus);
        }
        // This guard is needed because asyncSummit is public and can reach summitInner without
        // summit's initialization.
        if (domainAddressMgr != null) {
            lApiParam.mapi_ip = domainAddressMgr.getDomainHost(apiModel.host);
            MyLog.info(ApiCpLogger.class, "mapi_ip = " + lApiParam.mapi_ip);
        }
        // network_mark flags a failed request: 1 when success is false, 0 otherwise.
        lApiParam.network_mark = !apiModel.success ? 1 : 0;
        lApiParam.original_code = original_code;
        lApiParam.service_code = service_code;
        lApiParam.msg = msg;
        lApiParam.detail_msg = detail_msg;
        lApiParam.response = response;
        // netEventModel is a static field on the model class rather than per request, so these
        // durations come from a value shared by all requests.
        NetEventModel netEventModel = ApiModel.ApiProccessModel.netEventModel;
        if (netEventModel != null) {
            lApiParam.fetch_duration = netEventModel.fetch_duration;
            lApiParam.dns_duration = netEventModel.dns_duration;
            lApiParam.connect_duration = netEventModel.connect_duration;
            lApiParam.secure_duration = netEventModel.secure_duration;
            lApiParam.request_duration = netEventModel.request_duration;
            lApiParam.response_duration = netEventModel.response_duration;
            lApiParam.serve_duration = netEventModel.serve_duration;
        }
        lApiParam.setOption(new CpOption(1, false, true, true));
        if (LogConfig.self().isDebug()) {
            MyLog.info(ApiCpLogger.class, "summitInner--" + lApiParam);
        }
        // The option set just above decides whether the record goes to the batch manager or is
        // recorded directly through DataStrategy.
        if (LogUtils.isBatch(lApiParam.getOption())) {
            VipLogManager.record(lApiParam);
        } else {
            DataStrategy.Record(lApiParam);
        }
    }
}
