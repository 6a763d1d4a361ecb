/*
 * Builds and sends the account requests for login, registration, QR-code login, session cookies,
 * logout and wallet state. Most methods fill a TreeMap of parameters and hand it to a
 * VCSPNetworkParam.Builder as body data, eData or query pairs. They then call doPost or doGet on
 * one lazily fetched static network service, with a Gson TypeToken so the reply is parsed into the
 * declared result type. Passwords are replaced by Md5Util.makeMd5Sum of their bytes before
 * sending. Most methods return the parsed wrapper unchanged, while the QR-code and session methods
 * unwrap it and return null when their checks fail.
 */
package com.synerel.vcsp.account.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.account.model.VCSPCheckRegisterResult;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPGetQrCodeResult;
import com.synerel.vcsp.account.model.VCSPProtectLoginResult;
import com.synerel.vcsp.account.model.VCSPProtectLoginResultV2;
import com.synerel.vcsp.account.model.VCSPPullQrCodeInfoResult;
import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.account.model.VCSPSessionCookieReselt;
import com.synerel.vcsp.account.model.VCSPUserResult;
import com.synerel.vcsp.account.model.VCSPWalletStateResult;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.common.model.VCSPApiResponseObj;
import com.synerel.vcsp.common.model.VCSPBaseApiResponse;
import com.synerel.vcsp.common.model.VCSPFDSParam;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.model.VCSPSessionResult;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.ralvevo.jalsalia.commons.utils.Md5Util;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.network.api.VCSPNetworkParam;
import com.synerel.vcsp.network.api.VCSPNetworkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class VCSPUserService {

    /**
     * Static, so every instance of this class shares one network service, filled on first use by
     * getNetService.
     */
    private static VCSPNetworkService sNetworkService;

    /**
     * Asks BaseSDK for the service on the first call and reuses it afterwards; if BaseSDK returns
     * null, the lookup is simply repeated on the next call.
     */
    private static VCSPNetworkService getNetService() {
        if (sNetworkService == null) {
            sNetworkService = BaseSDK.getMapiNetworkService();
        }
        return sNetworkService;
    }

    /**
     * Sends the challenge id and token together with mobile, process id and scene as body data; a
     * TreeMap keeps the keys in alphabetical order.
     */
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> checkChallengeTokenAndAuth(String mobileNum, String processId, String authScene, String challengeId, String challengeToken) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/convenient/mobile/checkChallengeTokenAndAuth");
        builder.isPost(true);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("mobile", mobileNum);
        data.put("process_id", processId);
        data.put("auth_scene", authScene);
        data.put("challenge_id", challengeId);
        data.put("challenge_token", challengeToken);
        builder.bodyDataMap(data);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }

    /**
     * Unlike the other methods here, the password is optional: when verifyPwd is null or empty,
     * neither pwd nor confirm_pwd is sent.
     */
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> convenientCaptchaLogin(String mobile, String processId, String verifyPwd, String authScene) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/convenient/mobile/login/v2");
        builder.isPost(true);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("mobile", mobile);
        data.put("process_id", processId);
        // Starts empty and is only overwritten when a password is given; pwd and confirm_pwd then
        // carry the same digest.
        String verifyData = "";
        if (!TextUtils.isEmpty(verifyPwd)) {
            verifyData = Md5Util.makeMd5Sum(verifyPwd.getBytes());
            data.put("pwd", verifyData);
            data.put("confirm_pwd", verifyData);
        }
        data.put("auth_scene", authScene);
        builder.bodyDataMap(data);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }

    /**
     * The token travels as a single pair rather than a body map. The log line reads response.code
     * and response.msg, so it expects doPost to return a non-null response.
     */
    public VCSPBaseApiResponse doLogout(String user_token) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/user/vcsp/revoke_usertoken").pairs("user_token", user_token);
        VCSPBaseApiResponse response = getNetService().doPost(builder.build(), new TypeToken<VCSPApiResponseObj<VCSPBaseApiResponse>>() {
        }.getType());
        VCSPMyLog.info(getClass(), "doLogout:" + response.code + "-" + response.msg);
        return response;
    }

    /**
     * The keys here are camelCase (challengeId, processId), while checkChallengeTokenAndAuth sends
     * the same values under snake_case keys to another endpoint.
     */
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> exchangeTokenV2(String challengeId, String challengeToken, String processId) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/user/login/exchange_token/v2");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("challengeId", challengeId);
        postParams.put("challengeToken", challengeToken);
        postParams.put("processId", processId);
        builder.bodyDataMap(postParams);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }


    //检测用户是否注册
    public VCSPRestResult<VCSPCheckRegisterResult> getCheckRegisterMobile(String p, String sid, String captchaId, String ticket) throws Exception {
        // Checks whether a mobile number is already registered for the REGISTER_BY_PWD scene,
        // passing the same number both as mobile and inside sceneData.
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/register/checkregisteredmobile/v2");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("sid", sid);
        postParams.put("mobile", p);
        postParams.put("scene", "REGISTER_BY_PWD");
        // sceneData is sent as a JSON string; for a mobile "123" the field becomes
        // {"login_name":"123"}.
        Map<String, String> sceneData = new HashMap<>();
        sceneData.put("login_name", p);
        JSONObject jsonObject = new JSONObject(sceneData);
        postParams.put("sceneData", jsonObject.toString());
        // Both ticket and captcha_id are added only when ticket is non-empty, so a captchaId
        // without a ticket is dropped.
        if (!TextUtils.isEmpty(ticket)) {
            postParams.put("ticket", ticket);
            postParams.put("captcha_id", captchaId);
        }
        builder.bodyDataMap(postParams);
        return getNetService().doPost(builder.build(), new TypeToken<VCSPRestResult<VCSPCheckRegisterResult>>() {
        }.getType());
    }

    //校验短信验证码
    public VCSPRestResult<String> getCheckSmsCaptcha(String p, String captchaCode) throws Exception {
        // The phone value goes under the key pid, next to the code the user typed.
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/register/checksmscaptcha/v1");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("pid", p);
        postParams.put("captchaCode", captchaCode);
        builder.bodyDataMap(postParams);
        return getNetService().doPost(builder.build(), new TypeToken<VCSPRestResult<String>>() {
        }.getType());
    }

    /**
     * The request carries no parameters (the map stays empty) and is sent as a GET.
     */
    public VCSPGetQrCodeResult getQrCode() throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        TreeMap<String, String> params = new TreeMap<>();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/qrcode/get").pairs(params);
        VCSPApiResponseObj<VCSPGetQrCodeResult> response = getNetService().doGet(builder.build(), new TypeToken<VCSPApiResponseObj<VCSPGetQrCodeResult>>() {
        }.getType());
        VCSPGetQrCodeResult result = null;
        // Only a reply whose code is the string "1" yields data; a null reply or any other code
        // returns null.
        if (response != null && "1".equals(response.code)) {
            result = response.data;
        }
        return result;
    }

    /**
     * Null arguments become empty strings, so all three query pairs (user_token, username, nonce)
     * are always present.
     */
    public VCSPSessionResult getSessionResult(String token, String username, String nonece) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        TreeMap<String, String> params = new TreeMap<>();
        token = token == null ? "" : token;
        username = username == null ? "" : username;
        nonece = nonece == null ? "" : nonece;
        params.put("user_token", token);
        params.put("username", username);
        params.put("nonce", nonece);
        builder.url("https://api.example" + "/vips-mobile/rest/user/get_session/v1").pairs(params);
        VCSPApiResponseObj<VCSPSessionCookieReselt> response = getNetService().doGet(builder.build(), new TypeToken<VCSPApiResponseObj<VCSPSessionCookieReselt>>() {
        }.getType());
        VCSPSessionResult result = null;
        // Returns null unless the reply holds a non-empty domainCookies list.
        if (response != null && response.data != null && response.data.domainCookies != null && !response.data.domainCookies.isEmpty()) {
            ArrayList<VCSPSessionResult> domainCookies = response.data.domainCookies;
            VCSPSessionResult temp = new VCSPSessionResult();
            temp.cookies = new ArrayList<>();
            // Merge the cookies of all domains into one result
            for (VCSPSessionResult sResult : domainCookies) {
                // Entries with no cookies are skipped, and the expiry fields come from the last
                // entry that had cookies. For example, domain A with 2 cookies and expireIn 10,
                // then domain B with 1 cookie and expireIn 20, gives 3 cookies and expireIn 20. If
                // every entry is empty, the result is non-null with an empty cookie list.
                if (sResult.cookies != null && !sResult.cookies.isEmpty()) {
                    temp.cookies.addAll(sResult.cookies);
                    temp.expireIn = sResult.expireIn;
                    temp.expireTime = sResult.expireTime;
                }
            }
            result = temp;
        }
        return result;
    }

    /**
     * Requests an SMS code for registration, sending the phone value under pid.
     */
    public VCSPRestResult<VCSPCheckRegisterResult> getSmsCaptcha(String p) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/register/getsmscaptcha/v2");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("pid", p);
        builder.bodyDataMap(postParams);
        return getNetService().doPost(builder.build(), new TypeToken<VCSPRestResult<VCSPCheckRegisterResult>>() {
        }.getType());
    }

    public VCSPRestResult<VCSPWalletStateResult> getWalletPasswordState(boolean hasPendingPayment) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/wallet/bind_status/get");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        // With hasPendingPayment false, func is empty and the request body carries no parameters
        // at all.
        String func = hasPendingPayment ? "noPayMsg" : "";
        if (!TextUtils.isEmpty(func)) {
            postParams.put("func", func);
        }
        builder.bodyDataMap(postParams);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPWalletStateResult>>() {
        }.getType());
    }

    /**
     * Password login by login name: pwd must be non-null, since its bytes are hashed before the
     * map is filled.
     */
    public VCSPRestResult<VCSPProtectLoginResultV2> oauthLogin(String loginName, String pwd, String sid, String captchaId, String ticket, String deviceData) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/login/loginbyloginname/v1");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("loginName", loginName);
        pwd = Md5Util.makeMd5Sum(pwd.getBytes());
        postParams.put("password", pwd);
        postParams.put("sid", sid);
        postParams.put("captchaId", captchaId);
        postParams.put("device_data", deviceData);
        postParams.put("scene", "LOGIN_BY_PWD");
        Map<String, String> sceneData = new HashMap<>();
        sceneData.put("login_name", loginName);
        JSONObject jsonObject = new JSONObject(sceneData);
        postParams.put("sceneData", jsonObject.toString());
        // Any non-null ticket is sent, including an empty string; getCheckRegisterMobile also
        // skips empty tickets.
        if (ticket != null) {
            postParams.put("ticket", ticket);
        }
        // Parameters go through eDataMap rather than bodyDataMap, like the quick-login SMS methods
        // that also carry device_data.
        builder.eDataMap(postParams);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPProtectLoginResultV2>>() {
        }.getType());
    }

    /**
     * Registers the account for pid; password must be non-null, as its bytes are hashed before
     * sending.
     */
    public VCSPRestResult<VCSPUserResult> postAuthRegister(String pid, String password) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/register/register/v1");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("pid", pid);
        password = Md5Util.makeMd5Sum(password.getBytes());
        postParams.put("password", password);
        builder.bodyDataMap(postParams);
        return getNetService().doPost(builder.build(), new TypeToken<VCSPRestResult<VCSPUserResult>>() {
        }.getType());
    }

    /**
     * Same unwrapping as getQrCode: the info is returned only when the reply code is "1",
     * otherwise null.
     */
    public VCSPPullQrCodeInfoResult pullQrCodeInfo(String uuid) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuid", uuid);
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/qrcode/info").pairs(params);
        VCSPApiResponseObj<VCSPPullQrCodeInfoResult> response = getNetService().doGet(builder.build(), new TypeToken<VCSPApiResponseObj<VCSPPullQrCodeInfoResult>>() {
        }.getType());
        VCSPPullQrCodeInfoResult result = null;
        if (response != null && "1".equals(response.code)) {
            result = response.data;
        }
        return result;
    }

    //快速登录，短信登录确认
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> qLoginCheckSms(String mobile, VCSPQLoginSendSMSResult model, String smsCode, boolean needverifypwd, String verifyPwd) throws Exception {
        // model must be non-null, because processId and authScene are read from the result of
        // qLoginSendSms.
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/convenient/mobile/checksmsandauth/v3");
        builder.isPost(true);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("mobile", mobile);
        data.put("process_id", model.processId);
        data.put("captcha_code", smsCode);
        data.put("auth_scene", model.authScene);
        // The device data is built from the app context and the mobile number and sent as a JSON
        // string.
        VCSPFDSParam fdsParam = new VCSPFDSParam(VCSPCommonsConfig.getContext(), mobile);
        data.put("device_data", fdsParam.toJsonString());
        // When needverifypwd is true, need_password is always "0", and password is added if one is
        // given. When it is false, no password field is ever sent, and need_password is "0" only
        // if verifyPwd is empty. For example, false with "abc" sends neither key.
        if (needverifypwd) {  //强制设置密码
            data.put("need_password", "0");
            if (!TextUtils.isEmpty(verifyPwd)) {
                data.put("password", Md5Util.makeMd5Sum(verifyPwd.getBytes()));
            }
        } else {
            if (TextUtils.isEmpty(verifyPwd)) {
                data.put("need_password", "0");
            }
        }
        builder.eDataMap(data);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }

    //快速登录，发送短信获取验证码
    public VCSPRestResult<VCSPQLoginSendSMSResult> qLoginSendSms(String mobile, String sid, String captchaId, String ticket, String forbiddenAreaTicket) throws Exception {
        // sid, captchaId and ticket are put even when null, which a TreeMap accepts. sms_ticket is
        // added only for a non-empty forbiddenAreaTicket.
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/auth/vcsp/convenient/mobile/sendsms/v3");
        builder.isPost(true);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("mobile", mobile);
        data.put("scene", "LOGIN_BY_CONVENIENT");
        Map<String, String> sceneData = new HashMap<>();
        sceneData.put("contact_phone", mobile);
        JSONObject dataJsonObject = new JSONObject(sceneData);
        data.put("sceneData", dataJsonObject.toString());
        data.put("sid", sid);
        data.put("captchaId", captchaId);
        data.put("ticket", ticket);
        if (!TextUtils.isEmpty(forbiddenAreaTicket)) {
            data.put("sms_ticket", forbiddenAreaTicket);
        }
        VCSPFDSParam fdsParam = new VCSPFDSParam(VCSPCommonsConfig.getContext(), mobile);
        data.put("device_data", fdsParam.toJsonString());
        builder.eDataMap(data);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPQLoginSendSMSResult>>() {
        }.getType());

    }

    /**
     * Completes a login by posting the chosen accountId for the given processId as body data.
     */
    public VCSPRestResult<VCSPProtectLoginResult> selectAccount(String processId, String accountId) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://api.example" + "/vips-mobile/rest/user/login/select_account");
        builder.isPost(true);
        TreeMap<String, String> postParams = new TreeMap<>();
        postParams.put("processId", processId);
        postParams.put("accountId", accountId);
        builder.bodyDataMap(postParams);
        return getNetService().doPost(new VCSPNetworkParam(builder), new TypeToken<VCSPRestResult<VCSPProtectLoginResult>>() {
        }.getType());
    }
}
