package com.synerel.vcsp.common.utils;

import android.content.Context;

/**
 * Plug-ins named in the app's manifest: &lt;meta-data android:name="(plug-in)"
 * android:value="(class name)"/&gt;.
 */
public class PluginFactory {

    /**
     * @return the class name of the plug-in, null when the manifest names none
     */
    public static String resolvePlugin(Context context, String pluginName) {
        return VCSPCommonsUtils.getAppMetaDataValue(context, pluginName);
    }

    /**
     * @return a new instance of the class, null when the name is null or the class can't be made
     */
    public static Object instantiate(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtils.e(PluginFactory.class, "instantiate " + className, e);
        }
        return null;
    }
}
