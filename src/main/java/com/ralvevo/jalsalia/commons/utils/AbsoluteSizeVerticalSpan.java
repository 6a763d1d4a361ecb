/*
 * Draws its characters at a fixed pixel size and colour, centred vertically in the line whatever
 * the surrounding text size. getSize measures with the same copied paint that draw uses, so the
 * reserved width matches the drawn width, and it leaves fm untouched.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 自定义字体的高度
 */
public class AbsoluteSizeVerticalSpan extends ReplacementSpan {

    private final int mColor;

    private int fontSizePx;

    public AbsoluteSizeVerticalSpan(int color, int size) {
        mColor = color;
        fontSizePx = size;
    }

    private TextPaint getCustomTextPaint(Paint srcPaint) {
        TextPaint paint = new TextPaint(srcPaint);
        paint.setTextSize(fontSizePx);
        paint.setColor(mColor);
        return paint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence sub = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();

        // The baseline moves by the gap between the glyph centre and the line centre. For example,
        // with y=40, ascent=-20, descent=5, top=0 and bottom=50, the glyph centre is 65/2=32 and
        // the line centre is 25, so text is drawn at 33.
        canvas.drawText(sub.toString(), x, y - (((y + metricsInt.descent + y + metricsInt.ascent) / 2) - ((bottom + top) / 2)), textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence sub = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        return (int) textPaint.measureText(sub.toString());
    }
}
