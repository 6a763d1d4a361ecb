/*
 * Base for responses read back from the target app's result Bundle: an error code, an optional
 * message and a nested data Bundle.
 */
package com.synerel.vcsp.vipauth.model;

import android.os.Bundle;

public abstract class VCSPBaseResp {
    /**
     * 错误码
     */
    private final static String BASE_RESP_KEY_ERR_CODE = "_jalsalia_baseresp_errcode";

    /**
     * (optional) 错误提示字符串
     */
    private final static String BASE_RESP_KEY_ERR_MSG = "_jalsalia_baseresp_errmsg";

    private static final String BASE_RESP_KEY_DATA = "_jalsalia_baseresp_data";
    public int errCode;
    public String errMsg;
    public Bundle data;

    public void fromBundle(Bundle bundle) {
        // Missing keys read as 0 or null, so a Bundle without an error code yields ERR_EXCEPTION.
        errCode = bundle.getInt(BASE_RESP_KEY_ERR_CODE);
        errMsg = bundle.getString(BASE_RESP_KEY_ERR_MSG);
        data = bundle.getBundle(BASE_RESP_KEY_DATA);
    }

    /**
     * ERR_OK is 1, not 0, so the default value of a missing code is never taken for success.
     */
    public interface ErrCode {
        public final static int ERR_EXCEPTION = 0;
        public final static int ERR_OK = 1;
        public final static int ERR_USER_CANCEL = -1;
        public final static int ERR_PARAM = 10001;
        public final static int ERR_NETWORK = 12000;
    }
}
