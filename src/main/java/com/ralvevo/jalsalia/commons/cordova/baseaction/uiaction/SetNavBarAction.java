/*
 * Forwards a web page's navigation-bar settings to the app's URL router. The JavaScript arguments
 * go over as JSON text in an Intent extra, and the router's answer is returned as the action's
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

public class SetNavBarAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin thisCordova,Context context, JSONArray args) {

        Intent intent = new Intent();
        // The whole argument array is carried as one string under the key params; an empty array
        // arrives as [].
        intent.putExtra("params", args.toString());
        return (CordovaResult) UrlRouterManager.getInstance().callAction(context, "vosrouter://host/action/setNavBar", intent);
    }
}
