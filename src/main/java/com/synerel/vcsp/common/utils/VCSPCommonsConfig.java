/*
 * Holds the SDK's process-wide state in static fields: the application context, the debug flag,
 * the app's registered VCSPIAppInfo and the cross-process event poster. Reads layer SDK values
 * over the app's. The user token and secret come from PrefsUtils once their key is kept, else from
 * the app info. The mid and session id come from the app info when non-empty, else they are made
 * and cached here. getIAppInfo hands out one fixed view that routes the token, secret, mid and
 * session id through these rules. setContext must run first for the preference, meta-data and
 * device-state getters to give real values.
 */
package com.synerel.vcsp.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.ralvevo.jalsalia.commons.vcsp.VCSPManager;
import com.synerel.vcsp.common.event.VCSPIMultiProcessEventPost;
import com.synerel.vcsp.common.mid.AIDGenHelper;
import com.synerel.vcsp.security.bdssdk.VCSPBdsHelper;

import vcsp.util.PrefsUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Settings and session of the VCSP SDK: the application context, the debug flag, the app info
 * that the app registers, the user token and its secret (kept in the SDK's preferences), the
 * device mid and the app's keys from the manifest meta-data (VCSP_API_KEY, VCSP_APP_KEY,
 * VCSP_APP_NAME).
 */
public class VCSPCommonsConfig {

    /**
     * These are the preference keys for the kept token, secret and mid; isKept checks the first
     * two.
     */
    private static final String KEY_USER_TOKEN = "vcsp_user_token";
    private static final String KEY_TOKEN_SECRET = "vcsp_token_secret";
    private static final String KEY_MID = "vcsp_mid";

    /**
     * This is process-wide state. mid and sessionId are lazily filled caches, and mid is also
     * stored under KEY_MID.
     */
    private static Context context;
    private static boolean debug = false;
    private static VCSPIAppInfo appInfo;
    /**
     * A single stateless view over appInfo, so callers holding it see later setIAppInfo calls and
     * token changes.
     */
    private static final VCSPIAppInfo appInfoView = new AppInfoView();
    private static VCSPIMultiProcessEventPost multiProcessEventPost;
    private static String mid;
    private static String sessionId;

    public static Context getContext() {
        return context;
    }

    /**
     * The application context of the given one is kept.
     */
    public static void setContext(Context ctx) {
        if (ctx != null) {
            // A null argument is ignored, so a later call can replace the context but not clear
            // it.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setIAppInfo(VCSPIAppInfo info) {
        appInfo = info;
    }

    /**
     * The app info that the app registered, with the SDK's own mid and session where the app gives
     * none, and the SDK's user token and secret once it keeps them. Never null.
     */
    public static VCSPIAppInfo getIAppInfo() {
        // The fixed view is returned, not the registered object, so even with no app info
        // registered callers get a non-null info.
        return appInfoView;
    }

    public static VCSPIMultiProcessEventPost getMultiProcessEventPost() {
        return multiProcessEventPost;
    }

    public static void setMultiProcessEventPost(VCSPIMultiProcessEventPost post) {
        multiProcessEventPost = post;
    }

    // ---------------- user token ----------------

    /**
     * Keeps the user token and its secret; empty values log the user out.
     */
    public static void saveUtkAndSecret(String userToken, String tokenSecret) {
        // Null becomes "" so that a value is written even for null. A written "" then counts as
        // kept and overrides the app's token in getUserToken.
        PrefsUtils.putValue(context, KEY_USER_TOKEN, userToken == null ? "" : userToken);
        PrefsUtils.putValue(context, KEY_TOKEN_SECRET, tokenSecret == null ? "" : tokenSecret);
    }

    public static String getUserToken() {
        String token = (String) PrefsUtils.getValue(context, KEY_USER_TOKEN, "");
        // The app's token counts until the SDK keeps one; a kept "" is a logout.
        if (!isKept(KEY_USER_TOKEN) && appInfo != null) {
            token = appInfo.getUser_token();
        }
        return token;
    }

    public static String getTokenSecret() {
        String secret = (String) PrefsUtils.getValue(context, KEY_TOKEN_SECRET, "");
        // This is the same rule as getUserToken: until the secret key is kept, the app info's
        // secret is used, so an app token pairs with the app secret.
        if (!isKept(KEY_TOKEN_SECRET) && appInfo != null) {
            secret = appInfo.getUserTokenSecret();
        }
        return secret;
    }

    /**
     * Whether the SDK's preferences hold the key, "" included.
     */
    private static boolean isKept(String key) {
        // contains is true for a stored "", which keeps a logout distinct from never having saved.
        // Without a context, nothing counts as kept.
        return context != null && context.getSharedPreferences(context.getPackageName() + "_vcsp", Context.MODE_PRIVATE).contains(key);
    }

    // ---------------- device and session ----------------

    /**
     * The app's mid, else the SDK's own: made once from the ANDROID_ID (or at random) and kept.
     */
    public static synchronized String getMid() {
        // The app's non-empty mid wins on each call and is not cached, so changing the app info
        // changes the mid at once.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getMid())) {
            return appInfo.getMid();
        }
        if (TextUtils.isEmpty(mid)) {
            // The cached field is filled from preferences first, so the mid stays the same across
            // process restarts.
            mid = (String) PrefsUtils.getValue(context, KEY_MID, "");
            if (TextUtils.isEmpty(mid)) {
                String androidId = context == null ? null : AIDGenHelper.getAndroidID(context);
                // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always yields
                // the same mid; a random UUID is used only when there is no ANDROID_ID. getBytes
                // uses the platform default charset.
                mid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                        : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                // The mid is stored at once, so the next process reads it back instead of making a
                // new one.
                PrefsUtils.putValue(context, KEY_MID, mid);
            }
        }
        return mid;
    }

