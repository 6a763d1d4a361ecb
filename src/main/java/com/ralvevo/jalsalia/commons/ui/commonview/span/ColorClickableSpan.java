/*
 * Abstract clickable span that paints its text in a fixed colour with no underline or background,
 * optionally fake-bold; subclasses supply the click action.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColorClickableSpan extends ClickableSpan {

    private boolean bold;
    private int color;

    public ColorClickableSpan(int color, boolean bold) {
        this.bold = bold;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);/*设置是否有下划线*/
        ds.bgColor = 0;/*设置背景色*/
        ds.drawableState = null;
        // When bold is false, the paint's existing fake-bold setting is left as it is.
        if (bold) {
            ds.setFakeBoldText(true);
        }
    }
}
