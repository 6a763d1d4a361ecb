/*
 * Wraps four inherited navigation and result callbacks of the notification action screen so that
 * any exception from the parent implementation is caught and dropped rather than propagated.
 */
package com.synerel.vosapp.activity;

import android.content.Intent;
import android.os.Bundle;

public class NotificationActionActivityForMipush extends NotificationActionActivity {

    @Override
    public void goHomeViewAndRedirect(Intent intent) {
        // If the parent redirect throws, the method returns normally without any fallback
        // navigation.
        try {
            super.goHomeViewAndRedirect(intent);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (Exception e) {

        }

    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The same catch-all also covers the parent's separate superStartActivityForResult entry
        // point.
        try {
            super.superStartActivityForResult(intent, requestCode, options);
        } catch (Exception e) {

        }
    }
}
