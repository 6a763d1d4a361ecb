/*
 * Opens a floating camera preview for a Cordova call and reports the outcome back to the page.
 * execAction first closes any preview left from an earlier call. It then checks that the device
 * has a camera and camera permission, reads type, position and size from the call's parameters,
 * and shows a FloatCameraDialog held in a static field shared by all instances. closeCamera, pause
 * and resume act on that same static dialog, so they affect whichever preview was opened last. The
 * outcome is the return value, and it is also sent as at most one JavaScript callback per call
 * when the page registered a handler for the open-camera result event.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.synerel.vcsp.common.ui.floatcamare.FloatCameraDialog;
import com.synerel.vcsp.common.ui.floatcamare.VCSPCameraView;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPJsonUtil;
import com.synerel.vcsp.commons.webview.VipCordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import vcsp.util.DeviceUtils;
import vcsp.util.LogUtils2;
import vcsp.util.ParseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础功能
 * 打开本地摄像头对象
 */

public class VCSPOpenCameraAction extends VCSPBaseCordovaAction {

    private static final String TAG = VCSPOpenCameraAction.class.getSimpleName();
    /**
     * Set back to false at the start of each execAction and to true once an event is loaded, so at
     * most one result event reaches the page per call; a send that throws leaves it false.
     */
    private final AtomicBoolean mSendResult = new AtomicBoolean();

    /**
     * Static so the lifecycle hooks can reach the preview without an instance; only one preview
     * exists at a time because execAction closes the old one before creating a new one.
     */
    private static FloatCameraDialog gFloatCameraView;


    /**
     * Returns false when nothing is open; otherwise dismisses the dialog and clears the field,
     * after which pause and resume do nothing.
     */
    public static boolean closeCamera() {
        if(null == gFloatCameraView){
            return false;
        }
        LogUtils2.info(VCSPOpenCameraAction.class, "closeCamera");
        gFloatCameraView.dismiss();
        gFloatCameraView = null;
        return true;
    }

    /**
     * Hides rather than dismisses, so resume can show the same dialog again.
     */
    public static void pause() {
        if (null == gFloatCameraView) {
            return;
        }
        gFloatCameraView.hide();
        LogUtils2.info(VCSPOpenCameraAction.class, "pause");
    }
    
    /**
     * Skips when no preview exists or it is already visible, avoiding a second show call.
     */
    public static void resume() {
        if (null == gFloatCameraView || gFloatCameraView.isShowing()) {
            return;
        }
        LogUtils2.info(VCSPOpenCameraAction.class, "resume");
        gFloatCameraView.show();
    }

