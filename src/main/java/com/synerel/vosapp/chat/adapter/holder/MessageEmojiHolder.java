/*
 * Shows an emoji message on the send side for agent or auto senders and on the receive side for
 * member senders. For the chosen side it loads the avatar and fetches the emoji image with Glide
 * into that side's ImageView. When the image fails, the emoji text appears in the paired TextView
 * instead. Long presses are registered on the send-side image, and send status is updated for the
 * send side.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatEmojiMessage;

public class MessageEmojiHolder extends MessageBaseHolder {
    ImageView sendEmojiView, receiveEmojiView;
    TextView sendTextView, receiveTextView;

    public MessageEmojiHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        sendLayout = itemView.findViewById(R.id.send_emoji_layout);
        receiveLayout = itemView.findViewById(R.id.receive_emoji_layout);

        sendEmojiView = itemView.findViewById(R.id.iv_send_emoji);
        receiveEmojiView = itemView.findViewById(R.id.iv_receive_emoji);

        sendTextView = itemView.findViewById(R.id.tv_send_text);
        receiveTextView = itemView.findViewById(R.id.tv_receive_text);

        // Only the send-side image gets the long-press menu, so received emojis open no menu.
        registerLongClick(sendEmojiView);
    }

    private void loadEmoji(final ChatEmojiMessage emojiMessage, final ImageView imageView, final TextView textView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_empty_mid)
                .error(R.drawable.pic_disater_mid);
        // Each outcome sets both views' visibility, so a reused row that failed before shows the
        // image again once a load succeeds. Returning false lets Glide still apply its own
        // drawable to the target.
        Glide.with(context).load(emojiMessage.getEmojiUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // 加载失败，显示表情文字
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(emojiMessage.getEmoji());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                return false;
            }
        }).apply(options).into(imageView);
    }

    @Override
    public void bind(ChatBaseMessage message, int position) {
        super.bind(message, position);
        // Assumes only ChatEmojiMessage instances are bound here; any other type throws
        // ClassCastException.
        ChatEmojiMessage emojiMessage = (ChatEmojiMessage) message;
        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            loadAvatar(message.logo, sendAvatar);

            loadEmoji(emojiMessage, sendEmojiView, sendTextView);
            updateSendStatus(message);
        } else if (TextUtils.equals("member", message.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);
            loadAvatar(message.logo, receiveAvatar);

            loadEmoji(emojiMessage, receiveEmojiView, receiveTextView);
        }
    }

}
