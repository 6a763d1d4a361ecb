/*
 * Draws a run of text as a tag: a rounded rectangle in a colour, or a drawable, behind the text,
 * with padding inside and a trailing margin outside. getSize measures the width and stores the
 * paint's font metrics and the text's bounding height in fields. draw reads those fields to size
 * the box and centre it vertically in the line, so getSize must run on the same instance before
 * draw. Instances come from the deprecated constructors or from Builder, whose static factories
 * pick the background kind before the chained setters fill in the rest.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.Nullable;

/**
 * 文字标签
 * 1.区分矩形和圆角
 * 2.用paddingLeft、paddingRight和paddingLeftAndRight来调整边距
 * 3.调整文字的垂直方位
 */
public class VipTagSpan extends ReplacementSpan {
    /**
     * Corner radius in pixels, used only by the colour fill; 0 gives square corners.
     */
    private int radius = 0;
    private float margin;
    /**
     * If paddingLeft or paddingRight is above 0, the two replace paddingLeftAndRight in the width.
     * For example, with paddingLeftAndRight 4, paddingLeft 6 and paddingRight 0, the box is text +
     * 6 wide and the text starts at x + 6.
     */
    private float paddingLeft, paddingRight, paddingLeftAndRight;
    private int textColor;
    /**
     * A value of 0 means no colour fill, and draw falls back to backgroundDrawable.
     */
    private int mBackgroundColor = 0;
    private Style style = Style.FILL;
    private Drawable backgroundDrawable;
    /**
     * Null keeps the paint's current text size.
     */
    private Integer textSize;
    private int typefaceStyle = -1;
    private int tagHeight;
    /**
     * -1 marks the text height as not yet measured; getSize measures it once and reuses the value
     * on every later call.
     */
    private int targetTextHeight = -1;
    private Paint.FontMetrics fm;
    private RectF mRect = new RectF();

