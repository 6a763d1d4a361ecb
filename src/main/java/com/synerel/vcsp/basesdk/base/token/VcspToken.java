/*
 * Caches one access token in a static field backed by storage under "vcsp_token", and refreshes it
 * from the network through one lazily built request executor. checkLocalToken is the entry point:
 * it reports success at once when a token is cached or stored, and otherwise fetches one on a
 * background task. updateToken can throttle refreshes to one per minute through the shared
 * lastTimestamp. The token, the timestamp and the executor are static, so they are shared across
 * the process.
 */
package com.synerel.vcsp.basesdk.base.token;

import android.content.Context;
import android.text.TextUtils;

import app.network.NetworkRequest;
import app.network.RequestExecutor;
import app.storage.StorageManager;

import bolts.Task;

import com.google.gson.reflect.TypeToken;
import com.synerel.vcsp.basesdk.config.network.timeout.AppNetworkTimeoutUtil;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponseResult;

import vcsp.env.AppEnv;

import vcsp.util.JsonUtils2;
import vcsp.util.LogUtils2;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

public class VcspToken {
    private static String sToken;
    private static long lastTimestamp = 0;
    /**
     * Captured once at class load, so AppEnv must provide its storage service before this class is
     * first touched.
     */
    private static StorageManager storageService = AppEnv.getStorageService();
    private static volatile RequestExecutor tokenNetworkService;

    /**
     * The callback of token
     */
    public interface TokenCallback {
        void onResult(boolean success);
    }

    /**
     * The class lock is released before the background task runs; that task then takes the same
     * lock again inside updateToken. With a token present, the callback runs on the caller's
     * thread. Without one, it runs on a background thread, and the fetch skips the interval check.
     */
    public static synchronized void checkLocalToken(final Context ctx, final TokenCallback callback) {
        // 获取token值
        String token = getToken(ctx);
        if (TextUtils.isEmpty(token)) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    boolean ret = updateToken(ctx, false);
                    callback.onResult(ret);
                    return null;
                }
            });
        } else {
            callback.onResult(true);
        }
    }

    private static NetworkRequest getNetworkParam(Context context) {
        NetworkRequest.Builder build = new NetworkRequest.Builder();
        int timeoutS = AppNetworkTimeoutUtil.getTimeoutTime(context, AppNetworkTimeoutUtil.TIMEOUT_TYPE_API);
        // Allows one retry and uses the timeout configured for API requests.
        build.setRetryCount(1).setTimeout(timeoutS);
        return build.build();
    }

    public static String getToken(Context context) {
        // Storage is read only while the cached value is null or empty, so an empty stored token
        // causes a storage read on every call.
        if (TextUtils.isEmpty(sToken)) {
            try {
                sToken = storageService.read(context, "vcsp_token", String.class);
            } catch (Exception e) {
                LogUtils2.error(VcspToken.class, e.toString());
            }
        }
        // Returns an empty string instead of null, which lets callers test with TextUtils.isEmpty.
        return sToken != null ? sToken : "";
    }

    /**
     * Not synchronized itself; it is called only from the synchronized updateToken. The timestamp
     * moves only when a refresh is allowed. For example, with lastTimestamp at 100000, a call at
     * 130000 gives 30000 ≤ 60000 and returns false. A later call at 170000 gives 70000 and returns
     * true, setting the timestamp to 170000.
     */
    private static boolean isNeedUpdate(long newTimestamp) {
        final long OFFSET = 60 * 1000L;
        boolean bool = (newTimestamp - lastTimestamp) > OFFSET;
        if (bool) {
            lastTimestamp = newTimestamp;
        }
        return bool;
    }

    public static void setToken(Context context, String token) {
        sToken = token;
        storageService.write(context, "vcsp_token", token);
    }

    public static synchronized boolean updateToken(Context ctx, boolean isNeedCheckInterval) {
        // The interval is recorded before the request is made, so a failed refresh still blocks
        // the next checked refresh for a minute.
        if (isNeedCheckInterval && !isNeedUpdate(System.currentTimeMillis())) {
            return false;
        }
        try {
            String response = getTokenNetworkService(ctx.getApplicationContext()).fetchByUrl("https://token-api.example/token/getTokenByFP");
            Type type = new TypeToken<VCSPNetworkResponseResult<TokenModelVCSP>>() {}.getType();
            VCSPNetworkResponseResult<TokenModelVCSP> result = (VCSPNetworkResponseResult<TokenModelVCSP>) JsonUtils2.fromJsonType(response, type);
            // Success needs only a non-null data object; its vcspToken value is stored as
            // received, even if it is null.
            if (result != null && result.data != null) {
                VcspToken.setToken(ctx, result.data.vcspToken);
                LogUtils2.debug(VcspToken.class, "update token successful");
                return true;
            } else {
                LogUtils2.debug(VcspToken.class, "update token failed , response = " + response);
            }
        } catch (Exception e) {
            LogUtils2.error(VcspToken.class, "update token failed");
            e.printStackTrace();
        }
        return false;
    }

    /*************************************网络请求相关******************************************/

    public static RequestExecutor getTokenNetworkService(Context context) {
        // Double-checked locking on a volatile field; the context from the first call builds the
        // executor, and contexts passed later are ignored.
        if (tokenNetworkService == null) {
            synchronized (VcspToken.class) {
                if (tokenNetworkService == null) {
                    tokenNetworkService = initTokenNetworkService(context);
                }
            }
        }
        return tokenNetworkService;
    }

    private static RequestExecutor initTokenNetworkService(Context context) {
        TokenRequest httpRequester = new TokenRequest(context, getNetworkParam(context));
        return new RequestExecutor(context, httpRequester);
    }


}
