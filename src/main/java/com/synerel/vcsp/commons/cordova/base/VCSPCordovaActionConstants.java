/*
 * Holds the action name strings, grouped by module into nested classes base, ui and security.
 * Going by the class comment, these are the calls the JavaScript side can make. Each field is
 * public static but not final, so it is not a compile-time constant and cannot be used as a switch
 * case label. Each value is the exact string compared as the action name, so renaming a value
 * changes which call it matches.
 */
package com.synerel.vcsp.commons.cordova.base;

/**
 * js 支持的 功能调用 实体类
 */
public class VCSPCordovaActionConstants
{
    /**
     * 系统基本功能模块
     */
    public static class base
    {
        /**复制到粘贴板*/
        public static String ACTION_COPY_2_CLIPBOARD = "copy2clipboard";

        /**判断应用是否安装*/
        public static String ACTION_CHECK_APP_INSTALLED = "isAppInstalled";

        /**跳转到外部浏览器*/
        public static String ACTION_GOTOEXTERNALBROWSER = "goToExternalBrowser";

        /**打开相机*/
        public static String ACTION_OPEN_CAMERA = "openCamera";

        /**注册监听*/
        public static String ACTION_REGISTERSERVICE = "registerService";

        /**
         * This entry carries no description. Its value is emitEvent.
         */
        public static String ACTION_EMITEVENT = "emitEvent";

        /**获取 base 信息*/
        public static String ACTION_GETAPPBASEINFO = "getAppBaseInfo";

        /**获取版本号*/
        public static String ACTION_GETAPPVERSION = "getAppVersion";

        /**获取模块下所有的 api */
        public static String ACTION_GETMODULESUPPORTAPI = "getModuleSupportApi";

        /**获取APP支持的所有模块*/
        public static String ACTION_GETSUPPORTMODULE  = "getSupportModule";
    }

    /**
     * UI 模块
     */
    public static class ui
    {
        /**显示 loading */
        public static String ACTION_SHOWLOADING = "showLoading";
        /**隐藏 loading */
        public static String ACTION_HIDELOADING = "hideLoading";
        /**打开toast*/
        public static String ACTION_SHOWTOAST = "showToast";
    }

    /**
     * security 安全 模块
     */
    public static class security
    {
        /**重新检验系统完整性*/
        public static String ACTION_CHALLENGESYSRESULT = "challengeSysResult";

    }


}
