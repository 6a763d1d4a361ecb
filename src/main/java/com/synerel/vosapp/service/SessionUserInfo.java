package com.synerel.vosapp.service;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

/**
 * 用户信息
 */
public class SessionUserInfo extends KeepProguardModel {

    /**
     * Stays null unless assigned.
     */
    public String mobilePhone;//手机号

}
