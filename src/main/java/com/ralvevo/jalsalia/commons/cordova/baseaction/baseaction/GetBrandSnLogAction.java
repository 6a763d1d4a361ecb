/*
 * Reports the current brand store serial number, read from the CommonsConfig singleton, as
 * {"code":1,"data":{"brandSn":...}}.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBrandSnLogAction extends BaseCordovaAction {

    /**
     * Has no try block of its own, so a JSON error propagates to execAction, and isSuccess is then
     * left unset.
     */
    private JSONObject getBrandSnAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        JSONObject response =  new JSONObject();
        response.put("code",1);

        JSONObject resp = new JSONObject();
        resp.put("brandSn",CommonsConfig.getInstance().getBrandStoreSn());

        response.put("data",resp);
        return  response;
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        CordovaResult result = new CordovaResult();
        try{
            // This value matches the brandStoreSn that the brand-switch action compares against
            // before deciding whether a switch is needed.
            JSONObject response = getBrandSnAction(cordovaPlugin,context,data);
            result.jsonData = response;
            result.isSuccess = true;
        }catch (Exception e){
            MyLog.error(CheckSupportApiAction.class,e.getMessage());
        }
        return result;
    }
}
