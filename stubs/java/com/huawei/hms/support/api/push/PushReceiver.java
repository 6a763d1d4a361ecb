/*
 * Stand-in for the Huawei HMS push SDK (not served here).
 * The legacy push receiver: HMS would deliver the token broadcast to onToken.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("device_token");
        if (token != null) {
            onToken(context, token, intent.getExtras());
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
