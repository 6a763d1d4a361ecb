/*
 * Renders a chat text message in one of three bubbles, picked in bind by sender: the send-side
 * layout for agent or auto messages, the receive-side layout for member messages, or the system
 * layout for sys messages, with all three hidden for any other sender. Messages that carry copy
 * text are drawn from their segment list as one spannable string, and the message is given a
 * callback that sends links to handleLink. Messages without copy text fall back to the text field
 * of the JSON in msg. Phone links open a confirmation dialog before the dialer, and other links go
 * to the protocol router.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;
import com.ralvevo.jalsalia.commons.ui.commonview.span.ColorClickableSpan;
import com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog.DialogViewer;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatTextMessage;

import java.util.List;

import org.json.JSONException;

import richtext.ChatTextSegment;

public class MessageTextHolder extends MessageBaseHolder {

    View sysTextLayout; // system message layout
    TextView tipsText; // system message text

    TextView sendText; // staff send text
    TextView receiveText; // user send text

    public MessageTextHolder(Context context, View itemView) {
        super(context, itemView);
        // The send and receive layouts are inherited fields; they are pointed at this item's text
        // bubbles here so bind can switch between them.
        sendLayout = itemView.findViewById(R.id.send_text_layout);
        receiveLayout = itemView.findViewById(R.id.receive_text_layout);

        sendText = (TextView) itemView.findViewById(R.id.tv_send_text);
        receiveText = (TextView) itemView.findViewById(R.id.tv_receive_text);
        sysTextLayout = itemView.findViewById(R.id.sys_text_layout);
        tipsText = (TextView) itemView.findViewById(R.id.tv_tips);

        // Only the two bubble texts get the long-click handler; the system tips text does not.
        registerLongClick(sendText, receiveText);
    }

    /**
     * Empty links are ignored; a link with the tel: prefix opens the call dialog, and anything
     * else is handed to the protocol router as a page to open.
     */
    private void handleLink(final String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("tel:")) {
            showCallDialog(itemView.getContext(), link);
        } else {
            UniveralProtocolRouterAction.jumpToHtml(context, link);
        }
    }

    /**
     * Click handler for the call dialog: only a right-button click acts, and ACTION_DIAL opens the
     * dialer with the number filled in rather than placing the call.
     */
    private static void dialPhone(String link, Context context, Dialog dialog, boolean leftClicked, boolean rightClicked) {
        if (rightClicked) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(link)));
        }
    }

    /**
     * Builds the text segment by segment into one SpannableStringBuilder, with start tracking the
     * length appended so far so each span covers exactly its own segment. For example, a plain
     * "Call " followed by a link "us" leaves start at 5, so the link spans 5 to 7 and start ends
     * at 7.
     */
    private void bindRichText(ChatTextMessage message, TextView textView) {
        // Reset on every bind, so links raised through the message reach the holder currently
        // showing it.
        message.setCallback(link -> handleLink(link));
        List<ChatTextSegment> list = message.getText();
        int start = 0;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (ChatTextSegment segment : list) {
            // Segments with empty text are skipped and do not move start.
            if (TextUtils.isEmpty(segment.getText())) {
                continue;
            }
            // 0: plain text, 1: clickable button, 2: underlined link
            if (segment.getType() == 0) {
                spannableStringBuilder.append(segment.getText());
                start += segment.getText().length();
            } else if (segment.getType() == 1) {
                // LinkMovementMethod is what lets a ClickableSpan receive taps, so it is installed
                // once a clickable segment appears; text with only plain segments keeps the view's
                // existing movement method.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                spannableStringBuilder.append(segment.getText());
                // Exclusive-exclusive bounds keep text appended next to this segment out of the
                // span; a tap is forwarded to the segment's own listener when it has one.
                spannableStringBuilder.setSpan(new ColorClickableSpan(segment.getColor(), segment.isBold()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (segment.getClickListener() != null) {
                            segment.getClickListener().onClick(segment);
                        }
                    }
                }, start, start + segment.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += segment.getText().length();

            } else if (segment.getType() == 2) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                spannableStringBuilder.append(segment.getText());
                spannableStringBuilder.setSpan(new ColorClickableSpan(segment.getColor(), segment.isBold()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (segment.getClickListener() != null) {
                            segment.getClickListener().onClick(segment);
                        }
                    }
                }, start, start + segment.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Type 2 adds an underline over the same range as its clickable span and otherwise
                // acts like type 1.
                spannableStringBuilder.setSpan(new UnderlineSpan(), start, start + segment.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += segment.getText().length();
            }
        }
        textView.setText(spannableStringBuilder);
    }

    /**
     * Strips the tel: prefix for the dialog body, so "tel:123" shows "123"; a link without the
     * prefix leaves the body empty. The buttons read cancel and dial, and clicks go to dialPhone
     * with the full link.
     */
    public static void showCallDialog(Context context, String link) {
        String content = "";
        if (link.startsWith("tel:")) {
            content = link.substring(4);
        }
        final DialogViewer dialogViewer;
        dialogViewer = new DialogViewer(context, content, "取消", "拨打",
                (dialog, leftClicked, rightClicked) -> dialPhone(link, context, dialog, leftClicked, rightClicked));
        dialogViewer.show();
    }

    /**
     * Used when the message has no copy text: the text field of the JSON in msg is shown, and if
     * parsing throws, a fixed notice asking the user to view the message on PC is shown instead.
     */
    private void bindJsonText(String json, TextView textView) {
        String text = "本消息不支持显示，请移步PC端查看";
        try {
            text = JsonUtils.getJson2String(json, "text");
        } catch (JSONException e) {
            // keep the fallback text
        }
        textView.setText(text);
    }

    @Override
    public void bind(ChatBaseMessage message, int position) {
        super.bind(message, position);
        ChatTextMessage textMessage = (ChatTextMessage) message;
        // isAgentOrAuto is checked before sendBy, so it claims the send-side layout ahead of the
        // member and sys cases. Each branch shows one layout and hides the other two.
        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            sysTextLayout.setVisibility(View.GONE);
            loadAvatar(textMessage.logo, sendAvatar);
            // Whether copy text is empty is the switch between the JSON fallback and segmented
            // rich text.
            if (TextUtils.isEmpty(textMessage.getCopyText())) {
                bindJsonText(textMessage.msg, sendText);
            } else {
                bindRichText(textMessage, sendText);
            }
            // Send status is refreshed only for the send-side bubble.
            updateSendStatus(textMessage);
        } else if (TextUtils.equals("member", textMessage.sendBy)) {
            receiveLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            sysTextLayout.setVisibility(View.GONE);
            loadAvatar(textMessage.logo, receiveAvatar);
            if (TextUtils.isEmpty(textMessage.getCopyText())) {
                bindJsonText(textMessage.msg, receiveText);
            } else {
                bindRichText(textMessage, receiveText);
            }
        } else if (TextUtils.equals("sys", textMessage.sendBy)) {
            sysTextLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(textMessage.getCopyText())) {
                bindJsonText(textMessage.msg, tipsText);
            } else {
                bindRichText(textMessage, tipsText);
            }
        } else {
            // An unknown sender gets no visible bubble.
            sysTextLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.GONE);
        }
    }
}
