/*
 * Mutable holder of the options passed to verify: a scene string, an untyped map of scene options,
 * a user token, and two display flags. Both flags default to false.
 */
package com.synerel.vcsp.captcha.api;

import java.util.Map;

/**
 * @description 请求验证配置数据模型
 */
public class VCSPVerificationConfig {
    //业务标识
    private String scene;
    //场景数据
    private Map sceneOption;
    //设备数据
    private String userToken;
    //case_I:false,打开验证码视图过程是否需要显示loading
    private boolean isShowLoading;
    //case_I:false,验证码视图是否跟随系统开启暗黑模式
    private boolean isDarkMode;

    public String getScene() {
        return scene;
    }

    /**
     * Raw Map, so keys and values are not type-checked.
     */
    public Map getSceneOption() {
        return sceneOption;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map are seen through the
     * getter.
     */
    public void setSceneOption(Map sceneOption) {
        this.sceneOption = sceneOption;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }
    /**
     * Setter and getter names drop the is prefix that the field keeps.
     */
    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }


    public boolean isDarkMode() {
        return isDarkMode;
    }
    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
    }
}
