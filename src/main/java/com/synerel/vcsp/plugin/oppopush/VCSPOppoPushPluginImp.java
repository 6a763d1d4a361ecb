/*
 * Starts or stops Heytap push when the base plugin calls startPush after init. It first checks
 * device support, then reads the push config from VCSPPushService. If the account enables this
 * channel, it reads the app key and secret from manifest meta-data and registers with
 * VCSPOppoPushCallback; otherwise it unregisters. A null config or account leaves registration
 * untouched, and exceptions are logged rather than thrown.
 */
package com.synerel.vcsp.plugin.oppopush;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.synerel.vcsp.common.utils.MetaDataUtils;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.VCSPAbstractPushPlugin;
import com.synerel.vcsp.push.api.VCSPPushService;
import com.synerel.vcsp.push.api.PushAccount;

public class VCSPOppoPushPluginImp extends VCSPAbstractPushPlugin<PushAccount> {

    /** oppo 厂商通道是否可用 */
    private static boolean isSupportOppoPush(Context context) {
        // Any exception from the SDK check is printed and treated as unsupported, so startPush
        // returns early.
        try {
            return HeytapPushManager.isSupportPush(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void startPush() {
        try {
            if (!isSupportOppoPush(appContext)) {
                return;
            }
            if (VCSPPushService.getInstance().getPushConfig() != null && VCSPPushService.getInstance().getPushConfig().getPushAccount() != null) {
                if(VCSPPushService.getInstance().getPushConfig().getPushAccount().isOppoEnabled()){
                    String appKey = MetaDataUtils.getMetaData(appContext,"com.oppo.push.app_key");
                    String appSecret = MetaDataUtils.getMetaData(appContext,"com.oppo.push.app_secret");
                    // A missing key or secret skips registration without logging anything.
                    if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)){
                        return;
                    }
                    HeytapPushManager.register(appContext, appKey, appSecret, new VCSPOppoPushCallback(appContext));
                } else {
                    // When the channel is disabled in config, any earlier registration is dropped.
                    HeytapPushManager.unRegister();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(VCSPOppoPushPluginImp.class, e);
        }
    }
}
