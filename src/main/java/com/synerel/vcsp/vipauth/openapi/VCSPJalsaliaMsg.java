/*
 * Launches an explicit activity in the target app for a result. It copies the caller's bundle and
 * adds the caller's package name, SDK version and app id as extras. send logs and returns false
 * when the context or args is null, when either target name is empty, or when starting the
 * activity throws.
 */
package com.synerel.vcsp.vipauth.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class VCSPJalsaliaMsg {
    public static final String TAG = "VCSPJalsaliaMsg";


    public static boolean send(Activity context, Args args) {
        boolean result = false;

        if (context != null && args != null) {
            if (!TextUtils.isEmpty(args.targetPkgName) && !TextUtils.isEmpty(args.targetClassName)) {
                Intent intent = new Intent();
                intent.setClassName(args.targetPkgName, args.targetClassName);


                if (args.bundle != null) {
                    intent.putExtras(args.bundle);
                }
                // Added after the caller's bundle, so these three keys override any entries of the
                // same name in it; they match the KEY_ constants of VCSPBaseReq.
                intent.putExtra("_jalsalia_opensdk_appPackage", context.getPackageName());
                intent.putExtra("_jalsalia_opensdk_sdkVersion", args.version);
                intent.putExtra("_jalsalia_opensdk_appID", args.appId);
                try {
                    context.startActivityForResult(intent, args.reqCode);
                    result = true;
                } catch (Exception e) {
                    Log.e(TAG, "send fail, Exception = " + e.getMessage());
                    result = false;
                }
            } else {
                Log.e(TAG, "targetPkgName or targetClassName empty");
                result = false;
            }
        } else {
            Log.e(TAG, "send fail, invalid argument");
            result = false;
        }

        return result;
    }

    public static class Args {
        public String targetPkgName; //目标程序pkg，指向VipshopAPI应用名
        public String targetClassName; //目标程序activity，指向VipshopAPI界面名

        /**
         * Comes back as reqCode in the caller's onActivityResult.
         */
        public int reqCode;
        public Bundle bundle;

        public String appId; //申请应用时分配的APPID
        public String version; //接口的版本号
    }
}
