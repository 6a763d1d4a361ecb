/*
 * Reports the bridge protocol version to a web page as {"code":1,"data":{"version":...}}, with the
 * value taken from CordovaUtils.getProtocolVersion.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProtocolVersionAction extends BaseCordovaAction{


    /**
     * Uses none of its arguments. A JSON error is logged and becomes a null return, not an
     * exception.
     */
    private JSONObject doGetProtocolVersionAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        try{
            JSONObject response =  new JSONObject();
            response.put("code",1);

            JSONObject resp = new JSONObject();
            resp.put("version", CordovaUtils.getProtocolVersion());

            response.put("data",resp);
            MyLog.info(GetProtocolVersionAction.class,response.toString());
            return  response;

        }catch (Exception e){
            MyLog.error(GetProtocolVersionAction.class,e.getMessage());
            return null;
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        CordovaResult result = new CordovaResult();
        try{
            JSONObject response = doGetProtocolVersionAction(cordovaPlugin,context,data);
            result.jsonData = response;
            // isSuccess only means no exception reached here, so jsonData may be null.
            result.isSuccess = true;
        }catch (Exception e){
            MyLog.error(GetProtocolVersionAction.class,e.getMessage());
        }
        return result;
    }
}
