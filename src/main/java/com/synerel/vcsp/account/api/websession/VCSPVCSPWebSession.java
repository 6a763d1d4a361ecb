/*
 * Fetches web session cookies for a user token on a bolts background thread and delivers them in
 * an Android Handler message. A stored copy is reused while it is younger than its shortened
 * lifetime and was saved for the same token. Otherwise the session is requested through
 * VCSPUserService and, when it has cookies, written to storage. The cache lives in four storage
 * keys, written by saveLocalSessionResult and read back by getLocalSessionResult.
 */
package com.synerel.vcsp.account.api.websession;

import bolts.Task;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.synerel.vcsp.account.service.VCSPUserService;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.common.model.VCSPSessionResult;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.storage.api.VCSPStorageService;


import java.util.concurrent.Callable;

/**
 *
 * WebSession SDK服务，获取webSession
 */

public class VCSPVCSPWebSession {
    private VCSPUserService userService;

    private VCSPStorageService storageService;
    public VCSPVCSPWebSession() {
        super();
        userService = new VCSPUserService();
        storageService = BaseSDK.getStorageService();
    }
    /**
     * 获取webSession
     *
     * @param usertoken   最新usertoken
     * @param username    用户名
     * @param nonce  nonce
     * @param resultHandler    Handler对象，存储返回的webSession结果
     */
    public void getSession(final String usertoken, final String username, final String nonce,
                           final Handler resultHandler) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The message is sent in every case; its obj stays null when no usable session was
                // found or an exception occurred.
                Message message = resultHandler.obtainMessage();
                try {

                    VCSPSessionResult result = getLocalSessionResult(usertoken);
                    // A cached result is not saved again, so the stored save time keeps counting
                    // from the first fetch.
                    boolean fromCache = result != null;
                    if(result == null) {
                        result = userService.getSessionResult(usertoken, username, nonce);
                    }
                    // A result is delivered or stored only if it has at least one cookie; an empty
                    // cookie list is treated like no result.
                    if (!VCSPSDKUtils.isNull(result) && !VCSPSDKUtils.isNull(result.cookies) && result.cookies.size() > 0) {
                        message.obj = result;
                        if (!fromCache) {
                            saveLocalSessionResult(result, usertoken);
                        }
                    }
                } catch (Exception e) {
                    VCSPMyLog.error(VCSPVCSPWebSession.class, e);
                }
                resultHandler.sendMessage(message);
                return null;
            }
        });
    }

    /**
     * 从本地获取webSession结果，在有效期内且usertoken一致时可以重复使用
     *
     * @param userToken
     *            最新usertoken
     */
    private VCSPSessionResult getLocalSessionResult(String userToken) {
        try {
            String cookie_usertoken = getStringValue("cookie_usertoken");
            long cookie_expireIn = getLongValue("cookie_expireIn");
            long cookie_time = getLongValue("cookie_time");
            // Times are seconds of SystemClock uptime, the same clock saveLocalSessionResult uses
            // when writing cookie_time; a save time after now was made before a reboot.
            long currentTime = SystemClock.uptimeMillis() / 1000;
            // All conditions must hold: a non-zero lifetime, a save time not after now, an age
            // below the lifetime, and a matching token. Example: saved at 1000 s with a stored
            // lifetime of 6000 s, a read at 6999 s reuses the copy (age 5999) while a read at 7000
            // s does not (age 6000).
            if (cookie_expireIn != 0 && currentTime >= cookie_time && ((currentTime - cookie_time) < cookie_expireIn) && !VCSPSDKUtils.isNull(cookie_usertoken) && cookie_usertoken.equals(userToken)) {
                VCSPSessionResult result = new VCSPSessionResult();
                result.expireIn = cookie_expireIn;
                // expireTime is filled with the local save time, not with a value from the server.
                result.expireTime = cookie_time;
                String cookie_value = getStringValue("cookie_value");
                result.cookies = JsonUtils.parseJson2List(cookie_value, VCSPSessionResult.Cookie.class);
                return result;
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPVCSPWebSession.class, e);
        }

        return null;
    }

    /**
     * 保存webSession结果到本地
     *
     * @param result
     *            服务器返回的webSession结果
     * @param userToken
     *            最新usertoken
     */
    private void saveLocalSessionResult(VCSPSessionResult result, String userToken) {
        try {
            // 保存 cookies
            String json = JsonUtils.parseObj2Json(result.cookies);
            setValue("cookie_value", json);

            // 保存 expireIn，提前半小时过期
            setValue("cookie_expireIn", result.expireIn - 30 * 60);

            // 保存 cookie_time
            long timestamp = SystemClock.uptimeMillis() / 1000;
            setValue("cookie_time", timestamp);

            // 保存 usertoken
            setValue("cookie_usertoken", userToken);
        } catch (Exception e) {
            VCSPMyLog.error(VCSPVCSPWebSession.class, e);
        }
    }

    /**
     * A missing key reads as 0, which getLocalSessionResult treats as having no cached lifetime.
     */
    private long getLongValue(String key) {
        Long value = storageService.getValueByKey(VCSPCommonsConfig.getContext(), key, Long.class);
        return value == null ? 0 : value;
    }

    /**
     * An absent value comes back as an empty string instead of null, so callers can use the result
     * without a null check.
     */
    private String getStringValue(String key) {
        String value = storageService.getValueByKey(VCSPCommonsConfig.getContext(), key,  String.class);
        return VCSPSDKUtils.isNull(value) ? "" : value;
    }

    private <T> void setValue(String key, T value) {
        storageService.setValueByKey(VCSPCommonsConfig.getContext(), key, value);
    }
}
