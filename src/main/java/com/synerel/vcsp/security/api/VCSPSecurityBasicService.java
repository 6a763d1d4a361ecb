package com.synerel.vcsp.security.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.synerel.vcsp.KeyInfo;
import com.synerel.vcsp.common.mid.AIDGenHelper;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.commons.cordova.ui.VCSPDefaultCordovaActivity;
import com.synerel.vcsp.security.bdssdk.VCSPBdsHelper;
import com.synerel.vcsp.security.challenge.VCSPChallengeConfig;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The security service of the VCSP SDK: request signatures and the encrypted "edata" (both made by
 * the native keyinfo library, whose failure text stands where it can't be used), the device info,
 * the device ids from the security server, and the challenge page of a risky login.
 */
public class VCSPSecurityBasicService {

    private static final VCSPSecurityBasicService INSTANCE = new VCSPSecurityBasicService();
    private static OkHttpClient httpClient;

    public interface CallBackRequestData {
        void call(String data);
    }

    public static VCSPSecurityBasicService getInstance() {
        return INSTANCE;
    }

    /**
     * The api_sign of the parameters; the user's token secret takes part when the parameters
     * carry a user_token.
     */
    public static String apiSign(Context context, TreeMap<String, String> params, String tokenSecret) {
        if (params == null) {
            return null;
        }
        boolean hasToken = !TextUtils.isEmpty(params.get("user_token"));
        return KeyInfo.gs(context.getApplicationContext(), params, hasToken ? tokenSecret : null, false);
    }

    /**
     * The parameters as one encrypted text, for "edata".
     *
     * @param mode the cipher set, 0 for the default
     */
    public static String encryptedParams(Map<String, String> params, int mode) {
        Context context = VCSPCommonsConfig.getContext();
        return KeyInfo.es(context, new JSONObject(params == null ? new TreeMap<String, String>() : params).toString(), null, null, mode);
    }

    /**
     * The text encrypted with the given secret.
     */
    public static String encrypt(String data, String secret) {
        return KeyInfo.es(VCSPCommonsConfig.getContext(), data, secret, null, 0);
    }

    /**
     * The device facts that the security server keeps for a device, as JSON.
     */
    public static String getDeviceInfo(Context context) {
        TreeMap<String, String> info = new TreeMap<String, String>();
        info.put("mid", VCSPCommonsConfig.getMid());
        info.put("android_id", AIDGenHelper.getAndroidID(context));
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        info.put("screen", VCSPSDKUtils.getScreenWidth(context) + "*" + VCSPSDKUtils.getScreenHeight(context));
        info.put("network", VCSPSDKUtils.getNetWorkType(context));
        info.put("operator", VCSPSDKUtils.getService_Provider(context));
        return new Gson().toJson(info);
    }

    /**
     * Asks the security server at api for the device id of this device; the answer goes to the
     * callback ("" on failure), off the main thread.
     */
    public static void getDID(final Context context, final String api, final CallBackRequestData callback, final String businessKey) {
        TreeMap<String, String> form = new TreeMap<String, String>();
        form.put("did", businessKey == null ? "" : businessKey);
        form.put("dinfo", getDeviceInfo(context));
        post(api, form, callback, false);
    }

    /**
     * Asks the fingerprint server at api for the lvid of this device; it is kept in
     * VCSPBdsHelper.gLvid and goes to the callback ("" on failure).
     */
    public static void getLVID(String api, CallBackRequestData callback) {
        Context context = VCSPCommonsConfig.getContext();
        TreeMap<String, String> form = new TreeMap<String, String>();
        form.put("deviceInfo", context == null ? "" : getDeviceInfo(context));
        form.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        form.put("mid", VCSPCommonsConfig.getMid());
        post(api, form, callback, true);
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }

    private static void post(final String api, final TreeMap<String, String> form, final CallBackRequestData callback, final boolean isLvid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = "";
                try {
                    FormBody.Builder body = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : form.entrySet()) {
                        body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                    Response response = client().newCall(new Request.Builder().url(api).post(body.build()).build()).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        data = response.body().string();
                    }
                    response.close();
                    if (isLvid && !TextUtils.isEmpty(data)) {
                        String lvid = data;
                        try {
                            lvid = new JSONObject(data).optString("lvid", data);
                        } catch (Exception notJson) {
                            // the answer is the lvid itself
                        }
                        VCSPBdsHelper.gLvid = lvid;
                        data = lvid;
                    }
                } catch (Exception e) {
                    VCSPMyLog.error(VCSPSecurityBasicService.class, "request " + api, e);
                }
                if (callback != null) {
                    callback.call(data);
                }
            }
        }, "vcsp-security").start();
    }

    /**
     * Opens the challenge page in the H5 screen; the page reports its result through the
     * "security" plug-in (challengeSysResult).
     */
    public static void challenge(Context context, VCSPChallengeConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.challengeUrl)) {
            VCSPMyLog.error(VCSPSecurityBasicService.class, "challenge without page");
            return;
        }
        Uri.Builder url = Uri.parse(config.challengeUrl).buildUpon();
        if (!TextUtils.isEmpty(config.challengeId)) {
            url.appendQueryParameter("challengeId", config.challengeId);
        }
        if (!TextUtils.isEmpty(config.riskToken)) {
            url.appendQueryParameter("riskToken", config.riskToken);
        }
        Intent intent = new Intent(context, VCSPDefaultCordovaActivity.class);
        intent.putExtra(VCSPDefaultCordovaActivity.URL, url.build().toString());
        intent.putExtra(VCSPDefaultCordovaActivity.TITLE, "安全验证");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
