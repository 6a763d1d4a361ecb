/*
 * Cordova action that returns every module name from VCSPCordovaUtils.getSupportModule, in list
 * order, as {"code":1,"data":[...]}.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.content.Context;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaUtils;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import com.synerel.vcsp.common.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取app所有注册的module
 */
public class VCSPGetSupportModuleAction extends VCSPBaseCordovaAction {

    private JSONObject doGetSupportModuleAction(CordovaPlugin plugin, Context context, JSONArray args) throws Exception {

        // Called outside the inner try, so an exception here propagates to execAction's catch
        // instead of producing null.
        List<String> resultList = VCSPCordovaUtils.getSupportModule();

        try {
            JSONObject object = new JSONObject();

            object.put("code", 1);
            JSONArray datas = new JSONArray();
            // A null list makes this loop throw inside the try, and the method then returns null.
            for (String key : resultList) {
                datas.put(key);
            }
            object.put("data", datas);

            LogUtils.info(VCSPGetModuleSupportApiAction.class, object.toString());
            return object;
        } catch (Exception e) {
            LogUtils.error(VCSPGetSupportModuleAction.class, e.getMessage());
        }

        return null;

    }


    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        VCSPCordovaResult cordovaResult = new VCSPCordovaResult();

        try {
            cordovaResult.jsonData = doGetSupportModuleAction(plugin, context, args);
            // Set whenever the helper returns, including when it returned null because building
            // the JSON failed.
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            LogUtils.error(VCSPGetSupportModuleAction.class, e.getMessage());
        }

        return cordovaResult;
    }
}
