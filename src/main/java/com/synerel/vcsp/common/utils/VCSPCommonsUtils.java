package com.synerel.vcsp.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.TreeMap;

/**
 * Meta-data of the app's manifest and query parameters of URLs.
 */
public class VCSPCommonsUtils {

    /**
     * @return the &lt;meta-data&gt; value of the application under name, or null
     */
    public static String getAppMetaDataValue(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            VCSPMyLog.error(VCSPCommonsUtils.class, "getAppMetaDataValue " + name, e);
        }
        return null;
    }

    /**
     * The query parameters of the URL, sorted by name; a parameter without value maps to "".
     */
    public static TreeMap<String, String> getUrlParams(Context context, String url) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (url == null) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                params.put(name, value == null ? "" : value);
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPCommonsUtils.class, e);
        }
        return params;
    }
}
