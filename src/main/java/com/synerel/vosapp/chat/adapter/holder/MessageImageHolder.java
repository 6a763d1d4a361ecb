/*
 * Binds an image chat message into one of two mirrored bubbles. When isAgentOrAuto() is true, the
 * send layout is shown with the send avatar, the send status and the image. A sender of "member"
 * gets the receive layout instead, and any other sender leaves both layouts as an earlier bind set
 * them. Each side loads its URL through Glide with its own corner shape, a placeholder and an
 * error drawable, and passes the loaded drawable to adjustImageSize. Tapping the image opens
 * ImageBrowseActivity with a one-element URL list.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatImageMessage;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.MultiTransformation;
/**
 * 图片消息holder
 */
public class MessageImageHolder extends MessageBaseHolder {

    /**
     * Only one of these two views is filled per bind, and bind picks which by sender.
     */
    ImageView sendImageView;
    ImageView receiveImageView;

    public MessageImageHolder(Context context, View itemView) {
        super(context, itemView);
        // sendLayout and receiveLayout are inherited fields whose visibility bind toggles, so they
        // must be found here before the first bind.
        sendLayout = itemView.findViewById(R.id.send_image_layout);
        receiveLayout = itemView.findViewById(R.id.receive_image_layout);
        sendImageView = itemView.findViewById(R.id.iv_send_image);
        receiveImageView = itemView.findViewById(R.id.iv_receive_image);
        // Only the send image view gets the long-click registration here.
        registerLongClick(sendImageView);
    }

    /**
     * Opens the image viewer from the inherited context, passing a list that holds only this URL
     * under the "image_list" extra.
     */
    private void browseReceiveImage(String url, View view) {
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(url);
        // 跳转到图片查看页面
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        // ArrayList is Serializable, so the list is stored as a Serializable extra.
        intent.putExtra("image_list", urlList);
        context.startActivity(intent);
    }

    /**
     * Same path as the receive side: a one-item list under "image_list", started from context.
     */
    private void browseSendImage(String url, View view) {
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(url);
        // 跳转到图片查看页面
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra("image_list", urlList);
        context.startActivity(intent);
    }

    /**
     * 加载客服图片
     */
    private void loadSendImage(final String url) {
        // Four RoundedCornersTransformation passes are combined into one bitmap transform. Three
        // corners get the 9f radius and the top-right gets 3f, each passed through SDKUtils.dip2px
        // with margin 0. The receive side mirrors this by putting the 3f corner at top-left.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(
                new RoundedCornersTransformation(SDKUtils.dip2px(9f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(3f), 0 , RoundedCornersTransformation.CornerType.TOP_RIGHT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9f), 0 , RoundedCornersTransformation.CornerType.BOTTOM_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9f), 0 , RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)))
                .placeholder(R.drawable.pic_empty_mid)
                .error(R.drawable.pic_disater_mid);

        // The listener runs before Glide hands the result to the view, and returning false from
        // both callbacks lets Glide still display the image or the error drawable itself.
        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object arg1, Target<Drawable> arg2, DataSource arg3, boolean arg4) {
                        // Passes the send view and the loaded drawable to the inherited
                        // adjustImageSize before the drawable is shown.
                        adjustImageSize(sendImageView, drawable);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException arg0, Object arg1, Target<Drawable> arg2, boolean arg3) {
                        return false;
                    }
                })
                .apply(requestOptions)
                .into(sendImageView);

        // The click listener is replaced on every bind, so a recycled holder opens the URL of the
        // message bound last.
        sendImageView.setOnClickListener(view -> browseSendImage(url, view));
    }

    /**
     * 加载用户图片
     */
    private void loadReceiveImage(final String url) {
        // Mirror of the send transform: the 3f radius sits on the top-left and the other three
        // corners use 9f.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(
                new RoundedCornersTransformation(SDKUtils.dip2px(3f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9f), 0 , RoundedCornersTransformation.CornerType.TOP_RIGHT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9f), 0 , RoundedCornersTransformation.CornerType.BOTTOM_LEFT),
                new RoundedCornersTransformation(SDKUtils.dip2px(9f), 0 , RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)))
                .placeholder(R.drawable.pic_empty_mid)
                .error(R.drawable.pic_disater_mid);

        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object arg1, Target<Drawable> arg2, DataSource arg3, boolean arg4) {
                        // Same sizing hook as the send side, applied to the receive view.
                        adjustImageSize(receiveImageView, drawable);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }
                })
                .apply(requestOptions)
                .into(receiveImageView);

        // This is replaced on every bind, like the send side, so it always captures the current
        // URL.
        receiveImageView.setOnClickListener(view -> browseReceiveImage(url, view));
    }

    @Override
    public void bind(final ChatBaseMessage msg, final int position) {
        super.bind(msg, position);
        // The cast expects only ChatImageMessage to reach this holder, and any other message type
        // throws ClassCastException.
        final ChatImageMessage imageMessage = (ChatImageMessage) msg;
        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            // 加载头像
            loadAvatar(msg.logo, sendAvatar);
            // 加载图片
            loadSendImage(imageMessage.getImageUrl());
            // Only the send side calls updateSendStatus.
            updateSendStatus(msg);
        } else if (TextUtils.equals("member", msg.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);
            loadAvatar(msg.logo, receiveAvatar);
            // 加载图片
            loadReceiveImage(imageMessage.getImageUrl());
        }
    }
}
