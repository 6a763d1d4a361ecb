/*
 * Answers a web-page query about whether one native API is available. It reads the "plugin" and
 * "name" entries from the call arguments, asks CordovaUtils.checkSupportApi, and sends the answer
 * back as JSON. A supported pair yields {"code":1,"data":[{"plugin":"p","name":"n","support":1}]}.
 * The data is a one-element array, not a bare object.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.api.utils.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckSupportApiAction extends BaseCordovaAction {

    /**
     * Builds the reply synchronously. A JSON-building error is logged and turns into a null return
     * rather than an exception. Errors from parsing the arguments or from the support check still
     * propagate to execAction.
     */
    private JSONObject doCheckSupportApiAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        String pluginTemp = null;
        String apiName = null;
        List<CordovaParam> paramList =JsonUtil.toList(data);
        // Arguments are key/value pairs. Other keys are ignored, and a repeated key keeps its last
        // value. A missing key leaves its variable null, and null is then passed to the support
        // check and written into the reply.
        for(CordovaParam p :paramList){
            if("plugin".equals(p.key)){
                pluginTemp = p.value;
            }else if("name".equals(p.key)){
                apiName = p.value;
            }
        }
        boolean support = CordovaUtils.checkSupportApi(pluginTemp,apiName);
        try{
            JSONArray dataJson = new JSONArray();
            JSONObject response =  new JSONObject();
            response.put("code",1);

            JSONObject resp = new JSONObject();
            resp.put("plugin",pluginTemp);
            resp.put("name",apiName);
            // The boolean is sent as an integer flag, 1 for supported and 0 otherwise.
            resp.put("support",support?1:0);

            dataJson.put(resp);
            response.put("data",dataJson);
            MyLog.info(CheckSupportApiAction.class,response.toString());
            return  response;

        }catch (Exception e){
            MyLog.error(CheckSupportApiAction.class,e.getMessage());
            return null;
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        CordovaResult result = new CordovaResult();
        try{
            // isSuccess becomes true whenever no exception reaches this method. jsonData can
            // therefore be null when the helper swallowed a JSON error.
            JSONObject response = doCheckSupportApiAction(cordovaPlugin,context,data);
            result.jsonData = response;
            result.isSuccess = true;
        }catch (Exception e){
            MyLog.error(CheckSupportApiAction.class,e.getMessage());
        }
        return result;
    }
}