    /**
     * Used only by Builder, which sets the fields directly.
     */
    private VipTagSpan() {

    }

    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int textSize, int radius, float paddingLeftAndRight, int tagHeight, float margin, Style style) {
        mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.tagHeight = tagHeight;
        this.style = style;
        this.radius = radius;
        this.margin = margin;
        this.textSize = textSize;
    }

    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int textSize, int radius, float paddingLeftAndRight, float margin) {
        mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.radius = radius;
        this.margin = margin;
        this.textSize = textSize;
    }
    
    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int radius, float paddingLeftAndRight, float margin) {
        mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.radius = radius;
        this.margin = margin;
    }

    /**
     * Radius stays 0 here; the drawable draws its own shape.
     */
    @Deprecated
    public VipTagSpan(Drawable backgroundDrawable,int textColor, int textSize, float paddingLeftAndRight, float margin) {
        this.backgroundDrawable = backgroundDrawable;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.margin = margin;
        this.textSize = textSize;
    }

    /**
     * Shifts the baseline so the font's top-to-bottom box is centred on the rect. For example,
     * with centerY 20, top -30 and bottom 8: 20 + (38/2 - 8) = 31.
     */
    private int getTextY(RectF rect, Paint paint) {
        // 文字在矩形内垂直居中的基线位置
        Paint.FontMetrics fm = paint.getFontMetrics();
        float b = fm.bottom;
        float a = fm.top;
        return (int) (rect.centerY() + ((b - a)/2 - b));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        if (textSize != null) {
            paint.setTextSize(textSize);
        }

        // Default box height is the ascent-to-descent height cached by getSize.
        float rectHeight = fm.descent - fm.ascent;
        // Offset from the line top that centres the measured text height. For example, a 40px line
        // with text height 20 gives (40 - 20)/2 - 1 = 9.
        int rectHeightTop = ((bottom - top) - (int) (targetTextHeight + 0.5f))/2 - 1;

        //设置了标签高度时以高度优先
        if (tagHeight > 0) {
            // tagHeight is used only if it leaves room in the line. For example, in a 40px line, a
            // tagHeight of 30 gives an offset of 5 and is applied, while a tagHeight of 40 gives 0
            // and is ignored.
            int rectHeightTopOpp = (bottom - top - tagHeight)/2;  //文字居中
            if (rectHeightTopOpp > 0) {
                rectHeightTop = rectHeightTopOpp;
                rectHeight = tagHeight;
            }
        }

        // Only the horizontal extent is set here; top and bottom follow from the offset below. The
        // box starts 1px right of x.
        mRect.set(x + 1, 0, x + paint.measureText(text, start, end) + paddingLeftAndRight * 2, 0);
        if (paddingLeft > 0 || paddingRight > 0) {
            mRect.set(x + 1, 0, x + paint.measureText(text, start, end) + paddingLeft + paddingRight, 0);
        }
        mRect.top = top + rectHeightTop;
        mRect.bottom = mRect.top + rectHeight;

        //行底部不大于标签底部时，标签贴着行底部
        if (bottom <= Math.round(mRect.bottom)) {
            mRect.top = bottom - rectHeight;
            mRect.bottom = bottom;
        }

        // A colour fill takes precedence over any drawable; style decides between fill and
        // outline.
        if (mBackgroundColor != 0) {
            paint.setColor(mBackgroundColor);
            paint.setStyle(style);
            canvas.drawRoundRect(mRect, radius, radius, paint);
        } else if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(Math.round(mRect.left), Math.round(mRect.top), Math.round(mRect.right), Math.round(mRect.bottom));
            backgroundDrawable.draw(canvas);
        }

        // Style is reset to FILL so that an outlined tag still gets solid text.
        paint.setColor(textColor);
        paint.setStyle(Style.FILL);

        int xPaddingLeft = Math.round(x + paddingLeftAndRight);
        if (paddingLeft > 0) {
            xPaddingLeft = Math.round(x + paddingLeft);
        }
        int textY = getTextY(mRect, paint);
        // Only after setTypefaceStyleNormal: this clears fake bold and skew and swaps in a
        // normal-style typeface on the shared paint before drawing.
        if (typefaceStyle == Typeface.NORMAL) {
            //使TypeFace属性还原
            Typeface old = paint.getTypeface();//得到Paint自带的Typeface
            paint.setFakeBoldText(false);//设置伪粗体为false
            paint.setTextSkewX(0);//取消文字倾斜
            if (old != null) {
                old = Typeface.create(old, 0);//则根据已有的Typeface，创建NORMAL（正常）显示的Typeface
                paint.setTypeface(old);
            } else {
                paint.setTypeface(Typeface.defaultFromStyle(0));//如果老的Typeface为空，则创建Typeface
            }
        }
        canvas.drawText(text, start, end, xPaddingLeft, textY, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The metrics and text bounds are read before textSize is applied, so they reflect the
        // paint's incoming size.
        this.fm = paint.getFontMetrics();
        if (targetTextHeight == -1) {
            Rect rectBound = new Rect();
            // Copies the characters because this getTextBounds overload takes a char array indexed
            // by start and length.
            char[] srcChar = new char[text.length()];
            for (int i = 0; i < text.length(); i++) {
                srcChar[i] = text.charAt(i);
            }
            paint.getTextBounds(srcChar, start, end - start, rectBound);
            targetTextHeight = rectBound.height();
        }

        if (textSize != null) {
            paint.setTextSize(textSize);
        }

        // The width includes margin, which draw does not paint, leaving a gap after the tag. For
        // example, text 30, margin 5 and padding 4 give 30 + 5 + 8 = 43.
        int length = Math.round(paint.measureText(text, start, end) + margin + paddingLeftAndRight * 2);
        if (paddingLeft > 0 || paddingRight > 0) {
            length = Math.round(paint.measureText(text, start, end) + margin + paddingLeft + paddingRight);
        }

        // The fm argument is never changed, so the span does not alter the line's height.
        return length;
    }
    
    public void setTypefaceStyleNormal() {
        typefaceStyle = Typeface.NORMAL;
    }

    /**
     * Each static factory creates a new span and stores the background choice on it; build returns
     * that same span instance.
     */
    public static class Builder {
        private VipTagSpan vipTagSpan = new VipTagSpan();
        private GradientDrawable gradientDrawable;

        public static Builder withBackgroundColor(int color) {
            Builder builder = new Builder();
            builder.vipTagSpan.mBackgroundColor = color;
            return builder;
        }

        public static Builder withDrawable(Drawable drawable) {
            Builder builder = new Builder();
            builder.vipTagSpan.backgroundDrawable = drawable;
            return builder;
        }

        /**
         * The gradient is only attached to the builder when applyOption is called.
         */
        public static GradientDrawableOption withGradientDrawable() {
            Builder builder = new Builder();
            return new GradientDrawableOption(builder);
        }

        /**
         * An applied gradient replaces any drawable set by withDrawable.
         */
        public VipTagSpan build() {
            if (gradientDrawable != null) {
                vipTagSpan.backgroundDrawable = gradientDrawable;
            }
            return vipTagSpan;
        }

        public static final class GradientDrawableOption {
            private Builder builder;
            private GradientDrawable gradientDraw;

            public GradientDrawableOption(Builder builder) {
                this.builder = builder;
                gradientDraw = new GradientDrawable();
                gradientDraw.setShape(GradientDrawable.RECTANGLE);
            }

            public GradientDrawableOption setColors(@Nullable @org.jetbrains.annotations.Nullable int[] colors) {
                gradientDraw.setColors(colors);
                return this;
            }

            public GradientDrawableOption setOrientation(GradientDrawable.Orientation  orientation) {
                gradientDraw.setOrientation(orientation);
                return this;
            }

            /**
             * Gives back the builder so the common setters can follow.
             */
            public Builder applyOption() {
                builder.gradientDrawable = gradientDraw;
                return builder;
            }
        }

        /**
         * Returns nothing, so this setter cannot be chained.
         */
        public void setBackgroundColor(int color) {
            vipTagSpan.mBackgroundColor = color;
        }

        public Builder setTextPadding(int paddingLeftAndRight) {
            vipTagSpan.paddingLeftAndRight = paddingLeftAndRight;
            return this;
        }

        public Builder setTextPaddingLeft(int paddingLeft) {
            vipTagSpan.paddingLeft = paddingLeft;
            return this;
        }

        public Builder setTextPaddingRight(int paddingRight) {
            vipTagSpan.paddingRight = paddingRight;
            return this;
        }

        public Builder setTagHeight(int tagHeight) {
            vipTagSpan.tagHeight = tagHeight;
            return this;
        }

        /**
         * The radius goes to the gradient only if applyOption ran first; otherwise it becomes the
         * rounded-rect radius, rounded to whole pixels.
         */
        public Builder setCornerRadius(float cornerRadius) {
            if (gradientDrawable != null) {
                gradientDrawable.setCornerRadius(cornerRadius);
            } else {
                vipTagSpan.radius = Math.round(cornerRadius);
            }
            return this;
        }

        public Builder setTextColor(int textColor) {
            vipTagSpan.textColor = textColor;
            return this;
        }

        /**
         * Extra width added after the padded box.
         */
        public Builder setMarginToContent(int margin) {
            vipTagSpan.margin = margin;
            return this;
        }

        public Builder setTextSize(int textSize) {
            vipTagSpan.textSize = textSize;
            return this;
        }

        public Builder setTagStyle(Style style) {
            vipTagSpan.style = style;
            return this;
        }
    }
}
