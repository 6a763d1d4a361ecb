/*
 * Turns on vivo push when the base plugin calls startPush. It does so only if the push config from
 * VCSPPushService exists, has an account and enables vivo; otherwise it does nothing and does not
 * turn push off.
 */
package com.synerel.vcsp.plugin.vivo;

import android.content.Context;

import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.VCSPAbstractPushPlugin;
import com.synerel.vcsp.push.api.VCSPPushService;
import com.synerel.vcsp.push.api.PushAccount;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VCSPVivoPushPluginImp extends VCSPAbstractPushPlugin<PushAccount> {

    public void initVivoPush(Context context) {
	    if(VCSPPushService.getInstance().getPushConfig() != null && VCSPPushService.getInstance().getPushConfig().getPushAccount() != null && VCSPPushService.getInstance().getPushConfig().getPushAccount().isVivoEnabled()) {
            // Catches Throwable, so errors as well as exceptions from the SDK are logged instead
            // of breaking startup.
            try {
                // initialize is called before turnOnPush on the same PushClient; the listener only
                // logs the resulting state.
                PushClient.getInstance(context).initialize();
                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {

                    @Override
                    public void onStateChanged(int state) {
                        LogUtils.info(VCSPVivoPushPluginImp.class,"vivo push turnOnPush: " + state);
                    }
                });
            } catch (Throwable e) {
                LogUtils.logThrowable(VCSPVivoPushPluginImp.class, "initVivoPush", e);
            }
	    }
    }

    @Override
    public void startPush() {
        initVivoPush(appContext);
    }
}
