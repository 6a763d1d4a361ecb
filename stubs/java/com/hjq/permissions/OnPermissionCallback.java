// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: only the
// members that the app calls.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionCallback {

    /** the requested permissions split into granted and denied, on the main thread */
    void onResult(@NonNull List<IPermission> grantedList, @NonNull List<IPermission> deniedList);
}
