/*
 * Keeps one CosXmlService per region in a static map, built with credentials taken from a
 * CosTokenModel.
 */
package com.synerel.vosapp.commons.logic.video.upload;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.synerel.vosapp.commons.logic.model.CosTokenModel;

import java.util.HashMap;
import java.util.Map;

public abstract class CosXmlServiceCache {

    private static final Map serviceCache = new HashMap();

    public static CosXmlService getService(Context context, String region, CosTokenModel tokenModel, boolean newSession) {

        // With newSession the region's entry is evicted first, so the given token is used. Without
        // it, a cached service keeps its old credentials and tokenModel is ignored.
        if (newSession) {
            serviceCache.remove(region);
        }

        CosXmlService cosXmlService = (CosXmlService) serviceCache.get(region);
        if (cosXmlService == null) {

            CosXmlServiceConfig serviceConfig = buildServiceConfig(region);
            SessionCredentialProvider credentialProvider = new SessionCredentialProvider(tokenModel);
            cosXmlService = new CosXmlService(context, serviceConfig, credentialProvider);
            serviceCache.put(region, cosXmlService);
        }
        return cosXmlService;
    }

    /**
     * HTTPS and debug output flip together: debug builds get a debuggable HTTP config, other
     * builds HTTPS.
     */
    private static CosXmlServiceConfig buildServiceConfig(String region) {
        return new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .setDebuggable(CommonsConfig.getInstance().isDebug())
                .isHttps((!CommonsConfig.getInstance().isDebug()))
                .builder();
    }

    /**
     * Copies the temporary id, key, session token and time window once, at construction.
     */
    public static class SessionCredentialProvider extends BasicLifecycleCredentialProvider {

        String secretId;
        String secretKey;
        String sessionToken;
        long expiredTime;
        long startTime;

        public SessionCredentialProvider(CosTokenModel tokenModel) {
            CosTokenModel.Credentials credentials = tokenModel.credentials;
            secretId = credentials.tmpSecretId;
            secretKey = credentials.tmpSecretKey;
            sessionToken = credentials.sessionToken;
            expiredTime = tokenModel.expiredTime;
            startTime = tokenModel.startTime;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() {
            // Returns the same copied values on every call; new credentials need a new provider,
            // which getService builds after newSession evicts the region.
            return new SessionQCloudCredentials(secretId, secretKey, sessionToken, startTime, expiredTime);
        }
    }
}
