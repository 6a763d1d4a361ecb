/*
 * Builds request addresses: fixed endpoint addresses for chat, upload, order and logout calls,
 * absolute addresses on the gateway host for relative paths, and addresses with encoded query
 * parameters appended. VosHttpClient resolves every path through toAbsoluteUrl and uses
 * appendParams for GET parameters and signing parameters. isSessionCreateUrl tells it which
 * responses carry the session token and cookie. isIndexPage matches a page address against four
 * known hash routes.
 */
package com.synerel.vosapp.supplychain.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public abstract class ApiUrls {

    /**
     * Appends each entry with a non-empty key as "&key=value", with the value URL-encoded as
     * UTF-8, then adjusts the first separator to fit the address. Parameters follow the map's
     * iteration order, so a HashMap gives no fixed order.
     */
    public static String appendParams(String url, Map<String, String> params) {
        // hasQueryString means the address already has a "?"; hasSearch means it ends with "?", so
        // no pair follows yet.
        boolean hasQueryString = false;
        boolean hasSearch = false;
        if (url != null && url.contains("?")) {
            if (!url.endsWith("?")) {
                hasQueryString = true;
            } else {
                hasQueryString = true;
                hasSearch = true;
            }
        }
        String query = "";
        if (params != null && params.size() > 0) {
            StringBuilder builder = new StringBuilder("");
            Iterator iterator = params.entrySet().iterator();
            // Stays true when every key was empty, so the separator adjustment below is skipped
            // and the address comes back unchanged.
            boolean isFirst = true;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    if (value != null) {
                        try {
                            // URLEncoder turns a space into "+", so "a b" becomes "a+b". The
                            // exception cannot normally occur for UTF-8, and if it did the value
                            // would stay unencoded.
                            value = URLEncoder.encode(value, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                    builder.append("&");
                    builder.append(key);
                    builder.append("=");
                    builder.append(value);
                    isFirst = false;
                }
            }
            // Values are already encoded at this point, so this space replacement only reaches
            // keys.
            query = builder.toString().trim().replaceAll(" ", "%20");
            if (!isFirst) {
                // Example for params {k: v}: "x?a=1" gives "x?a=1&k=v"; "x?" drops the leading "&"
                // to give "x?k=v"; "x" turns the "&" into "?" to give "x?k=v".
                if (hasQueryString) {
                    if (hasSearch) {
                        query = query.substring(1);
                    }
                } else {
                    query = query.replaceFirst("&", "?");
                }
            }
        }
        return url + query;
    }

    public static String getAgentGroupUrl() {
        return "https://chat-api.example/agentInfo/fetchAgentGroup.do";
    }

    public static String getChangeOnlineStatusUrl() {
        return "https://chat-api.example/agentInfo/changeOnlineStatusUnifiedStore.do";
    }

    public static String getQueryMsgsByRollLastUrl() {
        return "https://chat-api.example/chatHistory/queryMsgsByRollLast.do";
    }

    public static String getAgentLogoutUrl() {
        return "https://chat-api.example/login/agentLogout.do";
    }

    public static String getQueryMsgsByRollUrl() {
        return "https://chat-api.example/chatHistory/queryMsgsByRoll.do";
    }

    public static String getUploadBase64ImageUrl() {
        return " https://chat-front.example/upload/base64/image.do";
    }

    public static String getUploadAgentVideoUrl() {
        return " https://chat-front.example/upload/agent/video.do";
    }

    public static String getValidateAgentChatUrl() {
        return "https://chat-api.example/chatting/validatAgentChat.do";
    }

    public static String getIsJobFinishUrl() {
        return " https://chat-front.example/upload/isJobFinish.do";
    }

    public static String getMemberInfoUrl() {
        return "https://chat-api.example/memberInfo/getMemberInfoForDialog.do";
    }

    public static String getGoodsActionUrl() {
        return "https://chat-api.example/GoodsAction.do";
    }

    public static String getOrderGoodsActionUrl() {
        return "https://chat-api.example/OrderGoodsActionV2.do";
    }

    public static String getSaveServiceClassifyUrl() {
        return "https://chat-api.example/serviceClassify/saveServiceClassify.do";
    }

    public static String getChatMsgUrl() {
        return "https://chat-msg.example/chatMsg.do";
    }

    public static String getLoadAllConsultClassUrl() {
        return "https://chat-api.example/serviceClassify/loadAllConsultClass.do";
    }

    public static String getOrderDetailUrl() {
        return "https://chat-api.example/order/v2/detail.do";
    }

    public static String getOrderGoodsActionV2Url() {
        return "https://chat-api.example/OrderGoodsActionV2.do";
    }

    /**
     * Ends with "?", so appendParams joins the first parameter directly, as in "router.do?k=v".
     */
    public static String getTrackerUrl() {
        return "https://tracker.example/mobile-tracker/router.do?";
    }

    public static String getChangeReceptionAgentUrl() {
        return "https://chat-api.example/chatting/changeReceptionAgentWithName.do";
    }

    public static String getUnrecordedServiceClassifyCountUrl() {
        return "https://chat-api.example/serviceClassify/getUnrecordedServiceClassifyCount.do";
    }

    public static String getConsultRecordInfoUrl() {
        return "https://chat-api.example/serviceClassify/getConsultRecordInfo.do";
    }

    public static String getUnrecordedServiceClassifyTaskListUrl() {
        return "https://chat-api.example/serviceClassify/getUnrecordedServiceClassifyTaskListForMb.do";
    }

    /**
     * The user's logout (deviceId, token, userId, timestamp, storeId, storeIdType), as the
     * workbench's LogoutService sends it.
     */
    public static String getLogoutUrl() {
        return "https://portal.example/bcs/login/loginOut";
    }

    public static String toAbsoluteUrl(String path) {
        if (!path.contains("http")) {
            path = "https://store-gw.example" + path;
        }
        return path;
    }

    /**
     * Suffix match only, so a query string or another route after the hash does not match.
     */
    public static boolean isIndexPage(String url) {
        return url.endsWith("index.html#/") || url.endsWith("/index.html#/app/pages/menu/index") || url.endsWith("/index.html#/app/pages/chat/index") || url.endsWith("/index.html#/app/pages/index/index");
    }

    /**
     * Substring test; post2 uses it to decide whether to save the session token and cookie from
     * the response.
     */
    public static boolean isSessionCreateUrl(String url) {
        return url.contains("sessionCreate");
    }
}
