/*
 * Defines the request and response exchanged in the OAuth hand-off to the jalsalia app. A Req is
 * built with the host secret and its creation time. VCSPJalsaliaAPIImpl.handleOAuthReq validates
 * it with checkArgs, fills appSign, and only then writes it out with toBundle. A Resp pulls the
 * token fields out of the inherited data bundle in fromBundle, and its getters return them.
 */
package com.synerel.vcsp.vipauth.model.oauth;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.synerel.vcsp.vipauth.model.VCSPBaseReq;
import com.synerel.vcsp.vipauth.model.VCSPBaseResp;

/**
 * Request/response pair for the OAuth exchange. Req.getType() returns 1, the value that
 * VCSPJalsaliaAPIImpl.isSupport and request dispatch on.
 */
public final class VCSPOAuth {

    /**
     * Lowest installed versionCode of the jalsalia app for which isSupport reports OAuth as
     * available; for example, 2944 is rejected and 2945 is accepted.
     */
    public static final int MIN_VERSION_CODE = 2945;

    public static class Req extends VCSPBaseReq {
        private static final String TAG = "VCSPOAuth.Req";
        private static final int LENGTH_LIMIT = 1024;
        private static final String AUTH_REQ_KEY_SIGN = "_jalsalia_auth_sign";
        private static final String AUTH_REQ_KEY_TIMESTAMP = "_jalsalia_auth_timeStamp";

        public String appSign;
        public String appSecret;
        /**
         * Epoch milliseconds taken at construction. The same value is sent by toBundle and, as a
         * decimal string, fed to the native signer, so the signature and the bundle agree.
         */
        public long timeStamp;

        public Req(String appSecret) {
            this.appSecret = appSecret;
            this.timeStamp = System.currentTimeMillis();
        }

        @Override
        public boolean checkArgs() {
            // Only appSecret is checked, because appSign is still unset at this point and is
            // filled after this check passes; TextUtils.isEmpty rejects both null and "".
            if (TextUtils.isEmpty(appSecret)) {
                Log.e(TAG, "checkArgs fail, appSecret is empty");
                return false;
            }

            return true;
        }

        @Override
        public void toBundle(Bundle bundle) {
            // Base fields go in first, then the timestamp and signature; appSign must already be
            // set or a null string is stored under the sign key.
            super.toBundle(bundle);
            
            bundle.putLong(AUTH_REQ_KEY_TIMESTAMP, timeStamp);
            bundle.putString(AUTH_REQ_KEY_SIGN, appSign);
        }

        @Override
        public int getType() {
            // OAuth request type
            return 1;
        }

    }

    public static class Resp extends VCSPBaseResp {
        private static final String AUTH_RESP_ACCESS_TOKEN = "_jalsalia_auth_resp_accessToken";
        private static final String AUTH_RESP_ACCESS_TOKEN_SECRET = "_jalsalia_auth_resp_accessTokenSecret";
        private static final String AUTH_RESP_APP_CLIENT_ID = "_jalsalia_auth_resp_appClientId";
        private String accessToken;
        private String appClientId;
        private String accessTokenSecret;

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // When the inherited data bundle is null, the three fields keep whatever they held,
            // which is null on a fresh object; Bundle.getString also yields null for a missing
            // key.
            if (data != null){
                accessToken = data.getString(AUTH_RESP_ACCESS_TOKEN);
                appClientId = data.getString(AUTH_RESP_APP_CLIENT_ID);
                accessTokenSecret = data.getString(AUTH_RESP_ACCESS_TOKEN_SECRET);
            }
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAccessTokenSecret() {
            return accessTokenSecret;
        }

        public String getAppClientId() {
            return appClientId;
        }

        @Override
        public String toString() {
            String string = "Resp{" +
                    "errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'';
            // The token section is printed only when data is present, so a response without data
            // renders as just errCode and errMsg.
            if (null != data) {
                string += ", data= { " +
                        " accessToken='" + accessToken + '\'' +
                        ", appClientId='" + appClientId + '\'' +
                        ", accessTokenSecret='" + accessTokenSecret + '\'' +
                        '}';
            }
            string += '}';
            return string;
        }
    }
}
