/*
 * Sends the third-party (WeChat) login requests. tryThirdLogin posts the authorization code and
 * app id, and stores any parsed result in VCSPCommonData.thirdLoginResult for later steps.
 * bindthirdlogin links an account using a bindToken, and checkChallengeTokenAndAuth finishes a
 * challenge with an optional password. All three share one lazily fetched static network service
 * and parse replies through Gson TypeTokens.
 */
package com.synerel.vcsp.account.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.account.api.wechatLogin.VCSPCommonData;
import com.synerel.vcsp.account.event.VCSPBindThirdAccountEvent;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPThirdLoginResult;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.ralvevo.jalsalia.commons.utils.Md5Util;
import com.synerel.vcsp.network.api.VCSPNetworkParam;
import com.synerel.vcsp.network.api.VCSPNetworkService;

import java.util.TreeMap;

import org.json.JSONObject;

public class VCSPWeChatLoginService {

    public static final String CONVENIENT_MOBILE_SENDSMS = "/auth/convenient/mobile/sendSms";

    /**
     * Sent as the source field of tryThirdLogin.
     */
    private static final String SOURCE = "weixin_android";

    private static final String LOGIN_TYPE = "WEIXIN_WIRELESS";
    public static final String WX_LOGIN_LABEL = "WEIXIN";

    private static VCSPNetworkService sNetworkService;


    /**
     * Fetched from BaseSDK on first call and cached in the static field for every instance.
     */
    private static VCSPNetworkService getNetService() {
        if (sNetworkService == null) {
            sNetworkService = BaseSDK.getMapiNetworkService();
        }
        return sNetworkService;
    }

    /**
     * Posts pid, bindToken and user_token as body data and parses the reply like a login
     * authorization.
     */
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> bindthirdlogin(String pid, String bindToken, String userToken) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/thirdparty/bindthirdlogin/v1");
        builder.isPost(true);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("pid", pid);
        data.put("bindToken", bindToken);
        data.put("user_token", userToken);
        builder.bodyDataMap(data);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }

    /**
     * Differs from VCSPUserService.checkChallengeTokenAndAuth in endpoint, in using eDataMap, and
     * in the password handling below.
     */
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> checkChallengeTokenAndAuth(String mobileNum, String processId, boolean needverifypwd, String authScene, String verifyPwd, String challengeId, String challengeToken) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/convenient/mobile/checkchallengeandauth/v1");
        builder.isPost(true);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("mobile", mobileNum);
        data.put("process_id", processId);
        data.put("auth_scene", authScene);
        // When needverifypwd is false, neither need_password nor password is sent, whatever
        // verifyPwd holds.
        if (needverifypwd) {  //强制设置密码
            data.put("need_password", "0");
            if (!TextUtils.isEmpty(verifyPwd)) {
                data.put("password", Md5Util.makeMd5Sum(verifyPwd.getBytes()));
            }
        }
        data.put("challenge_id", challengeId);
        data.put("challenge_token", challengeToken);
        builder.eDataMap(data);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }

    /**
     * warpper must be non-null; loginType, code and appid are read from it.
     */
    public VCSPRestResult<VCSPThirdLoginResult> tryThirdLogin(VCSPBindThirdAccountEvent warpper) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/thirdparty/trythirdlogin/v1");
        builder.isPost(true);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("loginType", warpper.loginType);
        // code and appId are nested in one JSON string under the data key, not sent as separate
        // fields.
        JSONObject dataJsonObject = new JSONObject();
        dataJsonObject.put("code", warpper.code);
        dataJsonObject.put("appId", warpper.appid);
        data.put("data", dataJsonObject.toString());
        data.put("source", SOURCE);
        data.put("appKey", WX_LOGIN_LABEL);
        data.put("agentType", "CLIENT");
        data.put("source_app", "android");
        builder.bodyDataMap(data);
        VCSPRestResult<VCSPThirdLoginResult> result = getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPThirdLoginResult>>() {
        }.getType());
        // The shared result is replaced only when the reply parsed with data; otherwise any
        // earlier value stays in VCSPCommonData.
        if (result != null && result.data != null) {
            VCSPCommonData.thirdLoginResult = result.data;
        }
        return result;
    }
}
