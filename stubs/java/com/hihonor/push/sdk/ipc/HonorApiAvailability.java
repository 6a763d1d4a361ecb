/*
 * Stand-in for the Honor push SDK (not served here). The Honor push service is the package com.hihonor.id.
 */
package com.hihonor.push.sdk.ipc;

import android.content.Context;
import android.content.pm.PackageManager;

public class HonorApiAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 8001;
    public static final int NOT_INITIALIZED = 8002;

    /**
     * SUCCESS only when the Honor services package is installed.
     */
    public static int isHonorMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.hihonor.id", 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
