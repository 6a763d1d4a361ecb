/*
 * Sets up the plugin named base. It fills the inherited action map with five action objects, each
 * stored under its own key from CordovaActionConstants.base, so a call that names one of those
 * keys can be matched to the object registered for it.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetAppHttpRequest;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetAppSwitchBrandSnRequest;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetBrandSnLogAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.SendEventLogAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.SendPageLogAction;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

public class BasePlugin extends BaseCordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The parent's initialisation runs first; the name and the actions are set only after it
        // returns.
        super.initialize(cordova, webView);
        // The name is assigned on every call of initialize, before the map is filled.
        plugin = "base";
        // Each key gets a new action instance on every call of initialize; nothing is shared
        // between plugin objects.
        actionMap.put(CordovaActionConstants.base.ACTION_HTTPREQUEST, new GetAppHttpRequest());
        actionMap.put(CordovaActionConstants.base.ACTION_SWITCH_BRAND_SN, new GetAppSwitchBrandSnRequest());
        actionMap.put(CordovaActionConstants.base.ACTION_SEND_PAGE_LOG, new SendPageLogAction());
        actionMap.put(CordovaActionConstants.base.ACTION_SEND_EVENT_LOG, new SendEventLogAction());
        actionMap.put(CordovaActionConstants.base.ACTION_GET_BRAND_SN, new GetBrandSnLogAction());
    }

}
