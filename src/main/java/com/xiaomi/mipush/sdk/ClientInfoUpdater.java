/*
 * Builds a client-info update notification carrying device identifiers and sends it, but only when
 * the system is not restricted and either a device id or provider ids exist. run reads the shared
 * MiPushClient.sContext, fills the message's extra map step by step, then hands it to
 * PushMessageSender as a Notification action.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.ActionType;
import com.xiaomi.push.DeviceIdProvider;
import com.xiaomi.push.DeviceInfo;
import com.xiaomi.push.HashUtils;
import com.xiaomi.push.NotificationMessage;
import com.xiaomi.push.NotificationType;
import com.xiaomi.push.SystemInfo;
import com.xiaomi.push.service.IdGenerator;

import java.util.HashMap;

final class ClientInfoUpdater implements Runnable {
    ClientInfoUpdater() {
    }

    @Override
    public void run() {
        if (!SystemInfo.isRestricted() && (DeviceInfo.getDeviceId(MiPushClient.sContext) != null || DeviceIdProvider.getInstance(MiPushClient.sContext).hasIds())) {
            NotificationMessage message = new NotificationMessage();
            message.setAppId(AppInfoProvider.getInstance(MiPushClient.sContext).getAppId());
            message.setType(NotificationType.ClientInfoUpdate.value);
            message.setId(IdGenerator.nextId());
            message.setExtra(new HashMap());
            // str stays empty when the device id is empty; an id whose md5 is h, plus an extra id
            // x, yields "h,x".
            String str = "";
            String deviceId = DeviceInfo.getDeviceId(MiPushClient.sContext);
            if (!TextUtils.isEmpty(deviceId)) {
                str = "" + HashUtils.md5(deviceId);
            }
            deviceId = DeviceInfo.getExtraDeviceId(MiPushClient.sContext);
            // the extra id is only appended when a hashed id is already present
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(deviceId)) {
                str = str + "," + deviceId;
            }
            // When no hashed id was built, the imei_md5 key is left out entirely rather than sent
            // empty.
            if (!TextUtils.isEmpty(str)) {
                message.getExtra().put("imei_md5", str);
            }
            // The provider writes its own ids into the same extra map.
            DeviceIdProvider.getInstance(MiPushClient.sContext).putIds(message.getExtra());
            int spaceId = DeviceInfo.getSpaceId();
            // Only non-negative space ids are sent, so a negative value omits the space_id key.
            if (spaceId >= 0) {
                message.getExtra().put("space_id", Integer.toString(spaceId));
            }
            PushMessageSender.getInstance(MiPushClient.sContext).sendMessage(message, ActionType.Notification, false, null);
        }
    }
}
