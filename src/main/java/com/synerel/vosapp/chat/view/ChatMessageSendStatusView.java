/*
 * Shows the send state beside an outgoing message with two stacked children: a progress spinner
 * and a red circle holding "!". Each of the three show methods sets which child is visible and
 * whether the whole view shows. The view starts in the hidden, nothing-sent state.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Send state beside an outgoing message: a spinner while sending, a red "!" after a failed send
 * (the holder resends on a tap), nothing once sent.
 */
public class ChatMessageSendStatusView extends FrameLayout {
    private final ProgressBar sendingView;
    private final TextView failView;

    public ChatMessageSendStatusView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMessageSendStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageSendStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sendingView = new ProgressBar(context);
        // The spinner and the fail badge both fill the frame and sit on top of each other, so only
        // one is ever made visible.
        addView(sendingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        failView = new TextView(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#FF3333"));
        failView.setBackground(background);
        failView.setText("!");
        failView.setTextColor(Color.WHITE);
        failView.setGravity(Gravity.CENTER);
        addView(failView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden until a send state is shown.
        showSendNoneStatus();
    }

    public void showSendingStatus() {
        // The whole view is made visible again here, since showSendNoneStatus hides it entirely.
        setVisibility(VISIBLE);
        sendingView.setVisibility(VISIBLE);
        failView.setVisibility(GONE);
    }

    public void showFailStatus() {
        setVisibility(VISIBLE);
        sendingView.setVisibility(GONE);
        failView.setVisibility(VISIBLE);
    }

    public void showSendNoneStatus() {
        sendingView.setVisibility(GONE);
        failView.setVisibility(GONE);
        // GONE rather than INVISIBLE, so the hidden view takes no room beside the message.
        setVisibility(GONE);
    }
}
