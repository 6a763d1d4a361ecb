// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: only the
// members that the app calls. Runtime permissions go through the system dialog (from a hidden
// fragment of the activity); special ones are only checked, their settings page is
// startPermissionActivity.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 0x5850;

    private final Activity activity;
    private final List<IPermission> permissions = new ArrayList<IPermission>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(IPermission permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permissions(List<IPermission> list) {
        if (list != null) {
            for (IPermission permission : list) {
                permission(permission);
            }
        }
        return this;
    }

    /**
     * Special permissions are never asked for here; they only land in deliver's lists, as denied
     * while not granted. XXPermissions itself opens their settings pages as part of the request.
     */
    public void request(final OnPermissionCallback callback) {
        final List<String> ask = new ArrayList<String>();
        for (IPermission permission : permissions) {
            if (!permission.isSpecialPermission() && !permission.isGrantedPermission(activity)) {
                ask.add(permission.getPermissionName());
            }
        }
        if (ask.isEmpty()) {
            deliver(callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.callback = callback;
        fragment.names = ask.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    private void deliver(OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<IPermission>();
        List<IPermission> denied = new ArrayList<IPermission>();
        for (IPermission permission : permissions) {
            (permission.isGrantedPermission(activity) ? granted : denied).add(permission);
        }
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }

    /**
     * Opens the settings page of the first of the permissions.
     */
    public static void startPermissionActivity(Activity activity, List<IPermission> permissions) {
        if (activity == null || permissions == null || permissions.isEmpty()) {
            return;
        }
        Intent intent = permissions.get(0).getSettingIntent(activity);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }

    /** asks the system for the runtime permissions once it is attached, then removes itself */
    public static class RequestFragment extends Fragment {
        XXPermissions owner;
        OnPermissionCallback callback;
        String[] names;

        @Override
        public void onStart() {
            super.onStart();
            if (names != null) {
                requestPermissions(names, REQUEST_CODE);
                names = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || owner == null) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.deliver(callback);
            owner = null;
        }
    }
}
