/*
 * Receives the outcome of a transcode started by ChatManager.transcodeVideo. On completion it
 * hands the output file at videoPath to onVideoReady, which size-checks and uploads it. On error
 * it reports the message failed through postSendFailure. Progress, start and cancellation are
 * ignored, so a cancelled transcode reports nothing.
 */
package com.synerel.vosapp.supplychain.chat;

import com.synerel.vosapp.supplychain.chat.model.SendMsgParams;

import java.util.List;

import com.linkedin.android.litr.TransformationListener;

class UploadListener implements TransformationListener {
    final ChatManager manager;
    final SendMsgParams params;
    final String videoPath;

    UploadListener(ChatManager manager, SendMsgParams params, String videoPath) {
        this.manager = manager;
        this.params = params;
        this.videoPath = videoPath;
    }

    @Override
    public void onError(String uuid, Throwable error, List result) {
        manager.postSendFailure(params);
    }

    @Override
    public void onProgress(String uuid, float progress) {
    }

    @Override
    public void onCompleted(String uuid, List result) {
        manager.onVideoReady(params, videoPath);
    }

    @Override
    public void onCancelled(String uuid, List result) {
    }

    @Override
    public void onStarted(String uuid) {
    }
}
