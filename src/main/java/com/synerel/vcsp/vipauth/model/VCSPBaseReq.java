/*
 * Base for requests sent to the target app; toBundle writes the request type and the data string
 * into a Bundle under fixed keys.
 */
package com.synerel.vcsp.vipauth.model;

import android.os.Bundle;

public abstract class VCSPBaseReq {
    /**
     * (optional) 第三方app的pkg name
     */
    public static final String KEY_APP_PKG = "_jalsalia_opensdk_appPackage";

    /**
     * (optional) sdk版本号
     */
    public static final String KEY_SDK_VER = "_jalsalia_opensdk_sdkVersion";

    /**
     * (optional) 分配的app id
     */
    public static final String KEY_SDK_APPID = "_jalsalia_opensdk_appID";

    public static final String BASE_REQ_KEY_DATA = "_jalsalia_basereq_data";
    public static final String BASE_REQ_KEY_TYPE = "_jalsalia_basereq_type";

    public void toBundle(Bundle bundle) {
        // Stores getType(), not the public type field, so each subclass decides which type is
        // written.
        bundle.putInt(BASE_REQ_KEY_TYPE, getType());
        bundle.putString(BASE_REQ_KEY_DATA, data);
    }

    public String data;
    public int type;

    public abstract int getType();

    public abstract boolean checkArgs();

    /**
     * TYPE_OAUTH (1) is the request code that the activity result handler checks.
     */
    public interface Type {
        public static final int TYPE_UNKNOWN = 0;
        /*
         * 授权
         */
        public static final int TYPE_OAUTH = 1;
    }

}
