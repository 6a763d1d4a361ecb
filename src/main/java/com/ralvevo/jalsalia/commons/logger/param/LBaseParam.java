/*
 * Common base for the log record classes. Its constructor stamps OS version, phone model and user
 * id from CommonsConfig, plus the device brand from Build. It also carries an untyped option
 * object that senders attach and routing code reads back.
 */
package com.ralvevo.jalsalia.commons.logger.param;

import android.os.Build;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

public class LBaseParam {
    public String mid;//用户id
    public String os = "Android";//字符串固定 Android
    /**
     * 安卓版本号
     */
    public String os_version;
    /**
     * 手机型号
     */
    public String phone_model;
    /**
     * 厂家
     */
    public String factory;
    /**
     * 地理位置
     */
    public String location;

    /**
     * 用户ID
     */
    public String vipruid;
    /**
     * api接口调用代码
     */
    public String api_key;
    /**
     * 客户端来源标识字符串 如"wap"
     */
    public String service;
    public String app_name;
    public String app_version;
    public String session_id;

    public String activity_endtime;

    public String activity_starttime;

    /**
     * Typed as Object; CpUserMonitor stores a CpOption here, which is later handed to
     * LogUtils.isBatch.
     */
    private Object option;


    public Object getOption() {
        return option;
    }

    public void setOption(Object option) {
        this.option = option;
    }

    /**
     * Runs implicitly for every subclass, but fills only these base-class fields.
     */
    public LBaseParam() {
        this.os_version = CommonsConfig.getInstance().getOsVersion();
        this.phone_model = CommonsConfig.getInstance().getPhoneModel();
        this.factory = Build.BRAND;
        this.vipruid = CommonsConfig.getInstance().getUserId();
    }
}
