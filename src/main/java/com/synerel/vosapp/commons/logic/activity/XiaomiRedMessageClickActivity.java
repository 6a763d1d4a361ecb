package com.synerel.vosapp.commons.logic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the unread-count notification that XiaomiBadger posts: brings the app to the front
 * through its launcher entry, then closes.
 */
public class XiaomiRedMessageClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launch);
        }
        finish();
    }
}
