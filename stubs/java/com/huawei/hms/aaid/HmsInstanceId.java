/*
 * Stand-in for the Huawei HMS push SDK (not served here). HMS Core is the package com.huawei.hwid:
 * on a device that has it, a token request gets this app's token (one per app, kept while the
 * device runs), as HMS Core returns it on EMUI 10 and later; without it the request fails. With
 * the token HMS Core takes what the push server (push.huawei.example, see PushServiceLink) sends
 * for the app: a data message goes to the app's HmsMessageService, a notification shows, and a
 * tap on it opens the app's screen that the message names.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

import pushservice.PushServiceLink;

public class HmsInstanceId {
    /** HMS Core is not installed. */
    private static final int HMS_CORE_MISSING = 907135000;
    private static String token;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ApiException(HMS_CORE_MISSING, "HMS Core not available, no token for " + appId + "/" + scope);
        }
        synchronized (HmsInstanceId.class) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            PushServiceLink.open(context, "push.huawei.example", token, PushServiceLink.toService(HmsMessageService.class));
            return token;
        }
    }
}
