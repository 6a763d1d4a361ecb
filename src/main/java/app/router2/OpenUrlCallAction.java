/*
 * Router action that reads the "url" string extra from the intent and loads it in whatever web
 * page the calling context hosts. Every path returns null.
 */
package app.router2;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.synerel.vosapp.commons.logic.baseview.PageStateListener;
import com.synerel.vosapp.commons.logic.baseview.TopicWebPage;
import com.synerel.vosapp.commons.webview.tencent.CordovaActivity;

import app.util.NotificationHelper;

public class OpenUrlCallAction implements IUrlRouterCallAction {
    @Override
    public Object callAction(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        // A Cordova activity loads the url as given; the TopicWebPage path appends the common
        // params first.
        if (context instanceof CordovaActivity) {
            ((CordovaActivity) context).loadUrl(url);
            return null;
        }
        // A context of neither kind, or a page listener whose page model is null, loads nothing.
        TopicWebPage topicWebView = null;
        if (context instanceof PageStateListener) {
            topicWebView = ((PageStateListener) context).getPageModel();
        }
        if (topicWebView != null) {
            topicWebView.getWebController().loadUrl(NotificationHelper.appendCommonParams(context, url), true);
        }
        return null;
    }
}
