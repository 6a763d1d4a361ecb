/*
 * Lists the modules the bridge supports, taking the names from CordovaUtils.getSupportModule and
 * replying with {"code":1,"data":["m1","m2",...]}.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSupportModuleAction extends BaseCordovaAction {

    private JSONObject doGetSupportModuleAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        // The list is fetched outside the try, so an exception from getSupportModule propagates to
        // execAction and leaves isSuccess unset.
        List<String> moduleList = CordovaUtils.getSupportModule();
        try{
            JSONObject response =  new JSONObject();
            response.put("code",1);

            JSONArray dataJSON = new JSONArray();
            // Names are copied in list order. An empty list gives "data":[], and a null list
            // throws inside the try, which turns into a null return.
            for(String str :moduleList){
                dataJSON.put(str);
            }
            response.put("data",dataJSON);
            MyLog.info(GetModuleSupportApiAction.class,response.toString());
            return  response;

        }catch (Exception e){
            MyLog.error(GetSupportModuleAction.class,e.getMessage());
            return null;
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        CordovaResult result = new CordovaResult();
        try{
            JSONObject response = doGetSupportModuleAction(cordovaPlugin,context,data);
            result.jsonData = response;
            // isSuccess is set even when the helper returned null after an error.
            result.isSuccess = true;
        }catch (Exception e){
            MyLog.error(GetSupportModuleAction.class,e.getMessage());
        }
        return result;
    }
}
