/*
 * Adds shared platform parameters at construction: the constructor copies the base params from
 * BaseParamsBuilder into the parameter map, and subclasses name their endpoint through getService.
 * getRequest gathers public fields, runs makeSign, which has an empty body, and builds the URL
 * from the shared map; getSignedParams does the same but returns the live map without clearing it.
 */
package com.ralvevo.jalsalia.commons.api.rest;

import com.ralvevo.jalsalia.commons.api.middleware.BaseParamsBuilder;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 平台所有接口基类.
 *
 * @Description: 增加平台公共参数
 */
public abstract class PlatformApi extends Api {

    /**
     * Sign的忽略列表
     */
    private static final ArrayList<String> ignoreMap = new ArrayList<String>(
            7);

    static {
        ignoreMap.add("api_key");
        ignoreMap.add("skey");
        ignoreMap.add("did");
        ignoreMap.add("edata");
        ignoreMap.add("timestamp");
        ignoreMap.add("eversion");
    }

    public PlatformApi() {
        Map<String, String> platformParam = BaseParamsBuilder.getMapiBaseParams();
        for (Map.Entry<String, String> entry : platformParam.entrySet()) {
            setParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the static list itself, so changes made through it affect every instance.
     */
    public static ArrayList<String> getInoreMap() {
        return ignoreMap;
    }


    /**
     * 获取接口路径.
     *
     * @return the service
     */
    public abstract String getService();


    @Override
    public String getRequest() {
        initParam();
        makeSign();
        return getRequest(null);
    }

    public TreeMap<String, String> getSignedParams() {
        initParam();
        makeSign();
        return getParams();
    }

    /**
     * 签名，当前为空实现
     */
    private void makeSign() {
    }
}
