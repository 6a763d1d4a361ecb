/*
 * Builds request URLs. It appends encoded query parameters, turns relative paths into gateway
 * addresses, recognises page and session-create URLs by matching text, and returns fixed absolute
 * endpoint addresses. Each endpoint string contains http, so toAbsoluteUrl returns it unchanged.
 */
package mchat.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class MchatUrls {
    /**
     * Appends params to url and picks the separator from the url: nothing after a trailing ?, &
     * after an existing query, and ? to start a new one. For example, url a/b with x set to "1 2"
     * gives a/b?x=1+2, because URLEncoder writes spaces as +. Pairs follow the map's iteration
     * order, which a HashMap does not fix.
     */
    public static String appendParams(String url, Map<String, String> params) {
        boolean hasQuestionSymbol = false;
        boolean isEndWithQuestionSymbol = false;
        if (url != null && url.contains("?")) {
            hasQuestionSymbol = true;
            if (url.endsWith("?")) {
                isEndWithQuestionSymbol = true;
            }
        }

        String paramString = "";
        if (params != null && params.size() > 0) {
            boolean hasParams = false;

            StringBuilder paramBuilder = new StringBuilder("");
            for (Map.Entry<String, String> e : params.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                // Pairs with a null or empty key are skipped; a null value is not encoded and is
                // appended as the text null.
                if (TextUtils.isEmpty(key)) {
                    continue;
                } else {
                    if (value != null) {
                        // If encoding throws, the exception is ignored and the raw value is
                        // appended; Java requires UTF-8 support, so this branch is not reached in
                        // practice.
                        try {
                            value = URLEncoder.encode(value, "utf-8");
                        } catch (UnsupportedEncodingException e1) {
                        }
                    }
                    hasParams = true;
                    paramBuilder.append("&").append(key).append("=").append(value);
                }
            }
            // Values are already encoded, so this replacement only affects spaces left in keys.
            paramString = paramBuilder.toString().trim().replaceAll(" ", "%20");
            if (hasParams) {
                // Every pair was written with a leading &; for a url ending in ?, such as
                // trackerUrl, the first & is dropped, so k=v is appended as ?k=v.
                if (hasQuestionSymbol) {
                    if (isEndWithQuestionSymbol) {
                        paramString = paramString.substring(1);
                    }
                } else {
                    paramString = paramString.replaceFirst("&", "?");
                }
            }
        }
        return url + paramString;
    }

    /**
     * Treats any url containing http anywhere as absolute; others, such as /path, get the gateway
     * base address in front. A null url throws NullPointerException.
     */
    public static String toAbsoluteUrl(String url) {
        if (!url.contains("http")) {
            url = "https://gateway.shop.example" + url;
        }
        return url;
    }

    /**
     * Matches by suffix, so a query string or trailing slash after these hash routes prevents a
     * match.
     */
    public static boolean isIndexUrl(String url) {
        return url.endsWith("index.html#/")
                || url.endsWith("/index.html#/app/pages/menu/index")
                || url.endsWith("/index.html#/app/pages/chat/index")
                || url.endsWith("/index.html#/app/pages/index/index");
    }

    /**
     * Matches the text anywhere in the url; post calls it with the url as passed in, before it is
     * made absolute.
     */
    public static boolean isSessionCreateUrl(String url) {
        return url.contains("sessionCreate");
    }

    /**
     * The endpoint getters from here down each return a fixed absolute address.
     */
    public static String agentGroupUrl() {
        return "https://api.shop.example/agentInfo/fetchAgentGroup.do";
    }

    public static String changeOnlineStatusUrl() {
        return "https://api.shop.example/agentInfo/changeOnlineStatusUnifiedStore.do";
    }

    public static String queryRollLastUrl() {
        return "https://api.shop.example/chatHistory/queryMsgsByRollLast.do";
    }

    public static String agentLogoutUrl() {
        return "https://api.shop.example/login/agentLogout.do";
    }

    public static String queryRollUrl() {
        return  "https://api.shop.example/chatHistory/queryMsgsByRoll.do";
    }

    public static String uploadBase64ImageUrl() {
        return " https://front.shop.example/upload/base64/image.do";
    }

    public static String uploadVideoUrl() {
        return " https://front.shop.example/upload/agent/video.do";
    }

    public static String validateAgentChatUrl() {
        return "https://api.shop.example/chatting/validatAgentChat.do";
    }

    public static String jobFinishUrl() {
        return " https://front.shop.example/upload/isJobFinish.do";
    }

    public static String memberInfoUrl() {
        return "https://api.shop.example/memberInfo/getMemberInfoForDialog.do";
    }

    public static String goodsActionUrl() {
        return "https://api.shop.example/GoodsAction.do";
    }

    public static String orderGoodsUrl() {
        return "https://api.shop.example/OrderGoodsActionV2.do";
    }

    public static String saveServiceClassifyUrl() {
        return "https://api.shop.example/serviceClassify/saveServiceClassify.do";
    }

    public static String chatMsgUrl() {
        return "https://msg.shop.example/chatMsg.do";
    }

    public static String loadAllConsultClassUrl() {
        return "https://api.shop.example/serviceClassify/loadAllConsultClass.do";
    }

    public static String orderDetailUrl() {
        return "https://api.shop.example/order/v2/detail.do";
    }

    /**
     * Returns the same address as orderGoodsUrl.
     */
    public static String orderGoodsActionV2Url() {
        return "https://api.shop.example/OrderGoodsActionV2.do";
    }

    /**
     * Ends with ?, so appendParams adds its parameters without a leading &.
     */
    public static String trackerUrl() {
        return "https://tracker.shop.example/mobile-tracker/router.do?";
    }

    public static String changeReceptionAgentUrl() {
        return "https://api.shop.example/chatting/changeReceptionAgentWithName.do";
    }

    public static String unrecordedServiceClassifyCountUrl() {
        return "https://api.shop.example/serviceClassify/getUnrecordedServiceClassifyCount.do";
    }

    public static String consultRecordInfoUrl() {
        return "https://api.shop.example/serviceClassify/getConsultRecordInfo.do";
    }

    public static String unrecordedServiceClassifyTaskListUrl() {
        return "https://api.shop.example/serviceClassify/getUnrecordedServiceClassifyTaskListForMb.do";
    }
}
