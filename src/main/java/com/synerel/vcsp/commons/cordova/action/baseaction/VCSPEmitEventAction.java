/*
 * Cordova action that forwards an event from the web page to the app's event bus. It reads the
 * 'event' and 'data' parameters, wraps them in a VCSPEmitEvent and posts it through
 * EventBusHelper. The result returned is a new VCSPCordovaResult whose success flag this class
 * never sets, whether posting worked or threw.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import app.eventbus.EventBusHelper;

import android.content.Context;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPEmitEvent;
import com.synerel.vcsp.commons.cordova.base.VCSPJsonUtil;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import com.synerel.vcsp.common.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * Action:VCSPEmitEventAction
 */
public class VCSPEmitEventAction extends VCSPBaseCordovaAction {

    /**
     * Replaced on each execAction call, so it holds only the most recent result.
     */
    private VCSPCordovaResult cordovaResult;

    private void parseResponse(Context context, JSONArray params) throws Exception {
        String event = null;
        String data = null;
        List<VCSPCordovaParam> paramsList = VCSPJsonUtil.toList(params);
        // A later duplicate key overwrites an earlier one, and a missing key stays null and is
        // passed to the event as null.
        for (VCSPCordovaParam model : paramsList) {
            if ("event".equals(model.key)) {
                event = model.value;
            } else if ("data".equals(model.key)) {
                data = model.value;
            }
            // Logged on every loop pass, so the early lines can show values that are not yet
            // filled in.
            LogUtils.debug(getClass(), event + " : " + data);
        }
        VCSPEmitEvent emitEvent = new VCSPEmitEvent(event, data);
        EventBusHelper.getInstance().postOrNotify(emitEvent, true);

    }


    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        cordovaResult = new VCSPCordovaResult();
        try {
            parseResponse(context, args);
        } catch (Exception e) {
            // Parse or post failures are only logged, and the caller still receives the result
            // object.
            LogUtils.error(VCSPEmitEventAction.class, e.getMessage());
        }
        return cordovaResult;
    }
}
