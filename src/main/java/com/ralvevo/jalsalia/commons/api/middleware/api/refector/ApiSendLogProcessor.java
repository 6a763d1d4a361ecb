/*
 * Runs after the request to report it through paramModel.sendCpApiProxy. ApiLogMonitor.needSendLog
 * decides from the service, the success state and the original host whether to report, and only a
 * result of 1 or 3 does. A report first submits a call record with cost, codes, sent headers, the
 * JSON body and the response, which a NotConnectionException skips. It then sends an event with
 * condensed exception text when an exception was recorded.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.exception.NotConnectionException;
import com.ralvevo.jalsalia.commons.api.middleware.api.ApiLogMonitor;
import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.http.UrlUtils;

import java.util.HashMap;

import okhttp3.Headers;

public class ApiSendLogProcessor extends IApiStepProcess {
    /**
     * Appends className;fileName;line;method; for each frame and stops after index 11, so at most
     * 12 frames; a null throwable appends nothing.
     */
    public static void printCallStatck(StringBuilder builder, Throwable ex) {
        if (ex == null) {
            return;
        }

        try {
            StackTraceElement[] calls = ex.getStackTrace();
            if (calls != null) {
                for (int i = 0; i < calls.length; i++) {
                    builder.append(calls[i].getClassName() + ";");
                    builder.append(calls[i].getFileName() + ";");
                    builder.append(calls[i].getLineNumber() + ";");
                    builder.append(calls[i].getMethodName() + ";");

                    if (i > 10) {
                        break;
                    }
                }

            }
        } catch (Exception e) {
            MyLog.error(ApiSendLogProcessor.class, e);
        }
    }

    @Override
    public boolean process() {
        if (!checkParamValidate())
            return false;

        String tmpUrl = proccessModel.url;
        String tmpService = SDKUtils.getService(tmpUrl, null, false);
        // The host comes from paramModel.orginalUrl, while the service comes from the current
        // proccessModel.url.
        String tmpAnalyzer = UrlUtils.getHost(paramModel.orginalUrl);
        // Counts as success only when the request step set success, a response was parsed, and
        // that response passes isApiMonitorSuccess for the host.
        boolean isSuccess = proccessModel.success && proccessModel.apiResponse != null && proccessModel.apiResponse.isApiMonitorSuccess(tmpAnalyzer);
        int report = ApiLogMonitor.needSendLog(tmpService, isSuccess, tmpAnalyzer);
        boolean needReport = (1 == report || 3 == report);
        if (proccessModel.currentException != null && proccessModel.currentException instanceof NotConnectionException) {
        } else {
            // The cost in the log line is endTime minus startTime, in milliseconds.
            proccessModel.endTime = System.currentTimeMillis();
            if (needReport && paramModel.sendCpApiProxy != null) {
                String netWorkType = SDKUtils.getNetWorkType(paramModel.context);
                MyLog.info("API_LOG", String.format("service: %s, status: %s, cost: %s ms., network: %s", tmpService,
                        proccessModel.status, proccessModel.endTime - proccessModel.startTime, netWorkType));
                String apiCode = null;
                String originalCode = null;
                String innerCode = null;
                String innerMsg = null;
                if (proccessModel.apiResponse != null) {
                    apiCode = proccessModel.apiResponse.code;
                    originalCode = proccessModel.apiResponse.originalCode;
                    innerCode = proccessModel.apiResponse.msg;
                    innerMsg = proccessModel.apiResponse.detailMsg;
                }
                HashMap<String, Object> reportMaps = new HashMap<>();
                reportMaps.put("isDebug", CommonsConfig.getInstance().isDebug());
                Headers headers = proccessModel.headers;
                // Each sent header name becomes one key with the value Headers.get returns, which
                // is the last one, so two lines with the same name collapse into one entry.
                for (int i = 0, size = headers.size(); i < size; i++) {
                    String key = headers.name(i);
                    reportMaps.put(key, headers.get(key));
                }
                reportMaps.put("body", paramModel.body);
                paramModel.sendCpApiProxy.submit(paramModel.context, proccessModel, ApiLogMonitor.getRealService(tmpService), netWorkType,
                        report, apiCode, originalCode, innerCode, JsonUtils.mapToJSON(reportMaps).toString(), proccessModel.response);
            }
        }
        String exMsg = null;

        if (proccessModel.currentException != null && (1 == report || 3 == report) && paramModel.sendCpApiProxy != null) {
            try {
                StringBuilder builder = new StringBuilder();
                boolean isAdd = false;
                // When the cause has a message, the text is "Exception:" plus the cause's class as
                // String.valueOf prints it, a comma, and its message. The messages of up to six
                // deeper causes follow, stopping at the first null message. The deepest cause's
                // stack frames are appended only if the walk reaches it.
                if (proccessModel.currentException.getCause() != null
                    && !TextUtils.isEmpty(proccessModel.currentException.getCause().getMessage())) {
                    isAdd = true;
                    builder.append("Exception:");
                    String messages = String.valueOf(proccessModel.currentException.getCause().getClass()) + ","
                        + proccessModel.currentException.getCause().getMessage();
                    builder.append(messages);
                    int count = 0;
                    Throwable ex = proccessModel.currentException.getCause().getCause();
                    while (ex != null && ex.getMessage() != null && count <= 5) {
                        builder.append(ex.getMessage());
                        Throwable tmp = ex.getCause();
                        if (tmp == null) {
                            printCallStatck(builder, ex);
                        }
                        ex = tmp;
                        count++;
                    }
                }

                // Fallback without a usable cause: the top exception's class name and message.
                if (!isAdd) {
                    String className = proccessModel.currentException.getClass().getName();
                    builder.append("Exception:");
                    String messages = className + "," + proccessModel.currentException.getMessage();
                    builder.append(messages);
                }
                exMsg = builder.toString();
                // 最多截取前1500个字符
                if (exMsg != null && exMsg.length() > 1500) {
                    exMsg = exMsg.substring(0, 1500);
                }
            } catch (Throwable e) {
                MyLog.error(BaseAPI.class, e);
            }
            // If building the text throws, exMsg stays null and the event is still sent.
            paramModel.sendCpApiProxy.sendEvent(paramModel.context, proccessModel.url, tmpService, proccessModel.status, proccessModel.runStep, exMsg, proccessModel.response);
        }
        return true;
    }
}
