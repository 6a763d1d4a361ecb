package com.synerel.vcsp.common.utils;

import android.content.Context;

/**
 * The app's manifest meta-data.
 */
public class MetaDataUtils {

    /**
     * @return the value under name, null when none
     */
    public static String getMetaData(Context context, String name) {
        return VCSPCommonsUtils.getAppMetaDataValue(context, name);
    }
}