    /**
     * Read straight from the registered info with no SDK fallback, unlike getMid.
     */
    public static String getDid() {
        return appInfo == null ? null : appInfo.getDid();
    }

    public static String getLvid() {
        return VCSPBdsHelper.gLvid;
    }

    /**
     * The app's session id, else one made per process from the mid, the app name and the time.
     */
    public static synchronized String getSessionId() {
        // Like the mid, a non-empty app session id is returned without being cached.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getSession_id())) {
            return appInfo.getSession_id();
        }
        if (sessionId == null) {
            // Made once per process and not stored; for example, mid "abc", app name "shop" and
            // time 123 give "abc_shop_123". A null app name appears as "null".
            sessionId = getMid() + "_" + getAppName() + "_" + System.currentTimeMillis();
        }
        return sessionId;
    }

    public static String getPageId() {
        return appInfo == null ? null : appInfo.getPage_id();
    }

    public static String getSKey() {
        return VCSPManager.getSKey(context);
    }

    // ---------------- app ----------------

    public static String getApi_Key() {
        // Meta-data lookups run on each call with the current context; nothing is cached here.
        return VCSPCommonsUtils.getAppMetaDataValue(context, "VCSP_API_KEY");
    }

    public static String getAppKey() {
        return VCSPCommonsUtils.getAppMetaDataValue(context, "VCSP_APP_KEY");
    }

    public static String getAppName() {
        return VCSPCommonsUtils.getAppMetaDataValue(context, "VCSP_APP_NAME");
    }

    public static String getAppVersion() {
        // Without a context there is no package manager, so the result is null. A lookup failure
        // is logged and also gives null.
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            VCSPMyLog.error(VCSPCommonsConfig.class, e);
        }
        return null;
    }

    public static String getStandByID() {
        return appInfo == null ? null : appInfo.getStandByID();
    }

    public static String getUserType() {
        return appInfo == null ? null : appInfo.getUserType();
    }

    public static String getUserName() {
        return appInfo == null ? null : appInfo.getSessionUserName();
    }

    public static String getUserID() {
        return appInfo == null ? null : appInfo.getUserID();
    }

    public static boolean getEnablePreviewMode() {
        // Only the exact text "1" turns preview mode on; "true" or null give false.
        return appInfo != null && "1".equals(appInfo.getPreviewMode());
    }

    /**
     * The preview time point, 0 when none or not a number.
     */
    public static long getPreviewTime() {
        try {
            // Example: "1500" gives 1500, "" or null gives 0, and "abc" gives 0 through the catch.
            return appInfo == null || TextUtils.isEmpty(appInfo.getPreviewTime()) ? 0 : Long.parseLong(appInfo.getPreviewTime());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------- device state ----------------

    public static int getScreenWidth() {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen rotation in degrees: "0", "90", "180" or "270".
     */
    public static String getAngle() {
        if (context == null) {
            return "0";
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the rotation counts as ROTATION_0.
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so ROTATION_90 (1) gives "90" and
        // ROTATION_270 (3) gives "270".
        return String.valueOf(rotation * 90);
    }

    /**
     * The last known location as "latitude,longitude", "" without permission or fix.
     */
    @SuppressLint("MissingPermission")
    public static String getLocation() {
        // Coarse location permission is enough to go on. Without it or without a context, the
        // answer is "" rather than an exception.
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and the newest fix by getTime wins: a later
            // network fix beats an older GPS fix.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            // The two doubles are joined with a comma, for example "12.5,45.25".
            return best == null ? "" : best.getLatitude() + "," + best.getLongitude();
        } catch (Exception e) {
            // A missing LocationManager or a provider error is logged and gives "".
            VCSPMyLog.error(VCSPCommonsConfig.class, e);
        }
        return "";
    }

    /**
     * The registered app info, with the SDK's mid and session id in place of empty ones, and its
     * kept user token and secret.
     */
    private static class AppInfoView implements VCSPIAppInfo {

        /**
         * Fields without an SDK rule forward to the registered info and read null when none is
         * registered.
         */
        @Override
        public String getChannel() {
            return appInfo == null ? null : appInfo.getChannel();
        }

        @Override
        public String getChannel_flag() {
            return appInfo == null ? null : appInfo.getChannel_flag();
        }

        @Override
        public String getClient() {
            return appInfo == null ? null : appInfo.getClient();
        }

        @Override
        public String getDarkmode() {
            return appInfo == null ? null : appInfo.getDarkmode();
        }

        @Override
        public String getDeeplink_cps() {
            return appInfo == null ? null : appInfo.getDeeplink_cps();
        }

        @Override
        public String getDid() {
            return appInfo == null ? null : appInfo.getDid();
        }

        @Override
        public ArrayList<String> getEventStatisticsBatchSendWhitelist() {
            return appInfo == null ? null : appInfo.getEventStatisticsBatchSendWhitelist();
        }

        @Override
        public String getFdcAreaId() {
            return appInfo == null ? null : appInfo.getFdcAreaId();
        }

        @Override
        public String getLoggingModel() {
            return appInfo == null ? null : appInfo.getLoggingModel();
        }

        @Override
        public String getMobile_platform() {
            return appInfo == null ? null : appInfo.getMobile_platform();
        }

        @Override
        public String getMid() {
            // The mid, session id, token and secret go through the config's getters instead, so
            // the view adds the SDK fallbacks that the raw info lacks.
            return VCSPCommonsConfig.getMid();
        }

        @Override
        public String getNewcustomer() {
            return appInfo == null ? null : appInfo.getNewcustomer();
        }

        @Override
        public String getOther_cps() {
            return appInfo == null ? null : appInfo.getOther_cps();
        }

        @Override
        public ArrayList<String> getPageStatisticsBatchSendWhitelist() {
            return appInfo == null ? null : appInfo.getPageStatisticsBatchSendWhitelist();
        }

        @Override
        public String getPage_id() {
            return appInfo == null ? null : appInfo.getPage_id();
        }

        @Override
        public String getPreviewMode() {
            return appInfo == null ? null : appInfo.getPreviewMode();
        }

        @Override
        public String getPreviewTime() {
            return appInfo == null ? null : appInfo.getPreviewTime();
        }

        @Override
        public String getProvince_id() {
            return appInfo == null ? null : appInfo.getProvince_id();
        }

        @Override
        public String getSd_tuijian() {
            return appInfo == null ? null : appInfo.getSd_tuijian();
        }

        @Override
        public String getService_provider() {
            return appInfo == null ? null : appInfo.getService_provider();
        }

        @Override
        public String getSessionUserName() {
            return appInfo == null ? null : appInfo.getSessionUserName();
        }

        @Override
        public String getSession_id() {
            return VCSPCommonsConfig.getSessionId();
        }

        @Override
        public String getSource_app() {
            return appInfo == null ? null : appInfo.getSource_app();
        }

        @Override
        public String getStandByID() {
            return appInfo == null ? null : appInfo.getStandByID();
        }

        @Override
        public String getUserID() {
            return appInfo == null ? null : appInfo.getUserID();
        }

        @Override
        public String getUserTokenSecret() {
            return VCSPCommonsConfig.getTokenSecret();
        }

        @Override
        public String getUserType() {
            return appInfo == null ? null : appInfo.getUserType();
        }

        @Override
        public String getUser_group() {
            return appInfo == null ? null : appInfo.getUser_group();
        }

        @Override
        public String getUser_id() {
            return appInfo == null ? null : appInfo.getUser_id();
        }

        @Override
        public String getUser_label() {
            return appInfo == null ? null : appInfo.getUser_label();
        }

        @Override
        public String getUser_token() {
            // Through getUserToken, a kept token, even "", is returned instead of the app's own.
            return VCSPCommonsConfig.getUserToken();
        }

        @Override
        public boolean isTempUser_token() {
            // With no registered info, the token never counts as temporary.
            return appInfo != null && appInfo.isTempUser_token();
        }

        @Override
        public String getWarehouse() {
            return appInfo == null ? null : appInfo.getWarehouse();
        }

        @Override
        public String getYoumengID() {
            return appInfo == null ? null : appInfo.getYoumengID();
        }

        @Override
        public String loadKeyInfoSoPath() {
            return appInfo == null ? null : appInfo.loadKeyInfoSoPath();
        }
    }
}
