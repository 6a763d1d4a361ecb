package com.synerel.vosapp.commons.logic.activity;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;

import java.util.Map;

/**
 * Hands a granted storage permission to saveCurrentImage. A denial does nothing.
 */
class StoragePermissionCallback extends PermissionCallback {
    final ImageBrowseActivity activity;

    StoragePermissionCallback(ImageBrowseActivity activity, Map extraTitlePermission) {
        super(extraTitlePermission);
        this.activity = activity;
    }

    @Override
    public void onPermissionOk() {
        activity.saveCurrentImage();
    }

    @Override
    public void onPermissionDeny() {

    }
}