    /**
     * Returns aResult unchanged in every case; the event is attempted only when the plugin's web
     * view is a VipCordovaWebView, which holds the registered handler names.
     */
    private VCSPCordovaResult sendResultEvent(CordovaPlugin aPlugin, VCSPCordovaResult aResult) {
        if(null == aPlugin || !(aPlugin.webView instanceof VipCordovaWebView)){
            return aResult;
        }
        sendResultEvent((VipCordovaWebView)aPlugin.webView, aResult);
        return aResult;
    }

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin aPlugin, Context aContext, JSONArray aJsonArray) {
        VCSPCordovaResult aCdvResult = new VCSPCordovaResult();
        // Starts from a failed result with code 0; only a successful show below turns it into
        // success with code 1.
        mSendResult.set(false);
        aCdvResult.setSuccess(false);
        aCdvResult.setCode(0);
        // Drops any preview still open from an earlier call before the checks, so a failed check
        // also leaves no preview behind.
        closeCamera();
        try {

            if (!VCSPCameraView.hasCamera(aContext)) {
                aCdvResult.setMsg("There's no camera!");
                return sendResultEvent(aPlugin, aCdvResult);
            }
            // 返回 true 表示没有摄像头权限
            if (!DeviceUtils.hasPermission(aContext, Manifest.permission.CAMERA)) {
                aCdvResult.setMsg("permission deny!");
                return sendResultEvent(aPlugin, aCdvResult);
            }
            // Absent parameters keep 0, so a call without type is treated as kind 0, which
            // requires a front camera below.
            int kind = 0;
            int xPosition = 0;
            int yPosition = 0;
            int width = 0;
            int height = 0;
            List<VCSPCordovaParam> paramLists = VCSPJsonUtil.toList(aJsonArray);
            for(VCSPCordovaParam param : paramLists){
                if ("type".equals(param.key)) {
                    kind = ParseUtils.stringToInteger(param.value);
                } else if ("x".equals(param.key)) {
                    xPosition = ParseUtils.stringToInteger(param.value);
                } else if ("y".equals(param.key)) {
                    yPosition = ParseUtils.stringToInteger(param.value);
                } else if ("w".equals(param.key)) {
                    width = ParseUtils.stringToInteger(param.value);
                } else if ("h".equals(param.key)) {
                    height = ParseUtils.stringToInteger(param.value);
                }
            }
            if( kind == 0 && !aContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ){
                aCdvResult.setMsg("No front-facing cameras found!");
                return sendResultEvent(aPlugin, aCdvResult);
            }
            LogUtils2.infoWithTag(TAG, Thread.currentThread().getName());
            Map<String, String> permissionDesMap = new HashMap<String, String>(1);
            permissionDesMap.put(Manifest.permission_group.CAMERA, "摄像");
            
            gFloatCameraView = new FloatCameraDialog(aContext)
                    .setType(kind)
                    .setPosition(xPosition, yPosition)
                    .setExpectWidth(width)
                    .setExpectHeight(height);
            // show reports whether the dialog appeared; on false the new dialog is dismissed and
            // the static field cleared, and the failed result is still sent to the page.
            if(gFloatCameraView.show()) {
                aCdvResult.setSuccess(true);
                aCdvResult.setCode(1);
            }else{
                closeCamera();
            }
            sendResultEvent(aPlugin, aCdvResult);

        } catch (Exception e) {
            // The exception is only logged; the result is returned in whatever state it had
            // reached, and no event is sent for the failure.
            LogUtils2.error(VCSPOpenCameraAction.class, e.getMessage());
        }
        LogUtils2.infoWithTag(TAG, "return！isSuccess=" + aCdvResult.isSuccess);
        return aCdvResult;
    }

    private void sendResultEvent(VipCordovaWebView aWebView, VCSPCordovaResult aResult){
        if (mSendResult.get()) {
            return;
        }
        // The JS method name comes from the web view's eventMap, filled by the register-service
        // action under the event type key; without an entry nothing is sent.
        if (aWebView.eventMap != null && aWebView.eventMap.get("event_type_open_camera_result") != null) {
            try {
                String jsMethodName = aWebView.eventMap.get("event_type_open_camera_result");
                JSONObject resultJson = new JSONObject();
                resultJson.put("code", aResult.getCode());
                resultJson.put("errMsg", aResult.getMsg());
                JSONObject eventJson = new JSONObject();
                eventJson.put("eventType", "event_type_open_camera_result");
                eventJson.put("data", resultJson);
                // The script splits the dotted method name, walks from window to the owner of the
                // last segment and calls it with the event; for example app.cam.onResult calls
                // window.app.cam.onResult({eventType:..., data:{code:1, errMsg:...}}).
                // JSONObject.quote turns the name into a JS string literal.
                String eventJs = "javascript:(function(n,d){var o=window,p=n.split('.'),i;"
                        + "for(i=0;i<p.length-1;i++){o=o[p[i]];}o[p[i]](d);})("
                        + JSONObject.quote(jsMethodName) + "," + eventJson.toString() + ")";
                aWebView.loadUrl(eventJs);
                LogUtils2.infoWithTag(TAG, "jsmethod:  " + eventJs);
                mSendResult.set(true);
            } catch (Exception e) {
                LogUtils2.errorThrowable(getClass(), e);
            }
        }
    }

}
