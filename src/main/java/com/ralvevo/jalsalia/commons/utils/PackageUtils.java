package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

public class PackageUtils {

    public PackageUtils() {
    }

    /**
     * Returns the application versionName held by CommonsConfig
     */
    public static String getAppVersionName(Context context) {
        // The context is unused; the value always comes from CommonsConfig.
        return CommonsConfig.getInstance().getVersion_name();
    }

}
