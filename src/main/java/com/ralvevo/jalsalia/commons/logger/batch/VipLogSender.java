package com.ralvevo.jalsalia.commons.logger.batch;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.proxy.HttpRequsetProxy;

import org.json.JSONObject;

import java.util.List;
import java.util.TreeMap;

/**
 * Posts a batch of stored logs to the batch log service through the app's HTTP proxy. Each log
 * is one url-encoded parameter line of the "data" field, in queue order.
 */
class VipLogSender implements LogSender {
    private final Context context;
    private HttpRequsetProxy proxy;

    VipLogSender(Context context) {
        this.context = context;
    }

    void setProxy(HttpRequsetProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * 1 when the service answers result (or code) "1"; 0 when there is nothing to send to, or
     * the post fails.
     */
    @Override
    public int sendLogs(List<LogInfo> logs, boolean report, boolean newDomain) {
        String url = newDomain ? LogConfig.self().getApiVipBatchLogNewUrlPrefix() : LogConfig.self().getApiVipBatchLogUrlPrefix();
        if (proxy == null || TextUtils.isEmpty(url) || logs == null || logs.isEmpty()) {
            return 0;
        }
        StringBuilder data = new StringBuilder();
        for (LogInfo log : logs) {
            if (log.data == null) {
                continue;
            }
            if (data.length() > 0) {
                data.append('\n');
            }
            data.append(log.data);
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("count", String.valueOf(logs.size()));
        params.put("data", data.toString());
        params.put("report", report ? "1" : "0");
        try {
            String response = proxy.doPost(context, url, params, null, null, 0);
            if (TextUtils.isEmpty(response)) {
                return 0;
            }
            JSONObject json = new JSONObject(response);
            String result = json.optString("result", json.optString("code"));
            return "1".equals(result) ? 1 : 0;
        } catch (Exception e) {
            MyLog.error(VipLogSender.class, "sendLogs", e);
            return 0;
        }
    }
}
