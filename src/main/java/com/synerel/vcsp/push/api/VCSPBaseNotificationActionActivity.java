/*
 * Entry point for notification clicks: onCreate hands its intent to
 * VCSPBaseNotificationActionActivityHelper, which dispatches the click and finishes this activity.
 */
package com.synerel.vcsp.push.api;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 通知栏点击事件
 */
public class VCSPBaseNotificationActionActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VCSPBaseNotificationActionActivityHelper.handlePushIntent(this);
    }
}
