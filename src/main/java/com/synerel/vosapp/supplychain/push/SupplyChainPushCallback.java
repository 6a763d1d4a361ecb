package com.synerel.vosapp.supplychain.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.ralvevo.jalsalia.commons.utils.PendingIntentUtil;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.PushCallback;
import com.synerel.vcsp.push.api.VCSPHttpPushMessage;

import pushutil.PushHelper;

/**
 * Shows the supply-chain push messages: each one becomes a notification whose tap opens
 * JumpActivity with the message as JSON ("message"); JumpActivity parks it for SupplyMainActivity,
 * which opens the chat tab (type 100) or the illegal-order list (BREAK_EVENT).
 */
public class SupplyChainPushCallback implements PushCallback {

    @Override
    public void onPushMessage(Context context, VCSPHttpPushMessage message) {
        LogUtils.i(SupplyChainPushCallback.class, "push message " + message.getPush_id());
    }

    @Override
    public void onMessage(Context context, VCSPHttpPushMessage message) {
        String json = new Gson().toJson(message);
        int id = json.hashCode();
        Intent intent = new Intent(context, JumpActivity.class);
        intent.putExtra("message", json);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntentUtil.getUpdateFlag());
        NotificationCompat.Builder builder = PushHelper.createDefaultBuilder(context)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
