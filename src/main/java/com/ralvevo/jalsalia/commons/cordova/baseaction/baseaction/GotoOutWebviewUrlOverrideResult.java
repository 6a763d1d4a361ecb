/*
 * Handles a URL that should leave the in-app web view. execResult asks the router's
 * open_with_browser action to open the stored URL, then records a page-view event carrying the
 * URL's "wapid" query parameter.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.http.UrlUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoOutWebviewUrlOverrideResult extends BaseUrlOverrideResult{

    /**
     * The URL to open. It is mutable through setUrl, and execResult uses whatever value is current
     * when it runs.
     */
    private String url;

    public GotoOutWebviewUrlOverrideResult(String url){
        this.url = url;
    }

    /**
     * Nothing is recorded for an empty or null URL. Otherwise the event "page_active_url_special"
     * gets a "wapid" property taken from the URL's query string.
     */
    private void sendInnerCpPage(Context context,String url) {
        // 页面埋点，带上 url 中的 wapid
        if (!TextUtils.isEmpty(url)) {
            CpPage cpPage = new CpPage(context, "page_active_url_special");
            CpProperty pro = new CpProperty();
            pro.put("wapid", UrlUtils.queryUrlParameter(url,"wapid"));
            CpPage.property(cpPage, pro);
            CpPage.enter(cpPage);
        }
    }

    @Override
    public void execResult(Context context){
        Intent intent = new Intent();
        intent.putExtra("url", url);
        UrlRouterManager.getInstance().callAction(context, "vosrouter://host/action/open_with_browser", intent);
        sendInnerCpPage(context,url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void parseParams(String url, List<NameValuePair> params) {

    }
}
