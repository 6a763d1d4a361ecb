/*
 * Groups configuration into two nested holders, one for login and one for the home page. Both
 * outer fields start null, and every nested field starts null or false until it is assigned.
 */
package com.synerel.vosapp.commons.logic.model;

public class CommonConfigInfo {
    /**
     * 用户登录相关
     */
    public LoginConfInfo loginConfInfo;

    /**
     * 登录相关配置信息
     */
    public static class LoginConfInfo {
        /* 是否需要图形验证码 */
        public boolean needVerificationCode;
    }

    /**
     * 通用配置信息
     */
    public HomePageConfInfo homePageConfInfo;

    /**
     * 首页相关配置信息
     */
    public static class HomePageConfInfo {
        /* 待办事项，传给PC查询每个api能查询的最大数量
         * */
        public String userTodoItemLimit;
        /**
         * 客服入口H5地址
         */
        public String customServiceUrl;
    }
}
