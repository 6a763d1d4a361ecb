package com.synerel.vcsp.plugin.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * The receiver of the vivo push: clicks and the registration id go to
 * VCSPVivoPushMessageReceiverHelper.
 */
public class VCSPVivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        VCSPVivoPushMessageReceiverHelper.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        VCSPVivoPushMessageReceiverHelper.onReceiveRegId(context, regId);
    }
}
