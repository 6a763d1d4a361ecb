/*
 * Shows a system tips message as one line of text built from the message's segment list, joining
 * plain, clickable and underlined-link segments into a single spannable string. An empty segment
 * list hides the tips view; otherwise the view is made visible before the text is rebuilt. Taps on
 * a segment reach that segment's own listener, with clickable buttons passing through a
 * VipClickableListener first.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.ui.commonview.span.ColorClickableSpan;
import com.ralvevo.jalsalia.commons.ui.utils.VipClickableListener;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatTipsMessage;

import java.util.List;

import richtext.ChatTextSegment;

public class MessageTipsHolder extends MessageBaseHolder {

    TextView tipsText; // system tips text

    public MessageTipsHolder(Context context, View itemView) {
        super(context, itemView);
        tipsText = (TextView) itemView.findViewById(R.id.tv_tips);
    }

    private void bindTips(ChatTipsMessage message) {
        List<ChatTextSegment> textSegments = message.getText();
        if (SDKUtils.isEmpty(textSegments)) {
            tipsText.setVisibility(View.GONE);
            return;
        } else {
            // Visibility is restored here because an earlier bind with no segments may have hidden
            // the view.
            tipsText.setVisibility(View.VISIBLE);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // start is the running length of appended text; each segment's span runs from start to
        // start plus its own length. With "See " then a button "details", the button spans 4 to
        // 11.
        int start = 0;
        for (final ChatTextSegment segment : textSegments) {
            // 0: plain text, 1: clickable button, 2: underlined link
            if (segment.getType() == 0) {
                spannableStringBuilder.append(segment.getText());
                start += segment.getText().length();
            } else if (segment.getType() == 1) {
                // LinkMovementMethod is required for the clickable spans to respond to taps.
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
                spannableStringBuilder.append(segment.getText());
                // Type 1 taps go through this listener: triggerClick receives the view and
                // segment, and the onClick override casts the object back to ChatTextSegment
                // before calling the segment's listener with it.
                VipClickableListener listener = new VipClickableListener() {
                    public void onSegmentClick(View view, ChatTextSegment clicked) {
                        if (segment.getClickListener() != null) {
                            segment.getClickListener().onClick(clicked);
                        }
                    }

                    @Override
                    public void onClick(View view, Object clicked) {
                        onSegmentClick(view, (ChatTextSegment) clicked);
                    }
                };
                spannableStringBuilder.setSpan(new ColorClickableSpan(segment.getColor(), segment.isBold()) {
                    @Override
                    public void onClick(@NonNull View view) {
                        listener.triggerClick(view, segment);
                    }
                }, start, start + segment.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += segment.getText().length();

            } else if (segment.getType() == 2) {
                // Type 2 calls the segment listener directly and adds an underline over the same
                // range.
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
                spannableStringBuilder.append(segment.getText());
                spannableStringBuilder.setSpan(new ColorClickableSpan(segment.getColor(), segment.isBold()) {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (segment.getClickListener() != null) {
                            segment.getClickListener().onClick(segment);
                        }
                    }
                }, start, start + segment.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new UnderlineSpan(), start, start + segment.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += segment.getText().length();
            }
        }
        tipsText.setText(spannableStringBuilder);
    }

    @Override
    public void bind(ChatBaseMessage message, int position) {
        super.bind(message, position);
        // The cast requires a tips message; a message of another type throws ClassCastException.
        ChatTipsMessage tipsMessage = (ChatTipsMessage) message;
        bindTips(tipsMessage);
    }
}
