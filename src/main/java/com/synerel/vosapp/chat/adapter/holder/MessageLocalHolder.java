/*
 * Renders a tips message into a single TextView by joining its text segments in a
 * SpannableStringBuilder. Type 0 appends plain text. Type 1 appends text under a colored clickable
 * span that routes through a VipClickableListener. Type 2 adds a colored clickable span plus an
 * underline, and the span calls the segment's listener directly. A running offset keeps each span
 * on its own segment's characters, an empty segment list hides the view, and non-tips messages
 * leave the view as it was.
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

public class MessageLocalHolder extends MessageBaseHolder {

    TextView tipsView;

    public MessageLocalHolder(Context context, View itemView) {
        super(context, itemView);
        tipsView = itemView.findViewById(R.id.tv_tips);
    }

    private void renderTips(ChatTipsMessage tipsMessage) {
        List<ChatTextSegment> textSegmentList = tipsMessage.getText();
        // Both an empty list and one that SDKUtils.isEmpty treats as empty hide the view and skip
        // building.
        if (SDKUtils.isEmpty(textSegmentList)) {
            tipsView.setVisibility(View.GONE);
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        // offset is the length appended so far, so each span covers offset to offset plus the
        // segment length. For example, segments "Hi " then "here" put the second span on 3..7.
        int offset = 0;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        // A segment whose type is not 0, 1 or 2 is skipped: neither its text nor its length is
        // added.
        for (ChatTextSegment textSegment : textSegmentList) {
            // 0: plain text, 1: clickable link, 2: underlined jump link
            if (textSegment.getType() == 0) {
                textBuilder.append(textSegment.getText());
                offset += textSegment.getText().length();
            } else if (textSegment.getType() == 1) {
                // ClickableSpan taps only reach onClick with LinkMovementMethod set, and it is set
                // only when a type 1 or type 2 segment appears.
                tipsView.setMovementMethod(LinkMovementMethod.getInstance());
                textBuilder.append(textSegment.getText());
                // onClick casts the passed object back to ChatTextSegment, and onSegmentClick
                // forwards it to the segment's own click listener when one is set. The span below
                // hands the segment to triggerClick.
                VipClickableListener vipClickableListener = new VipClickableListener() {
                    protected void onSegmentClick(View view, ChatTextSegment chatTextSegment) {
                        if (textSegment.getClickListener() != null) {
                            textSegment.getClickListener().onClick(chatTextSegment);
                        }
                    }

                    @Override
                    public void onClick(View view, Object o) {
                        onSegmentClick(view, (ChatTextSegment) o);
                    }
                };
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended by later
                // segments.
                textBuilder.setSpan(new ColorClickableSpan(textSegment.getColor(), textSegment.isBold()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        vipClickableListener.triggerClick(widget, textSegment);
                    }
                }, offset, textSegment.getText().length() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offset += textSegment.getText().length();
            } else if (textSegment.getType() == 2){
                tipsView.setMovementMethod(LinkMovementMethod.getInstance());
                textBuilder.append(textSegment.getText());
                textBuilder.setSpan(new ColorClickableSpan(textSegment.getColor(), textSegment.isBold()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (textSegment.getClickListener() != null) {
                            textSegment.getClickListener().onClick(textSegment);
                        }
                    }
                }, offset, textSegment.getText().length() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The underline is a second span over the same range as the color span.
                textBuilder.setSpan(new UnderlineSpan(), offset, textSegment.getText().length() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offset += textSegment.getText().length();
            }
        }
        // Text is set once, after every segment has been added.
        tipsView.setText(textBuilder);
    }

    @Override
    public void bind(final ChatBaseMessage msg, final int position) {
        super.bind(msg, position);
        // Any other message type skips rendering, so the view keeps its previous text and
        // visibility.
        if (msg instanceof ChatTipsMessage) {
            renderTips((ChatTipsMessage) msg);
        }
    }
}
