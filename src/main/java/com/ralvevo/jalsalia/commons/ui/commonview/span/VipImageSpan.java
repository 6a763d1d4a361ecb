package com.ralvevo.jalsalia.commons.ui.commonview.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 支持按字体居中对齐（ALIGN_FONTCENTER）的ImageSpan
 */
public class VipImageSpan extends ImageSpan {
    private static final int ALIGN_FONTCENTER = 2;// 居中
    public VipImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }
    public VipImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VipImageSpan(Context context, int resourceId,
                        int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * 按对齐方式绘制图片
     *
     * @param canvas 需要绘制的画布
     * @param text 绘制图像的文本信息
     * @param start 样式应用范围起始位置
     * @param end 样式作用范围结束位置
     * @param x 当前绘图单元的起始X坐标
     * @param top 当前绘制行的最顶部坐标
     * @param y 当前绘制文本预留给文本描述部分的y坐标位置，baseLine
     * @param bottom 当前绘制行的最底部坐标
     * @param paint 文本绘制属性对象
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();// 获取该图片
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The default offset puts the image bottom on the line bottom, which covers ALIGN_BOTTOM.
        // Bounds are read as if they start at 0, so getBounds().bottom stands for the image
        // height.
        int translateY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {// 紧挨着基线ALIGN_BASELINE, 1
            translateY = translateY - fm.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {// 居中
            // Centers the image on the midpoint between ascent and descent around baseline y. For
            // example, y=30, ascent -24, descent 6 and height 20 give (-24+60+6)/2 - 10 + 1 = 12.
            translateY = (fm.ascent + y + y + fm.descent) / 2
                    - b.getBounds().bottom / 2 + 1;
        }
        canvas.translate(x, translateY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * 返回图片宽度，并按字体高度调整行的FontMetrics
     *
     * @param paint 文本绘制属性对象
     * @param text 此文本装饰作用范围的文本信息
     * @param start 文本装饰开始的位置
     * @param end 文本装饰结束的位置
     * @param fm size信息
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();//此处表示图片的大小
        if (fm != null) {
            Paint.FontMetricsInt pFmPaint = paint.getFontMetricsInt();
            int fontHeight = pFmPaint.bottom - pFmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = drHeight / 2;

            // The line is sized to the image height, shifted down by a quarter of the font height.
            // For example, image 40 and font 32 give ascent -28 and descent 12. This only happens
            // when fm is non-null.
            fm.ascent = -(centerY + fontHeight / 4);//top不是字体高度顶部
            fm.top = fm.ascent;
            fm.bottom = centerY - fontHeight / 4;
            fm.descent = centerY - fontHeight / 4;

        }
        // rect.right is returned as the width, so this assumes the bounds start at left 0.
        return rect.right;//此处表示图片的宽度
    }
}
