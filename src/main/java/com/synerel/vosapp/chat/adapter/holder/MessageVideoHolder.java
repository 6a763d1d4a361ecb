/*
 * Shows a video message as a rounded thumbnail, on the send side for agent or auto messages and on
 * the receive side for member messages, and on the send side also drives the upload of a local
 * video. bind stores the message in videoMessage, which the click handlers, startUpload,
 * updateStatusView and resend all read and change, so upload state lives on the message. A
 * send-side video whose address does not start with http and whose status is PREPARE_UPLOAD is
 * handed to actionHandler and marked UPLOAD_ING. A failed upload is retried by tapping the
 * thumbnail or through resend.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.MyRoundProgressBar;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.MessageStatus;
import com.synerel.vosapp.chat.model.UploadStatus;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatVideoMessage;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.MultiTransformation;

import chat.session.SessionInfo;

public class MessageVideoHolder extends MessageBaseHolder {

    ImageView sendThumb; // my send video thumb
    ImageView receiveThumb; // other send video thumb
    MyRoundProgressBar uploadProgress;
    ImageView sendStatusIcon;
    ImageView receiveStatusIcon;

    /**
     * Message from the latest bind; the other methods read and update its status fields, so none
     * of them may run before bind.
     */
    private ChatVideoMessage videoMessage;

    public MessageVideoHolder(Context context, View itemView) {
        super(context, itemView);

        sendLayout = itemView.findViewById(R.id.send_video_layout);
        receiveLayout = itemView.findViewById(R.id.receive_video_layout);
        sendThumb = (ImageView) itemView.findViewById(R.id.iv_send_video);
        receiveThumb = (ImageView) itemView.findViewById(R.id.iv_receive_video);
        sendStatusIcon = (ImageView) itemView.findViewById(R.id.iv_send_video_status);
        receiveStatusIcon = (ImageView) itemView.findViewById(R.id.iv_receive_video_status);
        uploadProgress = (MyRoundProgressBar) itemView.findViewById(R.id.upload_progress);

        // Only the send-side thumbnail gets the long-click handler.
        registerLongClick(sendThumb);
    }

    /**
     * Appends isVideoUrl=1 to the query while keeping existing parameters. An empty URL, or one
     * whose parsing throws, yields the empty string.
     */
    private String buildVideoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("isVideoUrl", "1");
                Uri originUri = builder.build();
                return originUri.toString();
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * A tap during upload does nothing; a tap after a failed upload resets the status to
     * PREPARE_UPLOAD so startUpload passes its guard and retries; otherwise the video opens if the
     * message has an address.
     */
    private void onSendVideoClick(View v) {
        if (videoMessage.uploadStatus == UploadStatus.UPLOAD_ING) {
            return;
        }
        if (videoMessage.uploadStatus == UploadStatus.UPLOAD_FAIL) {
            videoMessage.uploadStatus = UploadStatus.PREPARE_UPLOAD;
            startUpload();
            return;
        }
        if (TextUtils.isEmpty(videoMessage.getVideo())) {
            return;
        }
        UniveralProtocolRouterAction.jumpToHtml(context, buildVideoUrl(videoMessage.getVideo()));
    }

    private void onReceiveVideoClick(View v) {
        if (TextUtils.isEmpty(videoMessage.getVideo())) {
            return;
        }
        UniveralProtocolRouterAction.jumpToHtml(context, buildVideoUrl(videoMessage.getVideo()));
    }

    /**
     * Can run on every bind because nothing happens for an empty video, an address starting with
     * http, or any status other than PREPARE_UPLOAD, which keeps a rebind from starting the same
     * upload twice.
     */
    private void startUpload() {
        if (TextUtils.isEmpty(videoMessage.video)) {
            return;
        }
        if (videoMessage.video.startsWith("http") || videoMessage.video.startsWith("https") || videoMessage.uploadStatus != UploadStatus.PREPARE_UPLOAD) {
            return;
        }
        // The progress ring replaces the status icon, and both statuses move to their in-progress
        // values before the send status view is refreshed.
        sendStatusIcon.setVisibility(View.GONE);
        uploadProgress.setVisibility(View.VISIBLE);
        videoMessage.uploadStatus = UploadStatus.UPLOAD_ING;
        videoMessage.messageStatus = MessageStatus.SEND_ING;
        updateSendStatus(videoMessage);
        // The upload is keyed by msgId with the local path and thumbnail; with no action handler,
        // the statuses still read in progress.
        if (actionHandler != null) {
            actionHandler.uploadVideo(videoMessage.msgId, videoMessage.video, videoMessage.getThumbnail());
        }
    }

    private void loadReceiveThumb(String thumb) {

        // Returning false from both callbacks leaves Glide's default handling in place, so the
        // drawable or error image is still set on the view; on success adjustImageSize gets the
        // loaded drawable first.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                adjustImageSize(receiveThumb, resource);
                return false;
            }
        };
        // The top-left corner uses a 3dp radius and the others 9dp; the placeholder shows while
        // loading and the error drawable on failure.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new RoundedCornersTransformation(SDKUtils.dip2px(3), 0, RoundedCornersTransformation.CornerType.TOP_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT))).placeholder(R.drawable.pic_empty_mid).error(R.drawable.pic_disater_mid);
        Glide.with(context).load(thumb).listener(listener).apply(requestOptions).into(receiveThumb);
    }

    private void loadSendThumb(String thumb) {

        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                adjustImageSize(sendThumb, resource);
                return false;
            }
        };
        // Mirror of the receive thumbnail: the smaller 3dp radius sits at top right.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new RoundedCornersTransformation(SDKUtils.dip2px(9), 0, RoundedCornersTransformation.CornerType.TOP_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(3), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT))).placeholder(R.drawable.pic_empty_mid).error(R.drawable.pic_disater_mid);
        Glide.with(context).load(thumb).listener(listener).apply(requestOptions).into(sendThumb);
    }

    /**
     * Chooses between the progress ring and the status icon from uploadStatus. While uploading the
     * ring shows the current progress and is hidden once progress reaches 100, even if the status
     * still reads UPLOAD_ING. A failed upload shows the resend icon; success or any other status
     * shows the play icon.
     */
    private void updateStatusView() {
        if (videoMessage.uploadStatus == UploadStatus.UPLOAD_ING) {
            sendStatusIcon.setVisibility(View.GONE);
            uploadProgress.setVisibility(View.VISIBLE);
            uploadProgress.setProgress(videoMessage.uploadProgress);
            uploadProgress.invalidate();
            if (videoMessage.uploadProgress >= 100) {
                uploadProgress.setVisibility(View.GONE);
            }
        } else if (videoMessage.uploadStatus == UploadStatus.UPLOAD_FAIL) {
            sendStatusIcon.setVisibility(View.VISIBLE);
            sendStatusIcon.setImageResource(R.drawable.icon_videoresend);
            uploadProgress.setVisibility(View.GONE);
        } else if (videoMessage.uploadStatus == UploadStatus.UPLOAD_SUCCESS) {
            uploadProgress.setVisibility(View.GONE);
            sendStatusIcon.setVisibility(View.VISIBLE);
            sendStatusIcon.setImageResource(R.drawable.icon_videoplay);
        } else {
            sendStatusIcon.setVisibility(View.VISIBLE);
            uploadProgress.setVisibility(View.GONE);
            sendStatusIcon.setImageResource(R.drawable.icon_videoplay);
        }
    }

    @Override
    public void bind(ChatBaseMessage message, int position) {
        super.bind(message, position);
        videoMessage = (ChatVideoMessage) message;
        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            loadAvatar(videoMessage.logo, sendAvatar);
            loadSendThumb(videoMessage.getThumbnail());
            updateSendStatus(videoMessage);
            // startUpload runs before updateStatusView, so a newly bound local video already reads
            // as uploading when the status view is drawn.
            startUpload();
            sendThumb.setOnClickListener(v -> onSendVideoClick(v));
            updateStatusView();
        } else if (TextUtils.equals("member", videoMessage.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);
            loadAvatar(videoMessage.logo, receiveAvatar);
            loadReceiveThumb(videoMessage.getThumbnail());
            receiveThumb.setOnClickListener(v -> onReceiveVideoClick(v));
        }
    }

    /**
     * Acts only when the context implements ChatSessionHolder, falling back to
     * ChatMessageManager's session when the holder returns null. The message must still be in that
     * session's cache under its msgId. A video whose address starts with http is resent as a
     * SessionInfo carrying the cached message's msg, msgId and session; a local video is reset to
     * PREPARE_UPLOAD and uploaded again.
     */
    @Override
    public void resend() {
        if (context instanceof ChatSessionHolder) {
            ChatSession chatSession = ((ChatSessionHolder) context).getChatSession();
            if (chatSession == null) {
                chatSession = ChatMessageManager.getInstance().getChatSession();
            }
            ChatBaseMessage chatBaseMessage = (ChatBaseMessage) ChatMessageManager.getInstance().getSessionCache(chatSession).get(message.msgId);
            if (chatBaseMessage == null) {
                return;
            }
            // The sending indicator is shown before either path, so the retry is visible at once.
            sendStatusView.showSendingStatus();
            if (videoMessage.video.startsWith("http") || videoMessage.video.startsWith("https")) {
                SessionInfo chatSendRequest = new SessionInfo();
                chatSendRequest.content = chatBaseMessage.msg;
                chatSendRequest.msgId = chatBaseMessage.msgId;
                chatSendRequest.session = chatSession;
                ChatMessageManager.getInstance().getSender().onStatusChanged(chatSendRequest);
            } else {
                videoMessage.uploadStatus = UploadStatus.PREPARE_UPLOAD;
                startUpload();
            }
        }
    }
}
