/*
 * Stand-in for the Xiaomi push SDK (not served here).
 * The receiver the push service delivers messages and command results to: the app declares its
 * subclass in the manifest for the action RECEIVE_MESSAGE, and MiPushClient hands the register
 * command's result to it there (a command, result code 0 and its argument, the registration id),
 * and the messages from the push server: a pass-through message, and a notification that arrived.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String COMMAND = "command";
    static final String ARGUMENT = "argument";
    static final String PASS_THROUGH = "pass_through";
    static final String ARRIVED = "arrived";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra(COMMAND);
        if (command != null) {
            MiPushCommandMessage message = new MiPushCommandMessage(command, 0, Collections.singletonList(intent.getStringExtra(ARGUMENT)));
            if ("register".equals(command)) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        }
        if (intent.hasExtra(PASS_THROUGH)) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra(PASS_THROUGH)));
        }
        if (intent.hasExtra(ARRIVED)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra(ARRIVED)));
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
