/*
 * Stand-in for the OPPO HeyTap push SDK (not served here).
 * The service the push service delivers data messages to: it starts it with one (see
 * HeytapPushManager).
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("data")) {
            processMessage(this, new DataMessage(intent.getStringExtra("data")));
        }
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
