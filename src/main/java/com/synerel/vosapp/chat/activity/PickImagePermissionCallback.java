/*
 * Once storage permission is granted, opens the system picker for any image type with request code
 * 0. ChatMessageActivity's onActivityResult then compresses the chosen URI and sends it as an
 * image message.
 */
package com.synerel.vosapp.chat.activity;

import android.content.Intent;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;

import java.util.Map;

class PickImagePermissionCallback extends PermissionCallback {
	final ChatMessageActivity activity;
	PickImagePermissionCallback(ChatMessageActivity activity, Map deniedMapping) {
		super(deniedMapping);
		this.activity = activity;
	}

	@Override
	public void onPermissionOk() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onPermissionDeny() {

	}
}
