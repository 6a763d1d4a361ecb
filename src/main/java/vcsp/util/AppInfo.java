package vcsp.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.synerel.vcsp.common.event.VCSPIMultiProcessEventPost;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;

import app.eventbus.EventNotifier;

/**
 * The VCSP SDK's settings and session under the names that the app's request pipeline uses; the
 * values are those of VCSPCommonsConfig.
 */
public class AppInfo {

    public static void setApplication(Application application) {
        VCSPCommonsConfig.setContext(application);
    }

    public static Context getContext() {
        return VCSPCommonsConfig.getContext();
    }

    public static Context getAppContext() {
        return VCSPCommonsConfig.getContext();
    }

    public static boolean isDebug() {
        return VCSPCommonsConfig.isDebug();
    }

    public static void setDebug(boolean debug) {
        VCSPCommonsConfig.setDebug(debug);
    }

    /**
     * The app info that the app registered (never null).
     */
    public static VcspConfig getInstance() {
        return VCSPCommonsConfig.getIAppInfo();
    }

    public static VcspConfig getConfig() {
        return VCSPCommonsConfig.getIAppInfo();
    }

    public static VcspConfig getCommonParams() {
        return VCSPCommonsConfig.getIAppInfo();
    }

    public static VcspConfig getInfo() {
        return VCSPCommonsConfig.getIAppInfo();
    }

    public static VcspConfig getUserInfo() {
        return VCSPCommonsConfig.getIAppInfo();
    }

    /**
     * Keeps the user token and its secret after a login.
     */
    public static void setTokens(String userToken, String tokenSecret) {
        VCSPCommonsConfig.saveUtkAndSecret(userToken, tokenSecret);
    }

    /**
     * Replaces the user token and secret, "" for logged out.
     */
    public static void clearUserInfo(String userToken, String tokenSecret) {
        VCSPCommonsConfig.saveUtkAndSecret(userToken, tokenSecret);
    }

    /**
     * The user's token secret.
     */
    public static String getSecretKey() {
        return VCSPCommonsConfig.getTokenSecret();
    }

    /**
     * "1" with a user token, else "0".
     */
    public static String getLogin() {
        return TextUtils.isEmpty(VCSPCommonsConfig.getUserToken()) ? "0" : "1";
    }

    public static String getMid() {
        return VCSPCommonsConfig.getMid();
    }

    public static String getMarsCid() {
        return VCSPCommonsConfig.getMid();
    }

    public static String getDeviceId() {
        return VCSPCommonsConfig.getMid();
    }

    public static String getSessionId() {
        return VCSPCommonsConfig.getSessionId();
    }

    public static String getSession() {
        return VCSPCommonsConfig.getSessionId();
    }

    public static String getSkey() {
        return VCSPCommonsConfig.getSKey();
    }

    public static String getApiKey() {
        return VCSPCommonsConfig.getApi_Key();
    }

    public static String getAppKey() {
        return VCSPCommonsConfig.getAppKey();
    }

    public static String getVcspKey() {
        return VCSPCommonsConfig.getAppKey();
    }

    public static String getAppName() {
        return VCSPCommonsConfig.getAppName();
    }

    public static String getAppVersion() {
        return VCSPCommonsConfig.getAppVersion();
    }

    /**
     * The poster of events to the other process, null when none is registered.
     */
    public static EventNotifier getEventNotifier() {
        final VCSPIMultiProcessEventPost post = VCSPCommonsConfig.getMultiProcessEventPost();
        if (post == null) {
            return null;
        }
        return new EventNotifier() {
            @Override
            public void notifyEvent(Object obj, boolean flagDirectly) {
                post.notifyEvent(obj, flagDirectly);
            }
        };
    }
}
