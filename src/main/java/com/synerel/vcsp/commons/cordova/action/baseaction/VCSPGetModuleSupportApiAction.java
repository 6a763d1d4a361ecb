/*
 * Cordova action that reports, for each requested plugin name, which of its APIs the app supports.
 * The 'plugin' parameter list goes to VCSPCordovaUtils.getModuleSupportApi. The returned map is
 * reshaped into an array with one single-key object per requested name, in request order. Success
 * is set only when the JSON was built.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.content.Context;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaUtils;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import com.synerel.vcsp.common.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取module及其API是否支持
 */
public class VCSPGetModuleSupportApiAction extends VCSPBaseCordovaAction {

    private JSONObject doGetModuleSupportApiAction(CordovaPlugin plugin, Context context, JSONArray args) throws Exception {
        List<String> plugins = null;
        // The last 'plugin' entry wins. If there is none, plugins stays null.
        for (VCSPCordovaParam param : VCSPCordovaUtils.getModuleParams(args)) {
            if ("plugin".equals(param.key)) {
                plugins = param.valueList;
            }
        }
        Map<String, List<String>> resultMap = VCSPCordovaUtils.getModuleSupportApi(plugins);

        try {
            JSONObject object = new JSONObject();

            object.put("code", 1);
            JSONArray datas = new JSONArray();
            // The loop walks the requested names rather than the map keys, so a name missing from
            // the map still appears with an empty array. For example, requesting ["a","b"] with
            // the map {a=[x,y]} gives [{"a":["x","y"]},{"b":[]}]. A null plugins list makes this
            // loop throw, and the catch then returns null.
            for (String key : plugins) {
                JSONObject data = new JSONObject();
                JSONArray pluginApis = new JSONArray();

                // A null entry means the map holds nothing for that name, and the empty array
                // created above is kept.
                if (resultMap.get(key) != null) {
                    for (String value : resultMap.get(key)) {
                        pluginApis.put(value);
                    }
                }

                data.put(key, pluginApis);

                datas.put(data);
            }
            object.put("data", datas);

            LogUtils.info(VCSPGetModuleSupportApiAction.class, object.toString());
            return object;
        } catch (Exception e) {
            LogUtils.error(VCSPGetModuleSupportApiAction.class, e.getMessage());
        }

        return null;

    }

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        VCSPCordovaResult cordovaResult = new VCSPCordovaResult();

        try {
            cordovaResult.jsonData = doGetModuleSupportApiAction(plugin, context, args);
            // Success depends on whether the helper produced JSON, so a null from its catch is
            // reported as failure.
            cordovaResult.isSuccess = cordovaResult.jsonData != null;
        } catch (Exception e) {
            LogUtils.error(VCSPGetModuleSupportApiAction.class, e.getMessage());
        }

        return cordovaResult;
    }

}
