/*
 * Forwards a web page's pull-to-refresh request to the app's URL router. The JavaScript arguments
 * are turned into JSON text and carried in an Intent, and the router's answer becomes the action's
 * result.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class EnablePullRefreshAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin thisCordova,Context context, JSONArray args) {

        Intent intent = new Intent();
        // The argument array is sent whole as one string, not element by element; an empty array
        // arrives as the text [].
        intent.putExtra("params", args.toString());
        // The router's return value is cast, so it must be a CordovaResult or null.
        return (CordovaResult) UrlRouterManager.getInstance().callAction(context, "vosrouter://host/action/can_pull_to_refreash", intent);
    }
}
