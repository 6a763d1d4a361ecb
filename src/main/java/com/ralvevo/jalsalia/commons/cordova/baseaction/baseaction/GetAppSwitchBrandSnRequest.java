/*
 * Switches the app's current brand to the one a web page names by "brandSn". It looks the serial
 * number up in the brand list cached in preferences. On a match with a different brand, it stores
 * that entry as the current brand and routes to the workbench's switch_brand action. A missing
 * serial number or an empty cache silently does nothing. An unknown brand or an unreadable list
 * makes execAction report failure.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.api.utils.JsonUtil;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class GetAppSwitchBrandSnRequest extends BaseCordovaAction {

    /**
     * Returns normally for a no-op, an unchanged brand or a completed switch. It throws when the
     * cache exists but the list is empty or has no matching brandStoreSn.
     */
    private void doSwitchBrandSnAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) throws Exception {
        String brandSnTemp = null;
        List<CordovaParam> paramList =JsonUtil.toList(data);
        for(CordovaParam p : paramList){
            if("brandSn".equals(p.key)){
                brandSnTemp = p.value;
            }
        }
        // An empty or absent brandSn skips everything, and execAction still reports success.
        if(!TextUtils.isEmpty(brandSnTemp)){
            // The raw cached string is checked before parsing, so an empty cache also ends
            // silently with success.
            String value = PreferencesUtils.getValue(context,PreferencesUtils.BRAND_INFO_LIST,String.class);
            if(!TextUtils.isEmpty(value)){
                //先从缓存中读取
                List<BrandInfo> list = (List<BrandInfo>) ModelUtils.getModelList(context, PreferencesUtils.BRAND_INFO_LIST,
                        new TypeToken<List<BrandInfo>>() {}.getType());
                // A list that parses to null or to no entries counts as an error, unlike an empty
                // cache string above.
                if(list != null && !SDKUtils.isEmpty(list)){
                    for(BrandInfo b: list){
                        // The match compares brandStoreSn exactly against the requested value, and
                        // the first matching entry wins.
                        if(b.brandStoreSn.equals(brandSnTemp)){
                            // Asking for the brand that is already current changes nothing and
                            // triggers no routing.
                            if(brandSnTemp.equals(CommonsConfig.getInstance().getBrandStoreSn())){
                                return;
                            }else{
                                //切换品牌
                                ModelUtils.saveModel(context, PreferencesUtils.CURRENT_BRAND_INFO, JsonUtils.parseObj2Json(b));
                                // The chosen entry is saved under CURRENT_BRAND_INFO as JSON
                                // before the switch_brand route is called with no extras.
                                UrlRouterManager.getInstance().callAction(context, "vosrouter://workbench/switch_brand", null);
                            }
                            return;
                        }
                    }
                    MyLog.error(GetAppSwitchBrandSnRequest.class,"找不到品牌");
                    // The loop found no entry with this serial number.
                    throw new Exception("找不到品牌");
                }else{
                    MyLog.error(GetAppSwitchBrandSnRequest.class,"品牌列表为空");
                    throw new Exception("品牌列表为空");
                }
            }
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray data) {
        CordovaResult result = new CordovaResult();
        try{
            // isSuccess is set only when the switch finished without an exception, so either error
            // message above leaves it unset.
            doSwitchBrandSnAction(cordovaPlugin,context,data);
            result.isSuccess = true;
        }catch (Exception e){
            MyLog.error(CheckSupportApiAction.class,e.getMessage());
        }
        return result;
    }

}
