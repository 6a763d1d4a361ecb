package vcsp.util;

import android.content.Context;
import android.os.Build;

import com.synerel.vcsp.common.utils.PluginFactory;
import com.synerel.vcsp.common.utils.VCSPCommonsUtils;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.security.api.VCSPSecurityBasicService;

import java.util.TreeMap;

/**
 * Helpers of the app's request pipeline: the plug-ins named in the manifest meta-data, the device
 * facts sent with requests, and the signature of a URL's parameters.
 */
public class RequestSigner {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProcessName(Context context) {
        return VCSPSDKUtils.getCurProcessName();
    }

    public static boolean isNetworkConnected(Context context) {
        return VCSPSDKUtils.isNetworkAvailable(context);
    }

    /**
     * @return the &lt;meta-data&gt; value under name (a plug-in's class name), null when none
     */
    public static String resolve(Context context, String name) {
        return VCSPCommonsUtils.getAppMetaDataValue(context, name);
    }

    /**
     * @return the plug-in class named in the meta-data under name, null when none or unknown
     */
    public static Class<?> findClass(Context context, String name) {
        String className = resolve(context, name);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils2.error(RequestSigner.class, "no class " + className);
            return null;
        }
    }

    /**
     * @return a new instance, null for a null class or one that can't be made
     */
    public static Object newInstance(Class<?> clazz) {
        return VCSPSDKUtils.createInstance(clazz);
    }

    /**
     * @param className the image download client's class (the image plug-in)
     */
    public static Object createHttpClient(String className) {
        return PluginFactory.instantiate(className);
    }

    /**
     * The query parameters of the URL, sorted, as they are signed.
     */
    public static TreeMap<String, String> getSignedParams(Context context, String url) {
        return VCSPCommonsUtils.getUrlParams(context, url);
    }

    /**
     * The api_sign of the URL's parameters.
     */
    public static String sign(Context context, String url) {
        return VCSPSecurityBasicService.apiSign(context, getSignedParams(context, url), null);
    }
}
