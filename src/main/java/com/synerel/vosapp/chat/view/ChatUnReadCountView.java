/*
 * Red, rounded unread badge that sizes itself around short text. The caller formats the count, so
 * the badge only shows the text and hides when it is empty.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

/**
 * Red unread badge. It shows the text it is given, for example "5" or "99+", and hides itself
 * when the text is empty.
 */
public class ChatUnReadCountView extends AppCompatTextView {

    public ChatUnReadCountView(@NonNull Context context) {
        this(context, null);
    }

    public ChatUnReadCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatUnReadCountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF3333"));
        // With the 18dp minimum size, a single digit renders as a circle and longer text such as
        // "99+" as a pill.
        background.setCornerRadius(SDKUtils.dip2px(9));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth(SDKUtils.dip2px(18));
        setMinHeight(SDKUtils.dip2px(18));
        setPadding(SDKUtils.dip2px(5), 0, SDKUtils.dip2px(5), 0);
        // Starts hidden, since null text counts as empty.
        setUnReadCount(null);
    }

    public void setUnReadCount(String count) {
        setText(count);
        // Both null and "" hide the badge and free its space.
        setVisibility(TextUtils.isEmpty(count) ? GONE : VISIBLE);
    }
}
