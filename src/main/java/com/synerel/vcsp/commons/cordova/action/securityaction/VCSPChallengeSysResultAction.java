/*
 * Handles the page's report of a security challenge result. It reads status and challengeToken
 * from the call and posts them as a VCSPProtectLoginEvent. It then closes the hosting activity
 * when that activity is a VCSPVipCordovaActivity. The result is always success, whatever the
 * parameters hold.
 */
package com.synerel.vcsp.commons.cordova.action.securityaction;

import app.eventbus.EventBusHelper;

import android.content.Context;

import com.synerel.vcsp.common.event.security.VCSPProtectLoginEvent;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPJsonUtil;
import com.synerel.vcsp.commons.cordova.ui.VCSPVipCordovaActivity;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import vcsp.util.DeviceUtils;
import vcsp.util.LogUtils2;

import java.util.List;

import org.json.JSONArray;

public class VCSPChallengeSysResultAction extends VCSPBaseCordovaAction {

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
        // The plugin argument is not used.
        return execAction(context, jsonArray);
    }

    private VCSPCordovaResult execAction(Context context, JSONArray jsonArray) {
        VCSPCordovaResult aCdvResult = new VCSPCordovaResult();
        // Both stay null when the parameter is absent or when parsing fails before reaching it,
        // and the event is then posted with those nulls.
        String status = null;
        String challengeToken = null;
        try {
            List<VCSPCordovaParam> list = VCSPJsonUtil.toList(jsonArray);
            for(VCSPCordovaParam param : list){
                if ("status".equals(param.key)) {
                    status = param.value;
                }
                if ("challengeToken".equals(param.key)) {
                    challengeToken = param.value;
                }
            }
            aCdvResult.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            LogUtils2.error(VCSPChallengeSysResultAction.class, "Exception:" + message);
            aCdvResult.setSuccess(true);
        }finally {
            // The finally block posts the event even after a parsing exception, and before the
            // activity is finished below.
            aCdvResult.setSuccess(true);
            EventBusHelper.getInstance().postOrNotify(new VCSPProtectLoginEvent(status,challengeToken),true);
        }
        // Only an activity of this class is finished; any other context stays open.
        if(DeviceUtils.isNotEmpty(context) && context instanceof VCSPVipCordovaActivity){
            VCSPVipCordovaActivity cordovaActivity = (VCSPVipCordovaActivity) context;
            cordovaActivity.finish();
        }
        return aCdvResult;
    }

}
