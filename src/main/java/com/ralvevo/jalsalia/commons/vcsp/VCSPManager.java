/*
 * Wraps the VCSP security SDK: init starts the base SDK and reports success through a callback on
 * the main thread, while the other static methods fetch device identifiers, a cached skey and
 * request signatures. Signing goes through the public apiSign, which fills in the skey from
 * getSKey before delegating to the private overload. getParamMapFromUrl turns a URL query into the
 * sorted map that signing takes. State lives in two static fields, the cached skey and an init
 * flag that callers set through setInit.
 */
package com.ralvevo.jalsalia.commons.vcsp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.basesdk.base.keyinfo.KeyInfoFetcher;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPIAppInfo;
import com.synerel.vcsp.security.api.VCSPSecurityBasicService;

import java.net.URI;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * VCSP接入
 */
public class VCSPManager {

    /**
     * Assigned only in getSKey and shared by all callers; once it holds a non-empty value it is
     * returned without another lookup.
     */
    private static String sKey;
    private static boolean mInit;

    public interface IDataCallback {
        void onReceive(String data);
    }

    public interface IInitCallback {
        void onResult(boolean suc);
    }

    public static boolean getSwitch() {
        return true;
    }

    /**
     * The SDK's raw data string is forwarded to dataCallback, and a null callback silently drops
     * it.
     */
    public static void getDid(Context ctx, String api, final String businessKey, final IDataCallback dataCallback) {
        BaseSDK.getSecurityBasicService();
        VCSPSecurityBasicService.getDID(ctx, api, new VCSPSecurityBasicService.CallBackRequestData() {
            @Override
            public void call(String data) {
                if (dataCallback != null) {
                    dataCallback.onReceive(data);
                }
            }
        }, businessKey);
    }

    public static void getLvId(Context ctx, String api, final IDataCallback dataCallback) {
        BaseSDK.getSecurityBasicService();
        VCSPSecurityBasicService.getLVID(api, new VCSPSecurityBasicService.CallBackRequestData() {
            @Override
            public void call(String data) {
                if (dataCallback != null) {
                    dataCallback.onReceive(data);
                }
            }
        });
    }

    public static TreeMap<String, String> getParamMapFromUrl(String url) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        try {
            List<NameValuePair> pairs = URLEncodedUtils.parse(URI.create(url), "UTF-8");

            if (pairs != null) {
                for (NameValuePair nvp : pairs) {
                    if (nvp != null) {
                        String name = nvp.getName();
                        String value = nvp.getValue();

                        if (name != null) {
                            if (value == null) {
                                value = "";
                            }
                            params.put(name, value);
                        }
                    }
                }
            }

        } catch (Exception e) {
            MyLog.error(VCSPManager.class, e.getMessage());
        }
        return params;
    }

    /**
     * Only the first element of param is used, as the argument for reloading key info; with none
     * given, "" is passed.
     */
    public static String getSKey(Context ctx, String... param) {
        if (TextUtils.isEmpty(sKey)) {
            sKey = KeyInfoFetcher.getInfo(ctx, "skey");
            // An empty value or one starting with "KI " triggers one reload and a second lookup,
            // and whatever that returns is cached, so later calls retry only if it was empty.
            if (TextUtils.isEmpty(sKey) || sKey.startsWith("KI ")) {
                KeyInfoFetcher.loadKeyInfoSoWarp(param != null && param.length > 0 ? param[0] : "");
                sKey = KeyInfoFetcher.getInfo(ctx, "skey");
            }
        }
        return sKey;
    }

    public static String getSafeDeviceInfo(Context ctx) {
        BaseSDK.getSecurityBasicService();
        return VCSPSecurityBasicService.getDeviceInfo(ctx);
    }

    /**
     * The caller's map is changed in place: an absent or empty skey entry is filled from getSKey
     * before signing.
     */
    public static String apiSign(Context ctx, TreeMap<String, String> paramsMap, String businessKey, String urlPath) {
        if (paramsMap != null) {
            if (TextUtils.isEmpty(paramsMap.get("skey"))) {
                paramsMap.put("skey", getSKey(ctx));
            }
        }
        return apiSign(ctx, paramsMap, businessKey);
    }

    /**
     * Never throws; failures come back as strings prefixed "vcsp return empty sign :",
     * "Exception:" or "Throwable:", so callers must tell these apart from a real signature.
     */
    private static String apiSign(Context ctx, TreeMap<String, String> paramsMap, String businessKey) {
        try {
            // Sets the SDK context only when none is registered yet, keeping any context set
            // earlier by init.
            if (VCSPCommonsConfig.getContext() == null) {
                VCSPCommonsConfig.setContext(ctx);
            }
            String sign = VCSPSecurityBasicService.apiSign(ctx, paramsMap, businessKey);
            if (TextUtils.isEmpty(sign)) {
                return "vcsp return empty sign :" + sign;
            }
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception:" + e.getMessage();
        } catch (Throwable e) {
            e.printStackTrace();
            return "Throwable:" + e.getMessage();
        }
    }

    public static boolean isInit() {
        return mInit;
    }

    public static void setInit(boolean init) {
        mInit = init;
    }

    /**
     * A null appContext returns at once without calling callback.
     */
    public static void init(Context appContext, @NonNull VCSPIAppInfo vcspInfo, final IInitCallback callback, boolean isSkipVCSPBusinessKeyCheck) {
        if (appContext == null) {
            return;
        }

        VCSPCommonsConfig.setDebug(CommonsConfig.getInstance().isDebug());
        VCSPCommonsConfig.setContext(appContext);

        // The handler runs on the main looper, so callback fires on the UI thread; a message whose
        // what is 1 means success, any other code means failure, and returning true marks the
        // message handled.
        BaseSDK.start(appContext, vcspInfo, new Handler(appContext.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int code = msg.what;
                MyLog.debug(VCSPManager.class, "====vcsp handleMessage====" + code);

                if (1 == msg.what) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                return true;
            }
        }));
    }
}
