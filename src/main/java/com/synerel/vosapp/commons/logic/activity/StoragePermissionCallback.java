package com.synerel.vosapp.commons.logic.activity;

import android.app.Activity;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;

import java.util.Map;

/**
 * Hands a granted storage permission to saveCurrentImage. A denial does nothing.
 * Also handles the storage-group request from VideoPlayActivity. Granting and denying both do nothing
 * here.
 */
class StoragePermissionCallback extends PermissionCallback {
    final Activity activity;

    StoragePermissionCallback(ImageBrowseActivity activity, Map extraTitlePermission) {
        super(extraTitlePermission);
        this.activity = activity;
    }

    StoragePermissionCallback(VideoPlayActivity activity, Map<String, String> permissionMap) {
        super(permissionMap);
        this.activity = activity;
    }

    @Override
    public void onPermissionOk() {
        if (activity instanceof ImageBrowseActivity) {
            ((ImageBrowseActivity) activity).saveCurrentImage();
        }
    }

    @Override
    public void onPermissionDeny() {

    }
}
