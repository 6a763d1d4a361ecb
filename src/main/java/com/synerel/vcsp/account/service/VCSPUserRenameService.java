/*
 * Wraps the username-change endpoints of the mobile API as blocking POST calls: checking a new
 * name with or without the password, reading the change status, submitting the change, and
 * sending, resending and checking the SMS captcha. Each method fills a VCSPNetworkParam.Builder
 * with a URL, the POST flag and usually a form map tagged source_app=android_app. It then hands
 * the builder to the shared network service's doPost and returns the parsed VCSPRestResult. Any
 * exception from doPost propagates to the caller.
 */
package com.synerel.vcsp.account.service;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.account.model.VCSPCheckUsernameResult;
import com.synerel.vcsp.account.model.VCSPSendSmsResult;
import com.synerel.vcsp.account.model.VCSPStatusResult;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.ralvevo.jalsalia.commons.utils.Md5Util;
import com.synerel.vcsp.network.api.VCSPNetworkParam;
import com.synerel.vcsp.network.api.VCSPNetworkService;

import java.util.TreeMap;

public class VCSPUserRenameService {
    /**
     * Shared by all instances; it stays null until the first request, then holds the service
     * obtained from BaseSDK.
     */
    private static VCSPNetworkService sNetworkService;

    /**
     * BaseSDK.getMapiNetworkService is called only while the cached field is null, so a null
     * return would be looked up again on the next call.
     */
    private static VCSPNetworkService getNetService() {
        if (null == sNetworkService) {
            sNetworkService = BaseSDK.getMapiNetworkService();
        }
        return sNetworkService;
    }

    /**
     * 检查用户名
     * @param username
     * @param pid
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPCheckUsernameResult> checkUsername(String username, String pid) throws Exception {
        // Each call builds a fresh Builder, so no request state is shared between calls apart from
        // the cached network service.
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/check_username");
        builder.isPost(true);
        // TreeMap keeps the form fields in key order, for example pid, source_app, username,
        // whatever the insertion order.
        TreeMap<String, String> bodyDataMap = new TreeMap<>();
        bodyDataMap.put("source_app", "android_app");
        bodyDataMap.put("username", username);
        bodyDataMap.put("pid", pid);

        builder.bodyDataMap(bodyDataMap);
        // The anonymous TypeToken subclass keeps the generic result type at runtime so the parser
        // can fill data with VCSPCheckUsernameResult; the raw cast then relies on doPost returning
        // a VCSPRestResult.
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPCheckUsernameResult>>() {
                }.getType());
    }

    /**
     * 密码校验
     *
     * @param username
     * @param password
     * @param pid
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPCheckUsernameResult> checkUsernamePassword(String username, String password, String pid) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/check_username_pwd");
        builder.isPost(true);
        TreeMap<String, String> bodyDataMap = new TreeMap<>();
        bodyDataMap.put("source_app", "android_app");
        bodyDataMap.put("username", username);
        // The password is sent as an MD5 sum of its bytes in the platform default charset, not as
        // plain text; a null password throws NullPointerException here before any request is made.
        bodyDataMap.put("password", Md5Util.makeMd5Sum(password.getBytes()));
        bodyDataMap.put("pid", pid);

        builder.bodyDataMap(bodyDataMap);
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPCheckUsernameResult>>() {
                }.getType());
    }


    /**
     * 获取用户修改用户名 的状态
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPStatusResult> getUsernameStatus() throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        // VCSPStatusResult, the result type here, is also returned by both modify calls.
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/check_status");
        builder.isPost(true);

        // No body map is set, so unlike the other calls this request carries no source_app field.
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPStatusResult>>() {
                }.getType());
    }


    /**
     * 无密码修改用户名时 提交
     * @param username
     * @param pid
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPStatusResult> modifyUsername(String username, String pid) throws Exception {
        // Same fields as checkUsername, but posted to modify_username, so this call submits the
        // change rather than only checking it.
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/modify_username");
        builder.isPost(true);
        TreeMap<String, String> bodyDataMap = new TreeMap<>();
        bodyDataMap.put("source_app", "android_app");
        bodyDataMap.put("username", username);
        bodyDataMap.put("pid", pid);

        builder.bodyDataMap(bodyDataMap);
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPStatusResult>>() {
                }.getType());
    }

    /**
     * 有密码修改用户名 提交
     * @param username
     * @param pwd
     * @param pid
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPStatusResult> modifyUsernamePassword(String username,
                                                                   String pwd, String pid) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/modify_username_pwd");
        builder.isPost(true);
        TreeMap<String, String> bodyDataMap = new TreeMap<>();
        bodyDataMap.put("source_app", "android_app");
        bodyDataMap.put("username", username);
        // Hashed the same way as in checkUsernamePassword, so both calls send matching password
        // values for the same input.
        bodyDataMap.put("password", Md5Util.makeMd5Sum(pwd.getBytes()));
        bodyDataMap.put("pid", pid);
        builder.bodyDataMap(bodyDataMap);
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPStatusResult>>() {
                }.getType());
    }


    /**
     * 修改用户名发送验证短信 重发短信接口
     * @param pid
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPSendSmsResult> resendSms(String pid) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/get_sms_captcha");
        builder.isPost(true);
        TreeMap<String, String> bodyDataMap = new TreeMap<>();
        bodyDataMap.put("source_app", "android_app");
        // Only the pid is added beyond source_app; no username is sent.
        bodyDataMap.put("pid", pid);

        builder.bodyDataMap(bodyDataMap);
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPSendSmsResult>>() {
                }.getType());
    }

    /**
     * 修改用户名校验短信验证码
     * @param captcha
     * @param pid
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPSendSmsResult> usernameCheckSms(String captcha, String pid) throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        // The check_captcha result uses the same VCSPSendSmsResult type as the two send calls.
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/check_captcha");
        builder.isPost(true);
        TreeMap<String, String> bodyDataMap = new TreeMap<>();
        bodyDataMap.put("source_app", "android_app");
        bodyDataMap.put("pid", pid);
        // The captcha is sent as entered, with no hashing, next to the pid.
        bodyDataMap.put("captcha", captcha);

        builder.bodyDataMap(bodyDataMap);
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPSendSmsResult>>() {
                }.getType());
    }

    /**
     * 修改用户名发送验证短信
     * 注意：该方法不存储用户登录相关信息。
     * @return
     * @throws Exception
     */
    public VCSPRestResult<VCSPSendSmsResult> usernameSendSms() throws Exception {
        VCSPNetworkParam.Builder builder = new VCSPNetworkParam.Builder();
        builder.url("https://mapi.shop.example/mobile/rest/user/vcsp/account/rebuild/check_send_sms");
        builder.isPost(true);
        TreeMap<String, String> bodyDataMap = new TreeMap<>();
        // Sends only source_app, with no pid or username.
        bodyDataMap.put("source_app", "android_app");
        builder.bodyDataMap(bodyDataMap);
        return (VCSPRestResult) getNetService().doPost(new VCSPNetworkParam(builder),
                new TypeToken<VCSPRestResult<VCSPSendSmsResult>>() {
                }.getType());
    }
}
