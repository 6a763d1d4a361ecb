/*
 * A clickable text span with a fixed color and an optional underline that passes its stored text
 * to a listener when tapped.
 */
package com.synerel.vosapp.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PrivacyClickableSpan extends ClickableSpan {
    private int textColor;
    private String text;
    private OnSpanClickListener listener;
    private boolean underlined;


    public PrivacyClickableSpan(int textColor, String text) {
        this.textColor = textColor;
        this.text = text;
        this.underlined = false;
    }

    public void setListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    public interface OnSpanClickListener {
        void onSpanClick(String url);
    }


    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            // The callback parameter is named url, but it receives the span's text.
            listener.onSpanClick(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link styling, so the span shows textColor and has no underline
        // unless one was requested.
        ds.setColor(textColor);
        ds.setUnderlineText(underlined);
    }

    public PrivacyClickableSpan(int textColor, String text, boolean underlined) {
        this.textColor = textColor;
        this.text = text;
        this.underlined = underlined;
    }
}
