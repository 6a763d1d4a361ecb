/*
 * Badges on Vivo devices by applying the default badge and then broadcasting count to the
 * launcher, with the package name and a fixed splash-activity class name. Support depends on
 * SDKUtils.isVivo.
 */
package app.badger;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.utils.launcherBadger.Badger;

public class VivoBadger extends Badger {

    @Override
    public void setBadge(Context context, Notification notification, final String tag, final int id, final int messageCount, final int count) {
        // Runs before the broadcast, so the default badge is set even when the broadcast throws
        // and the exception is ignored.
        applyDefaultBadge(notification, tag, id, context);
        try {
            Intent intent = new Intent();
            intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", "com.synerel.vosapp.activity.SplashActivity");
            intent.putExtra("notificationNum", count);
            // The extra flag is added only when the API level equals O exactly, not on later
            // versions.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                intent.addFlags(0x1000000);
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isSupported() {
        return SDKUtils.isVivo();
    }

}
