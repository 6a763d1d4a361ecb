/*
 * Called from MqttService.onCreate; logs entry and checks the device brand, logging any Throwable
 * rather than letting it reach the service.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.content.Context;
import android.os.Build;

import com.ralvevo.jalsalia.commons.utils.MyLog;

public abstract class PushInitHelper {

    public static void init(Context context) {
        MyLog.info(PushInitHelper.class, "enter");
        try {
            if ("vivo".equals(Build.BRAND.toLowerCase())) {
            }
        } catch (Throwable e) {
            MyLog.error(PushInitHelper.class, e);
        }
    }
}
