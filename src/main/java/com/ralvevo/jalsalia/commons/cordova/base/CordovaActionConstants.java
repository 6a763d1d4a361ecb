/*
 * Action-name strings that pages pass to the bridge, grouped by area into storage cache, base app
 * information and logging, and UI actions.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

public class CordovaActionConstants {
    
    public static class h5cache {
        /**
         * These fields are public static but not final, so any code can reassign them, and they
         * cannot serve as switch case labels.
         */
        public static String ACTION_SAVE_WEB_CACHE = "saveH5Storage";
        public static String ACTION_LOAD_WEB_CACHE = "getH5Storage";
        public static String ACTION_DELETE_WEB_CACHE = "deleteH5Storage";
    }

    public static class base {
        public static String ACTION_CHECKSUPPORTAPI = "checkSupportApi";
        public static String ACTION_GETSUPPORTMODULE = "getSupportModule";
        public static String ACTION_GETAPPVERSION = "getAppVersion";
        public static String ACTION_GETMODULESUPPORTAPI = "getModuleSupportApi";
        public static String ACTION_GETPROTOCOLVERSION = "getProtocolVersion";
        public static String ACTION_GETAPPBASEINFO = "getAppBaseInfo";
        public static String ACTION_SWITCH_BRAND_SN = "switchBrandSn";
        public static String ACTION_SEND_PAGE_LOG = "sendPageLog";
        public static String ACTION_SEND_EVENT_LOG = "sendEventLog";
        public static String ACTION_GET_BRAND_SN = "getCurrentBrandSn";
        public static String ACTION_HTTPREQUEST = "httpRequest";
    }
    
    public static class ui {
        public static String ACTION_SET_NAV_BAR = "setNavbar";
        public static String ACTION_ENABLE_PULL_REFRESH = "enablePullRefresh";
    }
}
