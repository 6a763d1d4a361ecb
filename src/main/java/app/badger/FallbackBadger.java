/*
 * Badger that only applies the default badge through applyDefaultBadge, ignores both counts, and
 * reports itself as unsupported.
 */
package app.badger;

import android.app.Notification;
import android.content.Context;

import com.synerel.vosapp.commons.logic.utils.launcherBadger.Badger;

public class FallbackBadger extends Badger {

    @Override
    public void setBadge(Context context, Notification notification, final String tag, final int id, final int messageCount, final int count) {
        applyDefaultBadge(notification, tag, id, context);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

}
