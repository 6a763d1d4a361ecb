/*
 * Builds and sends account authentication requests covering SMS codes, challenge tokens, password
 * login, token exchange and account selection, and returns each server reply parsed into a typed
 * VCSPRestResult. Every method creates a NetworkRequest with a fixed endpoint and parsing enabled,
 * collects its string fields in a TreeMap, and passes the request to fetchParsed on the
 * RequestExecutor shared through getClient. Some methods hand the map to setHeaders and others to
 * setUrlParams. Password fields are only sent as MD5 hex digests. checkSmsAndAuthorize reads
 * processId and authScene from the VCSPQLoginSendSMSResult type that sendLoginSms returns.
 */
package vcsp.account.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPProtectLoginResult;
import com.synerel.vcsp.account.model.VCSPProtectLoginResultV2;
import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.common.model.VCSPFDSParam;
import com.synerel.vcsp.common.model.VCSPRestResult;

import app.network.NetworkRequest;
import app.network.RequestExecutor;
import vcsp.env.AppEnv;
import vcsp.util.AppInfo;
import vcsp.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class VcspAuthApi {
    /**
     * Shared by all instances once AppEnv returns a non-null executor; while it returns null, each
     * call asks again.
     */
    private static RequestExecutor client;

    private static RequestExecutor getClient() {
        if (client == null) {
            client = AppEnv.getRequestExecutor();
        }
        return client;
    }

    /**
     * Sends mobile, process id and challenge id and token through setHeaders; the contactPhone
     * argument travels under the auth_scene key.
     */
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> checkChallengeAndAuthorize(String mobile,
                                                                                     String processId,
                                                                                     String contactPhone,
                                                                                     String challengeId,
                                                                                     String challengeToken) throws Exception {
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.setUrl("https://mapi.appvipshop.com/vips-mobile/rest/auth/convenient/mobile/checkChallengeTokenAndAuth");
        requestBuilder.setParse(true);

        // TreeMap keeps the keys in sorted order, so fields reach the builder in the same order
        // whatever order they are put in.
        TreeMap<String, String> headParams = new TreeMap<>();
        headParams.put("mobile", mobile);
        headParams.put("process_id", processId);
        headParams.put("auth_scene", contactPhone);
        headParams.put("challenge_id", challengeId);
        headParams.put("challenge_token", challengeToken);

        requestBuilder.setHeaders(headParams);
        NetworkRequest request = new NetworkRequest(requestBuilder);
        // The anonymous TypeToken subclass keeps the full generic type available at runtime, which
        // a plain class literal would lose.
        return getClient().fetchParsed(request, new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }

    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> loginConvenientV2(String mobile,
                                                                            String processId,
                                                                            String authPassword,
                                                                            String contactPhone) throws Exception {
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.setUrl("https://mapi.appvipshop.com/vips-mobile/rest/auth/vcsp/convenient/mobile/login/v2");
        requestBuilder.setParse(true);

        TreeMap<String, String> headParams = new TreeMap<>();
        headParams.put("mobile", mobile);
        headParams.put("process_id", processId);
        // A null or empty authPassword sends neither pwd nor confirm_pwd; otherwise both carry the
        // same MD5 hex digest of the password's default-charset bytes.
        if (!TextUtils.isEmpty(authPassword)) {
            String md5Password = Md5Utils.md5Hex(authPassword.getBytes());
            headParams.put("pwd", md5Password);
            headParams.put("confirm_pwd", md5Password);
        }
        headParams.put("auth_scene", contactPhone);

        requestBuilder.setHeaders(headParams);
        NetworkRequest request = new NetworkRequest(requestBuilder);
        return getClient().fetchParsed(request, new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {
        }.getType());
    }

    /**
     * Follows the same setHeaders pattern, but with the camelCase keys challengeId, challengeToken
     * and processId.
     */
    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> exchangeLoginToken(String challengeId,
                                                                            String challengeToken, String processId) throws Exception {
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.setUrl("https://mapi.appvipshop.com/vips-mobile/rest/user/login/exchange_token/v2");
        requestBuilder.setParse(true);

        TreeMap<String, String> headParams = new TreeMap<>();
        headParams.put("challengeId", challengeId);
        headParams.put("challengeToken", challengeToken);
        headParams.put("processId", processId);

        requestBuilder.setHeaders(headParams);
        NetworkRequest request = new NetworkRequest(requestBuilder);
        return getClient().fetchParsed(request, new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {}.getType());
    }

    public VCSPRestResult<VCSPProtectLoginResultV2> loginByPassword(String loginName,
                                                                    String passWord, String sid, String captchaId,
                                                                    String ticket, String deviceData) throws Exception {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setUrl("https://mapi.appvipshop.com/vips-mobile/rest/auth/vcsp/login/loginbyloginname/v1");
        builder.setParse(true);
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("loginName", loginName);
        // passWord must be non-null, because getBytes on null throws NullPointerException before
        // any request is built; only its MD5 hex digest is sent.
        paramsMap.put("password", Md5Utils.md5Hex(passWord.getBytes()));
        paramsMap.put("sid", sid);
        paramsMap.put("captchaId", captchaId);
        paramsMap.put("device_data", deviceData);
        paramsMap.put("scene", "LOGIN_BY_PWD");
        // sceneData is a JSON object string holding the login name, e.g. {"login_name":"abc"}.
        Map<String, String> sceneDataMap = new HashMap<>();
        sceneDataMap.put("login_name", loginName);
        paramsMap.put("sceneData", new JSONObject(sceneDataMap).toString());
        // ticket is added only when non-null, whereas sendLoginSms always puts it.
        if (ticket != null) {
            paramsMap.put("ticket", ticket);
        }
        // These fields go to setUrlParams rather than setHeaders.
        builder.setUrlParams(paramsMap);
        NetworkRequest requst = new NetworkRequest(builder);
        return getClient().fetchParsed(requst, new TypeToken<VCSPRestResult<VCSPProtectLoginResultV2>>() {}.getType());
    }

    public VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> checkSmsAndAuthorize(String loginName,
                                                                              VCSPQLoginSendSMSResult smsResult, String verifyCode,
                                                                              boolean setLoginPwd, String password) throws Exception {
        NetworkRequest.Builder build = new NetworkRequest.Builder();
        build.setUrl("https://mapi.appvipshop.com/vips-mobile/rest/auth/vcsp/convenient/mobile/checksmsandauth/v3");
        build.setParse(true);
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", loginName);
        // smsResult must be non-null, since its processId and authScene fields are read directly.
        paramsMap.put("process_id", smsResult.processId);
        paramsMap.put("captcha_code", verifyCode);
        paramsMap.put("auth_scene", smsResult.authScene);
        // device_data is rebuilt on every call from the app context and the mobile number.
        paramsMap.put("device_data", new VCSPFDSParam(AppInfo.getContext(), loginName).toJsonString());
        // Three outcomes: setLoginPwd true sends need_password 0 plus the hashed password when one
        // is given; setLoginPwd false with an empty password sends need_password 0 alone;
        // setLoginPwd false with a non-empty password sends neither field.
        if (setLoginPwd) {// 有密码的时候设置登录密码
            paramsMap.put("need_password", "0");
            if (!TextUtils.isEmpty(password)) {
                paramsMap.put("password", Md5Utils.md5Hex(password.getBytes()));
            }
        } else if (TextUtils.isEmpty(password)) {
            paramsMap.put("need_password", "0");
        }
        build.setUrlParams(paramsMap);
        NetworkRequest requst = new NetworkRequest(build);
        return getClient().fetchParsed(requst, new TypeToken<VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>>() {}.getType());
    }

    public VCSPRestResult<VCSPQLoginSendSMSResult> sendLoginSms(String loginName, String sid,
                                                                  String captchaId, String ticket, String smsTicket) throws Exception {
        NetworkRequest.Builder build = new NetworkRequest.Builder();
        build.setUrl("https://mapi.appvipshop.com/vips-mobile/rest/auth/vcsp/convenient/mobile/sendsms/v3");
        build.setParse(true);
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", loginName);
        paramsMap.put("scene", "LOGIN_BY_CONVENIENT");
        Map<String, String> sceneDataMap = new HashMap<>();
        sceneDataMap.put("contact_phone", loginName);
        // sceneData repeats the mobile number as contact_phone inside a JSON string.
        paramsMap.put("sceneData", new JSONObject(sceneDataMap).toString());
        paramsMap.put("sid", sid);
        paramsMap.put("captchaId", captchaId);
        // ticket is put even when null, since TreeMap accepts null values; sms_ticket is added
        // only when non-empty.
        paramsMap.put("ticket", ticket);
        if (!TextUtils.isEmpty(smsTicket)) {
            paramsMap.put("sms_ticket", smsTicket);
        }
        paramsMap.put("device_data", new VCSPFDSParam(AppInfo.getContext(), loginName).toJsonString());
        build.setUrlParams(paramsMap);
        NetworkRequest requst = new NetworkRequest(build);
        return getClient().fetchParsed(requst, new TypeToken<VCSPRestResult<VCSPQLoginSendSMSResult>>() {}.getType());
    }

    /**
     * Sends processId and accountId through setHeaders and parses the reply as
     * VCSPProtectLoginResult rather than the V2 type that loginByPassword uses.
     */
    public VCSPRestResult<VCSPProtectLoginResult> selectAccount(String processId, String accountId) throws Exception {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setUrl("https://mapi.appvipshop.com/vips-mobile/rest/user/login/select_account");
        builder.setParse(true);
        TreeMap<String, String> headerParams = new TreeMap<>();
        headerParams.put("processId", processId);
        headerParams.put("accountId", accountId);
        builder.setHeaders(headerParams);
        NetworkRequest request = new NetworkRequest(builder);
        return getClient().fetchParsed(request, new TypeToken<VCSPRestResult<VCSPProtectLoginResult>>() {}.getType());
    }
}
