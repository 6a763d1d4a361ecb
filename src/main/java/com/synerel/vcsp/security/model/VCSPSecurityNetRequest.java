/*
 * Sends two device requests through CryptoUtils' request helper, each with its parameters in a
 * sorted map and a TypeToken naming the expected result type. One request returns a
 * VCSPReportModel response carrying the device token, and the other returns a raw lvid string; the
 * second boolean argument is true for the first and false for the second.
 */
package com.synerel.vcsp.security.model;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.common.model.VCSPApiResponseObj;

import java.util.TreeMap;

import api.CryptoUtils;

public class VCSPSecurityNetRequest {

  /**
   * 获取did与dsecret接口
   */
  public static VCSPApiResponseObj<VCSPReportModel> getDid(String key, String dinfo) {
    // TreeMap keeps keys in ascending order, so the parameters always reach request in the same
    // sequence ("did" before "dinfo").
    TreeMap<String, Object> requestMap = new TreeMap<>();
    requestMap.put("did", key);
    requestMap.put("dinfo", dinfo);

    // The cast is unchecked; the returned object's shape comes from the TypeToken passed last.
    return (VCSPApiResponseObj<VCSPReportModel>) CryptoUtils.getInstance().request(
        "https://mapi.shop.example/mobile/rest/device/generate_token",
        true,
        true,
        requestMap,
        new TypeToken<VCSPApiResponseObj<VCSPReportModel>>() {
        }.getType());
  }

  /**
   * 获取lvid接口
   */
  public static String getLvid(String key, String dinfo, String mid) {
    TreeMap<String, Object> requestMap = new TreeMap<>();
    requestMap.put("biztype", key);
    requestMap.put("deviceInfo", dinfo);
    // Whole seconds as text, e.g. 1700000000123 ms becomes "1700000000".
    requestMap.put("timestamp", (System.currentTimeMillis() / 1000) + "");
    requestMap.put("mid", mid);

    return (String) CryptoUtils.getInstance().request("https://fp2.shop.example/a/normal/load",
        true,
        false,
        requestMap,
        new TypeToken<String>() {
        }.getType());
  }

}
