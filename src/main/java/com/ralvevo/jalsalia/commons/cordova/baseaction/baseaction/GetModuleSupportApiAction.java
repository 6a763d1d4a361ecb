/*
 * Tells a web page which APIs each requested module supports. The module names come from the
 * "plugin" entry's value list, and CordovaUtils.getModuleSupportApi maps each name to its API
 * names. The reply keeps the request order, one single-key object per module. Errors are rethrown,
 * so any failure leaves isSuccess unset.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetModuleSupportApiAction extends BaseCordovaAction {

    private JSONObject doGetModuleSupportApiAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        // Uses getModuleParams so that "plugin" carries a list of module names in valueList, not
        // one string.
        List<CordovaParam> paramList = CordovaUtils.getModuleParams(data);
        List<String> moduleList = null;
        for(CordovaParam p: paramList){
            if("plugin".equals(p.key)){
                moduleList = p.valueList;
            }
        }


        // moduleList is null if no "plugin" entry was sent. Iterating it below then throws, and
        // the exception is logged and rethrown to execAction.
        Map<String,List<String>> map = CordovaUtils.getModuleSupportApi(moduleList);
        try{
            JSONObject response =  new JSONObject();
            response.put("code",1);

            JSONArray dataJSON = new JSONArray();
            // Each requested module gets its own object, even when the map has nothing for it. For
            // example, ["a","b"] with a map of {a:[x,y]} gives [{"a":["x","y"]},{"b":[]}].
            for(String str :moduleList){
                JSONObject moduleJson =  new JSONObject();
                JSONArray arrJson = new JSONArray();
                // A module absent from the map yields an empty array instead of being skipped.
                if(map.get(str)!= null){
                    for(String s : map.get(str)){
                        arrJson.put(s);
                    }
                }
                moduleJson.put(str,arrJson);
                dataJSON.put(moduleJson);
            }
            response.put("data",dataJSON);
            MyLog.info(GetModuleSupportApiAction.class,response.toString());
            return  response;

        }catch (Exception e){
            MyLog.error(GetModuleSupportApiAction.class,e.getMessage());
            // Unlike the sibling actions, this rethrows instead of returning null, so execAction
            // never marks a partly built reply as successful.
            throw e;
        }
    }


    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        CordovaResult result = new CordovaResult();
        try{
            JSONObject response = doGetModuleSupportApiAction(cordovaPlugin,context,data);
            result.jsonData = response;
            result.isSuccess = true;
        }catch (Exception e){
            MyLog.error(GetModuleSupportApiAction.class,e.getMessage());
        }
        return result;
    }
}
