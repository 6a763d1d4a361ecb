package com.synerel.vosapp.commons.logic.activity;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;

import java.util.Map;

/**
 * Handles the storage-group request from VideoPlayActivity. Granting and denying both do nothing
 * here.
 */
class StoragePermissionCallback extends PermissionCallback {
    final VideoPlayActivity activity;
    StoragePermissionCallback(VideoPlayActivity activity, Map<String, String> permissionMap) {
        super(permissionMap);
        this.activity = activity;
    }

    @Override
    public void onPermissionDeny() {
    }

    @Override
    public void onPermissionOk() {
    }
}
