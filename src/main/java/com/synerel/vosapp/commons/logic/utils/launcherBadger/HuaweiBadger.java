/*
 * Sets the app icon's badge count through a launcher content provider, after first running the
 * base class's default badge step; isSupported limits it to two device manufacturers. The provider
 * call names this app's package and the class of its launch activity.
 */
package com.synerel.vosapp.commons.logic.utils.launcherBadger;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Posts the notification and sets the count on Huawei and Honor launchers through their badge
 * provider, naming the launcher activity of this app.
 */
public class HuaweiBadger extends Badger {

    @Override
    public void setBadge(Context context, Notification notification, String tag, int id, int channelId, int count) {
        // Runs before the provider call, so this step still happens when the app has no launch
        // activity or the call throws.
        applyDefaultBadge(notification, tag, id, context);
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The provider needs the launcher activity's class name, so without a launch intent or
            // component there is nothing to send.
            if (launch == null || launch.getComponent() == null) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launch.getComponent().getClassName());
            extra.putInt("badgenumber", count);
            // If the device has no such provider, the call throws, and the empty catch lets
            // setBadge return normally.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isSupported() {
        // Case-insensitive match of Build.MANUFACTURER against the two fixed names.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
