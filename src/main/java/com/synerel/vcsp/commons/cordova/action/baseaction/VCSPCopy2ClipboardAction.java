/*
 * Cordova action that copies the trimmed value of the first 'content' parameter to the system
 * clipboard through the text-only android.text.ClipboardManager.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.content.Context;
import android.text.ClipboardManager;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPJsonUtil;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import com.synerel.vcsp.common.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;

public class VCSPCopy2ClipboardAction extends VCSPBaseCordovaAction {


    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray params) {
        VCSPCordovaResult result = new VCSPCordovaResult();
        try {
            List<VCSPCordovaParam> paramsList = VCSPJsonUtil.toList(params);

            // If no 'content' key is sent, the clipboard is set to an empty string.
            String content = "";
            for (VCSPCordovaParam paramsData : paramsList) {
                if ("content".equals(paramsData.key)) {
                    content = paramsData.value;
                    // The first 'content' entry wins, and any later duplicates are ignored.
                    break;
                }
            }

            ClipboardManager mClipboardManager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardManager.setText(content.trim());

            result.isSuccess = true;

        } catch (Exception e) {
            LogUtils.error(VCSPCopy2ClipboardAction.class, e.getMessage());
        }

        return result;

    }

}
