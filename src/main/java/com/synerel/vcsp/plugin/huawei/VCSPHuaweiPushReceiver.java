/*
 * Takes tokens delivered by HMS push and hands the context, token and extra bundle to
 * HuaweiTokenHelper.handleToken.
 */
package com.synerel.vcsp.plugin.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class VCSPHuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle bundle){
        HuaweiTokenHelper.handleToken(context, token, bundle);
    }
}
