/*
 * Renders a text message whose body is treated as HTML. The text is parsed with HtmlCompat in
 * legacy mode, and each URLSpan is swapped for a ClickableSpan over the same range. That span
 * opens the link through UniveralProtocolRouterAction.jumpToHtml and draws it in vos_blue without
 * an underline. The result goes into the send or receive TextView, chosen by sender, and only the
 * send side updates send status.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatPMessage;

public class MessagePHolder extends MessageBaseHolder {

    TextView sendTextView;
    TextView receiveTextView;

    public MessagePHolder(Context context, View itemView) {
        super(context, itemView);
        sendLayout = itemView.findViewById(R.id.send_text_layout);
        receiveLayout = itemView.findViewById(R.id.receive_text_layout);

        sendTextView = itemView.findViewById(R.id.tv_send_text);
        receiveTextView = itemView.findViewById(R.id.tv_receive_text);

        registerLongClick(sendTextView, receiveTextView);
    }

    private CharSequence buildLinkedText(String templateText) {
        // No image getter or tag handler is passed, so no custom handling is given to img or
        // unknown tags.
        CharSequence spanned = HtmlCompat.fromHtml(templateText, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        // The spans are collected into an array before the loop because addLinkSpan removes each
        // one, so removal cannot disturb the iteration.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            addLinkSpan(spannableStringBuilder, span);
        }
        return spannableStringBuilder;
    }

    /**
     * Adds a ClickableSpan over the same range and with the same flags as the URLSpan; the URLSpan
     * itself is removed.
     */
    private void addLinkSpan(SpannableStringBuilder spannableStringBuilder, final URLSpan span) {
        int start = spannableStringBuilder.getSpanStart(span);
        int end = spannableStringBuilder.getSpanEnd(span);
        int flag = spannableStringBuilder.getSpanFlags(span);
        // Removing the URLSpan leaves the new span as the only clickable span on that range, so a
        // tap reaches the custom handler.
        spannableStringBuilder.removeSpan(span);

        // The removed URLSpan is still captured here, but only to read its URL on click.
        spannableStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                String url = span.getURL();
                UniveralProtocolRouterAction.jumpToHtml(context, url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link look: no underline, and the vos_blue color.
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.getColor(R.color.vos_blue));
            }
        }, start, end, flag);
    }

    private void bindText(String text, TextView textView) {
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildLinkedText(text));
        textView.setClickable(true);
        // The auto-link mask only affects later setText calls, such as the next bind of this
        // recycled view.
        textView.setAutoLinkMask(Linkify.ALL);
    }

    @Override
    public void bind(final ChatBaseMessage msg, final int position) {
        super.bind(msg, position);
        // The cast expects only ChatPMessage to be routed to this holder.
        ChatPMessage chatTextMessage = (ChatPMessage) msg;
        // 判断是否是客服
        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            loadAvatar(chatTextMessage.logo, sendAvatar);
            // 加载文本内容
            bindText(chatTextMessage.getText(), sendTextView);
            updateSendStatus(chatTextMessage);
        } else if (TextUtils.equals("member", chatTextMessage.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);
            loadAvatar(chatTextMessage.logo, receiveAvatar);
            // 加载文本内容
            bindText(chatTextMessage.getText(), receiveTextView);
        }
    }
}
