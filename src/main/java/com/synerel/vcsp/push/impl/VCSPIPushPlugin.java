/*
 * Contract for push plugins that VCSPPushService loads, initialized with or without an account of
 * type T, which getPushAccount returns.
 */
package com.synerel.vcsp.push.impl;

import android.content.Context;

import com.synerel.vcsp.push.api.PushCallback;

/**
 * <p>描述：3方插件接口</p>
 */

public interface VCSPIPushPlugin<T> {

    /**
     *<b>方法描述：</b><br/>
     *带账号参数初始化
     *@param context
     *@return void
     */
    void init(Context context, T pushAccount, PushCallback pushCallback);

    void init(Context context, PushCallback pushCallback);


    T getPushAccount();


}
