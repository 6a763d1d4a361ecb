package com.synerel.vcsp.basesdk.base;

import android.content.Context;
import android.os.Handler;

import com.synerel.vcsp.basesdk.base.keyinfo.KeyInfoFetcher;
import com.synerel.vcsp.basesdk.base.token.VcspToken;
import com.synerel.vcsp.basesdk.config.network.SdkNetworkServiceConfig;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPIAppInfo;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.image.impl.VCSPImageLoader;
import com.synerel.vcsp.network.api.VCSPNetworkService;
import com.synerel.vcsp.security.api.VCSPSecurityBasicService;
import com.synerel.vcsp.storage.api.VCSPStorageService;

/**
 * Entry of the VCSP SDK: start registers the app's context and info and makes sure an app token
 * (vcspToken) is there; the services are made on first use.
 */
public class BaseSDK {

    /** what of the start message: the SDK has its token */
    public static final int START_SUCCESS = 1;
    /** what of the start message: no token could be had */
    public static final int START_FAILED = 0;

    private static VCSPNetworkService mapiNetworkService;
    private static VCSPStorageService storageService;
    private static VCSPImageLoader imageService;

    /**
     * @param handler gets START_SUCCESS or START_FAILED once the token check is done (off the
     *                caller's thread when a token must be fetched); may be null
     */
    public static void start(Context context, VCSPIAppInfo appInfo, final Handler handler) {
        VCSPCommonsConfig.setContext(context);
        VCSPCommonsConfig.setIAppInfo(appInfo);
        if (appInfo != null) {
            KeyInfoFetcher.loadKeyInfoSoWarp(appInfo.loadKeyInfoSoPath());
        }
        VcspToken.checkLocalToken(VCSPCommonsConfig.getContext(), new VcspToken.TokenCallback() {
            @Override
            public void onResult(boolean success) {
                VCSPMyLog.info(BaseSDK.class, "start, token " + success);
                if (handler != null) {
                    handler.sendEmptyMessage(success ? START_SUCCESS : START_FAILED);
                }
            }
        });
    }

    public static VCSPSecurityBasicService getSecurityBasicService() {
        return VCSPSecurityBasicService.getInstance();
    }

    public static synchronized VCSPNetworkService getMapiNetworkService() {
        if (mapiNetworkService == null) {
            mapiNetworkService = new VCSPNetworkService(new SdkNetworkServiceConfig(VCSPCommonsConfig.getContext()));
        }
        return mapiNetworkService;
    }

    public static synchronized VCSPStorageService getStorageService() {
        if (storageService == null) {
            storageService = new VCSPStorageService();
        }
        return storageService;
    }

    public static synchronized VCSPImageLoader getImageService() {
        if (imageService == null) {
            imageService = new VCSPImageLoader();
        }
        return imageService;
    }
}
