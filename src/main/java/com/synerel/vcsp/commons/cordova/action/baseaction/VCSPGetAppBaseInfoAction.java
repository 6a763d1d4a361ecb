/*
 * Cordova action that returns selected app base info through its asynchronous path. The
 * constructor sets isNeedAsyncAction, execAction returns null, and the work is split between two
 * methods. asyncAction gathers the requested 'type' list, asks VCSPCordovaUtils for a key-value
 * map and wraps it as {"code":1,"data":{...}}. processData takes a data object, such as
 * asyncAction's return value, and marks success only when it is a non-null JSONObject.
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
 * 获取app某些基础信息
 */
public class VCSPGetAppBaseInfoAction extends VCSPBaseCordovaAction {
    private static final Object lock = new Object();

    public VCSPGetAppBaseInfoAction() {
        isNeedAsyncAction = true;
    }

    private JSONObject doGetAppBaseInfoAction(CordovaPlugin plugin, Context context, JSONArray args) throws Exception {
        List<String> types = null;
        // The last 'type' entry wins. If there is none, types stays null and is passed to
        // getAppBaseInfo unchanged.
        for (VCSPCordovaParam param : VCSPCordovaUtils.getModuleParams(args)) {
            if ("type".equals(param.key)) {
                types = param.valueList;
            }
        }

        // This call sits outside the inner try, so its exceptions reach asyncAction's catch and
        // make it return null.
        Map<String, String> resultMap = VCSPCordovaUtils.getAppBaseInfo(context, types);

        try {
            JSONObject object = new JSONObject();

            object.put("code", 1);

            JSONObject data = new JSONObject();
            // Each map entry is copied as a string field. For example, a map of {k1=v1, k2=v2}
            // becomes {"code":1,"data":{"k1":"v1","k2":"v2"}}.
            for (String key : resultMap.keySet()) {
                data.put(key, resultMap.get(key));
            }
            object.put("data", data);

            LogUtils.info(VCSPGetAppBaseInfoAction.class, object.toString());
            return object;
        } catch (Exception e) {
            LogUtils.error(VCSPGetAppBaseInfoAction.class, e.getMessage());
        }

        // Returned when building the JSON throws, and processData then reports isSuccess false.
        return null;

    }

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        return null;
    }

    @Override
    public Object asyncAction(CordovaPlugin plugin, Context context, JSONArray args) {
        Object obj = null;
        try {
            obj = doGetAppBaseInfoAction(plugin, context, args);
        } catch (Exception e) {
            // Any failure leaves obj null, which processData turns into a failed result.
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public VCSPCordovaResult processData(CordovaPlugin plugin, Context context, JSONArray args, Object data) {
        VCSPCordovaResult cordovaResult = new VCSPCordovaResult();

        try {
            // A non-JSONObject argument makes this cast throw. The catch then leaves isSuccess
            // unset, and jsonData stays whatever the result started with.
            cordovaResult.jsonData = (JSONObject) data;
            cordovaResult.isSuccess = cordovaResult.jsonData != null;
        } catch (Exception e) {
            LogUtils.error(VCSPGetAppBaseInfoAction.class, e.getMessage());
        }

        return cordovaResult;
    }

}
