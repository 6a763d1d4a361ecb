/*
 * Returns app base information to a web page, running the lookup asynchronously. asyncAction
 * builds the reply, and processData wraps a given object into a CordovaResult, counting it as
 * success only when it is a non-null JSONObject. The requested info kinds come from the "type"
 * entry's value list. CordovaUtils.getAppBaseInfo turns them into a string map, which is copied
 * field by field into the reply's "data" object.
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

public class GetAppBaseInfoAction extends BaseCordovaAction {

    private static final Object lock = new Object();

    /**
     * Sets the inherited isNeedAsyncAction flag to true, which the synchronous actions in this
     * package leave untouched.
     */
    public GetAppBaseInfoAction() {
        isNeedAsyncAction = true;
    }

    private JSONObject doGetAppBaseInfoAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        // The arguments are read through getModuleParams, so "type" carries a list (valueList)
        // rather than a single string. If no "type" entry is present, typeList stays null and is
        // passed to getAppBaseInfo unchanged.
        List<CordovaParam> paramList = CordovaUtils.getModuleParams(data);
        List<String> typeList = null;
        for(CordovaParam p: paramList){
            if("type".equals(p.key)){
                typeList = p.valueList;
            }
        }

        if(typeList != null && typeList.size()>0){
            for(String type :typeList){
                if("BASEINFO_TYPE_LOCATION".equals(type)){
                }
            }
        }

        Map<String,String> infoMap = CordovaUtils.getAppBaseInfo(context,typeList);
        try{
            JSONObject response =  new JSONObject();
            response.put("code",1);

            JSONObject dataJson = new JSONObject();
            // Each map entry becomes a top-level field of "data". For example, {"k":"v"} gives
            // {"code":1,"data":{"k":"v"}}. An empty map gives an empty "data" object.
            for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                dataJson.put(entry.getKey(), entry.getValue());
            }

            response.put("data",dataJson);
            MyLog.info(GetAppBaseInfoAction.class,response.toString());
            return  response;

        }catch (Exception e){
            MyLog.error(GetAppBaseInfoAction.class,e.getMessage());
            return null;
        }
    }

    @Override
    public Object asyncAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        try {
            return doGetAppBaseInfoAction(cordovaPlugin,context,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CordovaResult processData(CordovaPlugin cordovaPlugin, Context context, JSONArray data, Object obj) {
        CordovaResult result = new CordovaResult();
        try{
            result.jsonData = (JSONObject) obj;
            result.isSuccess = result.jsonData != null;
        }catch (Exception e){
            MyLog.error(GetAppBaseInfoAction.class,e.getMessage());
        }
        return result;
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        return null;
    }
}
