/*
 * Splits URLs into the page part and a map of query parameters.
 */
package com.ralvevo.jalsalia.commons.api.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CRequest {

    /**
     * 去掉url中?前的部分,返回小写的请求参数串,没有参数时返回null
     */
    private static String TruncateUrlPage(String url){
        String strAllParam=null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] arrSplit=null;

        // The whole URL is lowercased, so keys and values in URLRequest's map come out lowercase,
        // while UrlPage keeps the original case.
        String strUrl = url.trim().toLowerCase();
        // Only the text between the first and second "?" is kept, so for "a?b?c" the query is "b";
        // "page?" splits to one element and yields null.
        arrSplit=strUrl.split("[?]");
        if(strUrl.length()>1)
        {
            if(arrSplit!=null && arrSplit.length>1)
            {
                if(arrSplit[1]!=null)
                    strAllParam = arrSplit[1];
            }
        }

        return strAllParam;
    }

    /**
     * 获取HTTP请求的参数
     * @return map
     **/
    public static Map<String,String> URLRequest(String url) {
        Map<String,String> mapRequest = new HashMap<String,String>();
        // url must be non-null; without a "?", the whole string is parsed as the query.
        if (url.contains("?")){
            url=CRequest.TruncateUrlPage(url);
        }

        // A URL ending in "?" leaves nothing to parse, so an empty map is returned.
        if(url == null) {
            return mapRequest;
        }

        String[]    arrSplit    = null;
        arrSplit=url.split("[&]");
        if (arrSplit != null) {
            for(String strSplit:arrSplit)
            {
                String[] arrSplitEqual= strSplit.split("[=]");
                //解析出键值
                if(arrSplitEqual.length>1)
                {
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                }
                else
                {
                    if(arrSplitEqual.length==1 && !"".equals(arrSplitEqual[0]))
                    {
                        mapRequest.put(arrSplitEqual[0], "");
                    }
                }
            }
        }
        return mapRequest;
    }

    /**
     * 返回url中?前的页面部分,没有?时返回null
     */
    public static String UrlPage(String url) {
        String strPage=null;
        String[] arrSplit=null;
        String strUrl = url.trim();
        arrSplit=strUrl.split("[?]");
        // "p?x=1" gives "p", "?x=1" gives "", and a URL with no query part gives null.
        if(strUrl.length()>0){
            if(arrSplit.length>1) {
                if(arrSplit[0]!=null) strPage = arrSplit[0];
            }
        }
        return strPage;
    }

}
