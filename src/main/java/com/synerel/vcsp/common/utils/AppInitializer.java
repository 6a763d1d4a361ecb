package com.synerel.vcsp.common.utils;

import android.content.Context;

/**
 * The context and the user of the VCSP push and login code; kept in VCSPCommonsConfig, so both
 * read the same values.
 */
public class AppInitializer {

    /**
     * Sets the context unless one is set already.
     */
    public static void init(Context context) {
        if (VCSPCommonsConfig.getContext() == null) {
            VCSPCommonsConfig.setContext(context);
        }
    }

    public static void setContext(Context context) {
        VCSPCommonsConfig.setContext(context);
    }

    public static Context getContext() {
        return VCSPCommonsConfig.getContext();
    }

    public static Context getAppContext() {
        return VCSPCommonsConfig.getContext();
    }

    /**
     * Replaces the user token and keeps the secret.
     */
    public static void setUserToken(String userToken) {
        VCSPCommonsConfig.saveUtkAndSecret(userToken, VCSPCommonsConfig.getTokenSecret());
    }

    /**
     * Replaces the token secret and keeps the user token.
     */
    public static void setTokenSecret(String tokenSecret) {
        VCSPCommonsConfig.saveUtkAndSecret(VCSPCommonsConfig.getUserToken(), tokenSecret);
    }

    /**
     * SupplyMainActivity clears the user with it; nothing here keeps a user id.
     */
    public static void setUserId(String id) {
    }
}
