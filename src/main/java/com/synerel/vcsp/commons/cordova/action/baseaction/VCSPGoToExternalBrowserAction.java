/*
 * Cordova action that opens a page in an external browser. It reads the 'url', 'title' and 'wapid'
 * parameters, first gives all three to the optional cpEvent callback, and then asks
 * VCSPVCSPViewUtils to open the url with its title. The wapid value goes only to the callback.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.content.Context;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPJsonUtil;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import com.synerel.vcsp.common.ui.utils.VCSPVCSPViewUtils;

import com.synerel.vcsp.common.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * Action:跳转到外部浏览器
 */
public class VCSPGoToExternalBrowserAction extends VCSPBaseCordovaAction {

    public interface OnGoToBrowserCpEvent {
        void onEvent(String url, String title, String wapId);
    }

    /**
     * A public hook set by whoever creates the action. While it is null, the browser still opens
     * and no callback runs.
     */
    public OnGoToBrowserCpEvent cpEvent;

    private void gotoBrowser(Context context, JSONArray args) throws Exception {
        String url = null;
        String title = null;
        String wapId = null;
        List<VCSPCordovaParam> paramsList = VCSPJsonUtil.toList(args);
        // A later duplicate key overwrites an earlier one, and any missing key is passed on as
        // null.
        for (VCSPCordovaParam model : paramsList) {
            if ("url".equals(model.key)) {
                url = model.value;
            } else if ("title".equals(model.key)) {
                title = model.value;
            } else if ("wapid".equals(model.key)) {
                wapId = model.value;
            }
        }
        // The callback runs before the browser launch, so an exception it throws skips the launch
        // and leaves isSuccess unset.
        if (cpEvent != null) {
            cpEvent.onEvent(url, title, wapId);
        }
        VCSPVCSPViewUtils.gotoExternalBrowser(context, url, title);
    }

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        VCSPCordovaResult cordovaResult = new VCSPCordovaResult();
        try {
            gotoBrowser(context, args);
            // Reached only when parsing, the callback and the launch call all returned without
            // throwing.
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            LogUtils.error(VCSPGoToExternalBrowserAction.class, e.getMessage());
        }
        return cordovaResult;
    }
}
