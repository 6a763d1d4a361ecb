package com.cytetor.share.utils;

import android.app.Activity;
import android.widget.Toast;

import com.cytetor.common.ActivityUtils;

/**
 * Short messages shown over the activity on top; nothing is shown when there is none.
 */
public class PopupInfoUtils {

    public static void showToast(final String text) {
        final Activity activity = ActivityUtils.getInstance().getFirstAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
