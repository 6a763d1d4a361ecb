/*
 * Launches the camera with request code 1 once camera permission is granted, writing into the
 * activity's cameraFile. That file is created only while still null and is reused, and
 * ChatMessageActivity's onActivityResult compresses its path and sends it.
 */
package com.synerel.vosapp.chat.activity;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.utils.AlbumUtils;
import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;

import java.io.File;
import java.util.Map;

class CameraPermissionCallback extends PermissionCallback {
	final ChatMessageActivity activity;
	CameraPermissionCallback(ChatMessageActivity activity, Map deniedMapping) {
		super(deniedMapping);
		this.activity = activity;
	}

	@Override
	public void onPermissionOk() {
		if (activity.cameraFile == null) {
			File file = BitmapUtils.createDataTempPicFile();
			activity.cameraFile = file;
		}
		AlbumUtils.startCamera(activity, 1, activity.cameraFile);
	}

	@Override
	public void onPermissionDeny() {

	}
}
