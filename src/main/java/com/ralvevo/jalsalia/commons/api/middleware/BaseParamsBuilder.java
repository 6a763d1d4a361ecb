/*
 * Builds the common request parameters into a TreeMap sorted by key, leaving out any null or empty
 * value. The MAPI variant starts from that map and adds charset fields and the user token.
 */
package com.ralvevo.jalsalia.commons.api.middleware;

import android.os.Build;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 每个接口请求都带的公共参数（按键排序）
 */
public class BaseParamsBuilder {

    /**
     * app、版本、设备、用户与时间戳（秒，按服务端时间校正）
     */
    public static Map<String, String> getBaseParams() {
        TreeMap<String, String> params = new TreeMap<>();
        CommonsConfig config = CommonsConfig.getInstance();
        put(params, "app_name", ApiConfig.getInstance().getAppName());
        put(params, "app_version", ApiConfig.getInstance().getAppVersion());
        put(params, "client", "android");
        put(params, "mobile_platform", "3");
        put(params, "mid", config.getMid());
        put(params, "user_id", ApiConfig.getInstance().getUserId());
        put(params, "phone_model", Build.MODEL);
        put(params, "sys_version", Build.VERSION.RELEASE);
        // The system timestamp is divided by 1000 with integer division, so milliseconds become
        // whole seconds; for example, 1234567 ms gives "1234".
        put(params, "timestamp", String.valueOf(TimeUtils.getSystemTimestamp() / 1000));
        return params;
    }

    /**
     * MAPI接口的公共参数：在公共参数外再带字符集与用户身份
     */
    public static Map<String, String> getMapiBaseParams() {
        // Each getBaseParams call builds a new map, so keys added here never leak into other
        // callers' maps. They also sort into place because the map is a TreeMap.
        Map<String, String> params = getBaseParams();
        put(params, "_input_charset", "UTF-8");
        put(params, "_output_charset", "UTF-8");
        put(params, "user_token", ApiConfig.getInstance().getUserToken());
        return params;
    }

    /**
     * Empty or null values are dropped rather than sent blank, so a missing user id or token means
     * the key is absent, not empty.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
