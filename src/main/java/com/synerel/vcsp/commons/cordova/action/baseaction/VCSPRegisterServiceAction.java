/*
 * Registers a JavaScript method supplied by the page as the handler for a named event type on the
 * calling web view. execAction stores the result and the web view in instance fields.
 * doRegisterServiceAction then reads the eventtype and jsmethod parameters, records the pair in
 * the web view's eventMap and broadcasts the updated map over EventBus. Other actions, such as the
 * open-camera action, look up handlers in that map by event type.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.content.Context;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCdvEvent;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaUtils;
import com.synerel.vcsp.commons.cordova.base.VCSPJsonUtil;
import com.synerel.vcsp.commons.webview.VipCordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

import vcsp.util.DeviceUtils;
import vcsp.util.LogUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 描述: 注册callback事件
 */

public class VCSPRegisterServiceAction extends VCSPBaseCordovaAction {

    /**
     * Both fields are replaced at the start of every execAction and read by
     * doRegisterServiceAction, so that helper relies on execAction having set them first.
     */
    private VCSPCordovaResult cordovaResult;
    private CordovaWebView cordovaWebView;

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray jsonArray) {
        cordovaResult = new VCSPCordovaResult();
        try {
            cordovaWebView = plugin.webView;
            doRegisterServiceAction(context, jsonArray);
        } catch (Exception e) {
            // A null plugin or a failure while parsing the parameters is logged, and the freshly
            // created result is returned.
            LogUtils2.error(VCSPRegisterServiceAction.class, e.getMessage());
        }
        return cordovaResult;
    }

    private void doRegisterServiceAction(Context context, JSONArray jsonArray) throws Exception {
        String eventType = null;
        String jsMethodName = null;
        List<VCSPCordovaParam> paramLists = VCSPJsonUtil.toList(jsonArray);
        for(VCSPCordovaParam param : paramLists){
            if ("eventtype".equals(param.key)) {
                eventType = param.value;
            } else if ("jsmethod".equals(param.key)) {
                jsMethodName = param.value;
            }
        }

        if (VCSPCordovaUtils.isHasEvent(eventType)) {
            // A supported event with an empty type or method, or a web view of another class,
            // records nothing and leaves the result as newly created.
            if(cordovaWebView instanceof VipCordovaWebView && DeviceUtils.isNotEmpty(eventType) && DeviceUtils.isNotEmpty(jsMethodName)){
                ((VipCordovaWebView)cordovaWebView).eventMap.put(eventType, jsMethodName);
                cordovaResult.setSuccess(true);
                // 广播
                EventBus.getDefault().post(new VCSPCdvEvent(((VipCordovaWebView)cordovaWebView).eventMap));
            }
        } else {
            // Code 301 marks an event type the app does not support.
            cordovaResult.setSuccess(false);
            cordovaResult.setCode(301);
            cordovaResult.setMsg("当前app不支持该事件");
        }
    }

}
