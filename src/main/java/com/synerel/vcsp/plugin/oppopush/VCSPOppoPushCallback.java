package com.synerel.vcsp.plugin.oppopush;

import android.content.Context;

import bolts.Task;

import com.heytap.mcssdk.e.b;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.VCSPPushService;

import java.util.concurrent.Callable;

public class VCSPOppoPushCallback extends b {
    /**
     * The context argument is not kept.
     */
    public VCSPOppoPushCallback(Context context) {}

    @Override
    public void l(int responseCode, final String registerID) {
        super.l(responseCode, registerID);
        LogUtils.info(VCSPOppoPushCallback.class, "VCSPOppoPushCallback-> onRegister registerID: " + registerID + " responseCode: " + responseCode);
        if (responseCode == 0) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    VCSPPushService.getInstance().updateToken(true, 5, registerID);
                    return null;
                }
            });
        }
    }
}
