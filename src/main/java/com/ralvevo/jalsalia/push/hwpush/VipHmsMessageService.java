/*
 * Receives HMS push callbacks and forwards each one unchanged to the shared handler from
 * HwPushDispatcher, packing an int event code and the callback's arguments into an Object array.
 * The codes used here are 1 received, 2 deleted, 3 sent, 4 delivered, 5 send error, 6 new token
 * and 7 token error. The Bundle overloads add the bundle as the last element.
 */
package com.ralvevo.jalsalia.push.hwpush;

import android.os.Bundle;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class VipHmsMessageService extends HmsMessageService {

    /**
     * Read once when the class loads, so a later change to the debug setting does not affect
     * logging here.
     */
    private static final boolean debug = CommonsConfig.getInstance().isDebug();

    @Override
    public void onCreate() {
        super.onCreate();
        if (debug) {
            MyLog.info("VipHmsMessageService", "onCreate...");
        }
        //让handle可以预加载
        HwPushDispatcher.getHandler();
    }

    @Override
    public void onDeletedMessages() {
        HwPushDispatcher.getHandler().apply(new Object[]{2});
    }

    @Override
    public void onMessageDelivered(String msgId, Exception e) {
        HwPushDispatcher.getHandler().apply(new Object[]{4, msgId, e});
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HwPushDispatcher.getHandler().apply(new Object[]{1, remoteMessage});
    }

    @Override
    public void onMessageSent(String msgId) {
        HwPushDispatcher.getHandler().apply(new Object[]{3, msgId});
    }

    @Override
    public void onNewToken(String token) {
        // Two-element form, so code 6 reaches the handler with either two or three elements.
        HwPushDispatcher.getHandler().apply(new Object[]{6, token});
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        HwPushDispatcher.getHandler().apply(new Object[]{5, msgId, e});
    }

    @Override
    public void onTokenError(Exception e) {
        // Like code 6, code 7 reaches the handler with or without a trailing Bundle.
        HwPushDispatcher.getHandler().apply(new Object[]{7, e});
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        HwPushDispatcher.getHandler().apply(new Object[]{6, token, bundle});
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        HwPushDispatcher.getHandler().apply(new Object[]{7, e, bundle});
    }
}
