// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: only the
// members that the app calls. One permission of a request.
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.Intent;

public interface IPermission {

    /** the Android name, such as android.permission.CAMERA */
    String getPermissionName();

    /** the first Android version (SDK_INT) that has this permission */
    int getFromAndroidVersion();

    /** granted now; a permission the device's Android version lacks counts as granted */
    boolean isGrantedPermission(Context context);

    /** a special permission, granted on a settings page rather than in the system dialog */
    boolean isSpecialPermission();

    /** the settings page where the user grants it */
    Intent getSettingIntent(Context context);
}
