/*
 * Cordova action that tells the page whether an app with a given package name is installed. It
 * reads 'pid' from the first element of the args array and looks it up in the package manager of
 * VCSPCommonsConfig's context. It always reports success and answers with isInstalled set to the
 * string "1" or "0". Any failure along the way, such as missing args, a malformed first element or
 * an unknown package, gives "0" rather than an error.
 */
package com.synerel.vcsp.commons.cordova.action.baseaction;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断指定包名的app是否已安装
 */
public class VCSPIsAppInstalledAction extends VCSPBaseCordovaAction {
    /**
     * A null or empty name returns false without a lookup. A lookup that throws, for example on an
     * unknown package, is logged and also returns false.
     */
    private boolean isAppInstalled(String packageName) {
        boolean isInstalled = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // No flags are passed, so apps that were removed with their data kept do not
                // match.
                VCSPCommonsConfig.getContext().getPackageManager().getApplicationInfo(packageName, 0);
                // Reached only when getApplicationInfo returned without throwing.
                isInstalled = true;
            } catch (Exception e) {
                LogUtils.errorWithCaller(VCSPIsAppInstalledAction.class, "", e);
            }
        }
        return isInstalled;
    }

    @Override
    public VCSPCordovaResult execAction(CordovaPlugin plugin, Context context, JSONArray args) {
        LogUtils.infoWithTag("VCSPCordovaResult", "action: VCSPIsAppInstalledAction, input: " + (args != null ? args.toString() : ""));
        VCSPCordovaResult cordovaResult = new VCSPCordovaResult();
        //判断app安装
        boolean isInstalled = false;
        // With null or empty args, the lookup is skipped and the answer stays "0".
        if (args != null && args.length() > 0) {
            try {
                // Throws when the first element is not a JSON object. The catch below then keeps
                // isInstalled false.
                JSONObject jsonObject = args.getJSONObject(0);
                // A missing 'pid' becomes an empty string, which isAppInstalled treats as not
                // installed.
                String pid = jsonObject.optString("pid", "");
                isInstalled = isAppInstalled(pid);
            } catch (Exception e) {
                LogUtils.errorWithCaller(VCSPIsAppInstalledAction.class, "", e);
            }
        }
        JSONObject resultJson = new JSONObject();
        try {
            // Success is set before the put, so the result reports success even if writing the
            // field fails.
            cordovaResult.setSuccess(true);
            // Encoded as the strings "1" and "0", not as a JSON boolean.
            resultJson.put("isInstalled", isInstalled ? "1" : "0");
        } catch (JSONException e) {
            LogUtils.errorWithCaller(VCSPIsAppInstalledAction.class, "", e);
        }
        cordovaResult.setJsonData(resultJson);
        LogUtils.infoWithTag("VCSPCordovaResult", "action: VCSPIsAppInstalledAction, output: " + resultJson.toString());

        return cordovaResult;
    }
}
