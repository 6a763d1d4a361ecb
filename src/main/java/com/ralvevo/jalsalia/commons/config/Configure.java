/*
 * Holds global static values: login and API strings, campaign ids, preference key names and a
 * status-bar height. It also keeps an application Context in a static field. All of these are
 * public, mutable statics, read and written directly without a getter.
 */
package com.ralvevo.jalsalia.commons.config;

import android.content.Context;

public class Configure {
    public static Configure instance;
    public static Context mContext;
    public static String VIP_LOGIN_KEY = "YOUR_VIP_LOGIN_KEY";
    public static String VIP_LOGIN_SECRET = "YOUR_VIP_LOGIN_SECRET";

    public static String MAPI_APP_NAME = "ivos_app_android";
    public static String MAPI_APP_KEY = "YOUR_MAPI_APP_KEY";

    public static String cpsId = "vos_offical";
    public static String cpsName= "jalsalia";

    public static final String CITY_VERSION = "city_new_version";
    public static final String SESSION_NICKNAME = "session_nickname";
    public static final String SESSION_USER_TOKEN = "session_user_token";
    public static final String USER_ID = "user_id";
    public static final String USER_LVID = "user_lvid";

    public static final String APP_UPGRADE_STATUS = "APP_UPGRADE_STATUS";
    public static final String APP_UPGRADE_PRE_VERSION_NAME = "APP_UPGRADE_PRE_VERSION_NAME";
    public static final String USER_SERVICE_TIME = "USER_SERVICE_TIME";
    /**
     * Starts at 0, and nothing in this class assigns it.
     */
    public static int statusBarHeight = 0;
    /**
     * Synchronized on the class. It stores the given context in mContext only while instance is
     * null, then returns instance exactly as the field holds it.
     */
    public static synchronized Configure getInstance(Context context) {
        if (instance == null) {
            synchronized (Configure.class) {
                mContext = context;
            }
        }
        return instance;
    }

}
