/*
 * Stand-in for the Huawei HMS push SDK (not served here).
 */
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getData() {
        return bundle.getString("data");
    }
}
