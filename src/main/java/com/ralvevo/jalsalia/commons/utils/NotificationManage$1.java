package com.ralvevo.jalsalia.commons.utils;

import java.util.HashMap;

final class NotificationManage$1 extends HashMap<String, String> {

    NotificationManage$1() {
        // Seeds the only default entry, the channel id mapped to its display name.
        put(NotificationManage.LOCAL_NOTIFICATION_CHANNEL, "应用通知");
    }
}
