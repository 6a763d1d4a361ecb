/*
 * Looks up an IP address with a GET to a public lookup service and parses the JSON reply into an
 * IpInfo, using the constructor's Context for each request.
 */
package com.ralvevo.jalsalia.commons.api.middleware.service;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.api.middleware.model.IpInfo;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.net.URLEncoder;

/**
 * 网络诊断专用类
 */
public class DiagnosisService extends BaseService {
    private Context context;

    public DiagnosisService(Context context) {
        this.context = context;
    }

    /**
     * 查询ip信息
     */
    public IpInfo getIpInfo(String ip) {
        IpInfo ipInfo = null;
        try {
            String encodeIp = TextUtils.isEmpty(ip) ? "" : URLEncoder.encode(ip, "UTF-8");
            String url = "http://ip.taobao.com/service/getIpInfo.php?ip=" + encodeIp;
            BaseAPI api = new BaseAPI(context);
            jsonData = api.doGet(context, url);
            // The reply is stored in the inherited jsonData field and parsed only if
            // validateMessage accepts it; otherwise null comes back.
            if (BaseService.validateMessage(jsonData)) {
                ipInfo = JsonUtils.parseJson2Obj(jsonData, IpInfo.class);
            }
        } catch (Exception e) {
            // Any failure in encoding, the request or parsing is logged and yields null.
            MyLog.error(DiagnosisService.class, "get ipinfo fail", e);
        }


        return ipInfo;
    }
}
