package com.synerel.vosapp.supplychain.push;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.DeviceUtils;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.push.api.PushAccount;
import com.synerel.vcsp.push.api.PushConfig;
import com.synerel.vcsp.push.api.UserInfo;

/**
 * The VCSP push settings of the supply-chain app: MQTT always, through its own push gateway (not
 * that of the app's push, which connects with the same device token); the vendor channel of the
 * system the device runs (EMUI Huawei, ColorOS OPPO, Funtouch vivo); and the device and user that
 * are logged in now.
 */
public class SupplyChainPushConfig extends PushConfig {

    private static SupplyChainPushConfig config;

    public static synchronized PushConfig getConfig() {
        if (config == null) {
            config = new SupplyChainPushConfig();
        }
        return config;
    }

    @Override
    public PushAccount getPushAccount() {
        Context context = CommonsConfig.getInstance().getContext();
        String[] ipList = {"vcsp-push.example:18081"};
        return new PushAccount(true, ipList, DeviceUtils.isEMUI(context), DeviceUtils.isColorOS(context), DeviceUtils.isFuntouch(context));
    }

    /**
     * Read on each call, so a login or logout is seen at the next registration. The app has no
     * vip uid.
     */
    @Override
    public UserInfo getUserInfo() {
        return new UserInfo(CommonsConfig.getInstance().getMid(), VCSPCommonsConfig.getAppName(), null, CommonsConfig.getInstance().getUserId());
    }

    /**
     * The app name that the device is registered under.
     */
    @Override
    public String getSenderId() {
        return VCSPCommonsConfig.getAppName();
    }
}
