/*
 * Cordova action that replies straight away with {"code":1,"data":{"version":...}}, taking the
 * version string from VCSPCordovaUtils.getAppVersion.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.content.Context;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaUtils;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import com.synerel.vcsp.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取app版本号
 */
public class VCSPGetAppVersionAction extends VCSPBaseCordovaAction {

    private JSONObject doGetAppVersionAction(CordovaPlugin plugin, Context context, JSONArray args) throws Exception {

        try {
            JSONObject object = new JSONObject();

            object.put("code", 1);

            JSONObject data = new JSONObject();
            data.put("version", VCSPCordovaUtils.getAppVersion());
            object.put("data", data);

            LogUtils.info(VCSPGetAppVersionAction.class, object.toString());

            return object;
        } catch (Exception e) {
            LogUtils.error(VCSPGetAppVersionAction.class, e.getMessage());
        }

        // Returned only when building the JSON throws. The error is logged and not rethrown.
        return null;

    }

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        VCSPCordovaResult cordovaResult = new VCSPCordovaResult();

        try {
            cordovaResult.jsonData = doGetAppVersionAction(plugin, context, args);
            // Set as soon as the helper returns, even if it returned null after a JSON error. Only
            // an exception escaping the helper leaves the flag unset.
            cordovaResult.isSuccess = true;

        } catch (Exception e) {
            LogUtils.error(VCSPGetAppVersionAction.class, e.getMessage());
        }

        return cordovaResult;
    }
}
