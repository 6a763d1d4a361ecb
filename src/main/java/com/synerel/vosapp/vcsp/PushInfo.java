/*
 * Supplies the vcsp push module with this app's push settings. The config comes from
 * SupplyChainPushConfig.getConfig, the callback is a new SupplyChainPushCallback on each call, and
 * the supplied Context is ignored.
 */
package com.synerel.vosapp.vcsp;

import android.content.Context;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.synerel.vcsp.push.api.VCSPIPushInfo;
import com.synerel.vcsp.push.api.PushCallback;
import com.synerel.vcsp.push.api.PushConfig;
import com.synerel.vosapp.supplychain.push.SupplyChainPushCallback;
import com.synerel.vosapp.supplychain.push.SupplyChainPushConfig;

/**
 * vcsp解决方案模块配置类
 */
public class PushInfo extends KeepProguardModel implements VCSPIPushInfo {
    /**
     * vcsp-push需要的Context
     */
    @Override
    public void setContext(Context context) {
    }

    /**
     * 返回push 配置
     */
    @Override
    public PushConfig getPushConfig() {
        return SupplyChainPushConfig.getConfig();
    }

    /**
     * 返回push 回调
     */
    @Override
    public PushCallback getPushCallback() {
        // A fresh instance is built per call, so callers do not share callback state through this
        // method.
        return new SupplyChainPushCallback();
    }
}
