/*
 * Stand-in for the Huawei HMS push SDK (not served here). No HMS Core on this host: calls answer as a device without it.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** HMS Core is not installed. */
    private static final int HMS_CORE_MISSING = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Without HMS Core no token can be issued.
     */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_MISSING, "HMS Core not available, no token for " + appId + "/" + scope);
    }
}
