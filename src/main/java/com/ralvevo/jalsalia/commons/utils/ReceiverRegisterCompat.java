/*
 * Keeps app broadcasts inside this app. Receivers are registered so outside apps cannot reach
 * them, and outgoing intents are pinned to this app's package. Senders can pass an action string,
 * which gets a fresh pinned intent, or a ready intent. A ready intent is pinned only when it has
 * no explicit target yet.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播：注册不导出的接收者，发送只投递给本应用（各进程）的广播
 */
public class ReceiverRegisterCompat {

    public static Intent registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // Before API 33 there is no not-exported flag, so registration requires senders to hold
        // the named permission instead; the null handler delivers on the main thread.
        return context.registerReceiver(receiver, filter, "vcsp.permission.access_my_components", null);
    }

    public static Intent createNotExportedBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static void sendNotExportedBroadcast(Context context, String action) {
        context.sendBroadcast(createNotExportedBroadcastIntent(context, action));
    }

    public static void sendNotExportedBroadcast(Context context, Intent intent) {
        // An intent that already names a package or a component is left as is, so an explicit
        // target set by the caller is never overwritten.
        if (intent.getPackage() == null && intent.getComponent() == null) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }
}
