/*
 * Draws a span's text as a tag: a rounded rectangle filled with a color, or a drawable, sized to
 * the text plus padding, with the text drawn inside it. getSize must run before draw. It caches
 * the host paint's font metrics in fm and, on first use, the text's pixel height in
 * targetTextHeight, and draw uses both to place the box vertically. Settings come from the
 * deprecated constructors or from Builder, which writes straight into the span's fields. When
 * textSize is set, both methods change the passed paint's size; draw also changes its color, style
 * and possibly typeface.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.Nullable;

public class VipTagSpan extends ReplacementSpan {

    /**
     * Captured in getSize before any textSize override; draw uses descent minus ascent as the
     * default box height.
     */
    private Paint.FontMetrics fm;
    /**
     * 圆角
     */
    private int radius = 0;
    /**
     * 背景色
     */
    private int mBackgroundColor = 0;//transparent
    /**
     * 文字前景色
     */
    private int textColor;
    // 边距
    private float margin;
    /**
     * 背景色左右padding
     */
    private float paddingLeftAndRight;

    /**
     * When either paddingLeft or paddingRight is above zero, the pair replaces paddingLeftAndRight
     * for the box width; a positive paddingLeft also sets the text's left inset.
     */
    private float paddingLeft;
    private float paddingRight;

    /**
     * Used only for the background-color rectangle; the text is always drawn with FILL.
     */
    private Style style = Style.FILL; //Style.STROKE Style.FILL
    /**
     * Drawn only when mBackgroundColor is Color.TRANSPARENT, which is 0 and the default, so a
     * non-zero color always wins over the drawable.
     */
    private Drawable backgroundDrawable;

    /**
     * 自定义文字大小
     */
    private Integer textSize;

    /**
     * Only Typeface.NORMAL has an effect: draw then removes fake bold, skew and the typeface's
     * style from the paint before drawing.
     */
    private int typefaceStyle = -1;//-1代表不设置粗体 0代表Typeface.Normal

    /**
     * With -1, the first getSize call measures the text bounds and stores the height; later calls
     * and text changes reuse that value.
     */
    private int targetTextHeight = -1;// 如果没定义高度，取字体的高度

    /**
     * Shared by every draw call; all four edges are overwritten each time.
     */
    private RectF mRect = new RectF();

    /**
     * Box height override; draw applies it only when (lineHeight - tagHeight) / 2, computed in
     * ints, is above 0.
     */
    private int tagHeight;


    /**
     * Returns the baseline that centers the paint's top-to-bottom font box on the rect: centerY
     * plus half the box height, minus bottom. For example, top -20, bottom 5 and centerY 50 give
     * 50 + 12.5 - 5 = 57.5, truncated to 57.
     */
    private int getTextY(RectF rectF, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float result = rectF.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        return (int) result;
    }

    /**
     * Builds the box from x, the measured text width and the line's top and bottom, paints the
     * background, then draws the text at the padded x and the centered baseline.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Applied before measuring so the box width matches the text drawn at the override size.
        if (textSize != null){
            paint.setTextSize(textSize);
        }
        float fontHeight = fm.descent - fm.ascent;
        // 控件总高度
        int viewHeight = bottom - top;
        // The default offset centers the cached text height in the line, one pixel higher; a 60 px
        // line and 30 px text give (60 - 30) / 2 - 1 = 14.
        int offY = (viewHeight - (int) (targetTextHeight + 0.5f)) / 2 - 1;
        if (tagHeight > 0) {
            // The subtraction and division run in ints, so a 41 px line with a 40 px tag gives 0
            // and the override is skipped, while a 60 px line gives 10 and a 40 px tall box.
            float offYTemp = (viewHeight - tagHeight) / 2;
            if (offYTemp > 0) {
                offY = (int) offYTemp;
                fontHeight = tagHeight;
            }
        }

        // The box starts one pixel right of x and spans the text plus padding on both sides;
        // margin is left out, so it remains empty space after the box.
        mRect.set(x + 1, 0, x + paint.measureText(text, start, end)
                + paddingLeftAndRight * 2, 0);

        if (paddingLeft > 0 || paddingRight > 0){
            mRect.set(x + 1, 0, x + paint.measureText(text, start, end)
                    +  paddingLeft + paddingRight, 0);
        }
        mRect.top = top + offY;
        mRect.bottom = mRect.top + fontHeight;

        // If the rect's rounded bottom, measured from the line top, reaches viewHeight, it is
        // pinned to the line bottom and keeps its height.
        int offHeight = Math.round(mRect.bottom - top);
        if (viewHeight <= offHeight) {
            mRect.bottom = bottom;
            mRect.top = mRect.bottom - fontHeight;
        }

        // Because Color.TRANSPARENT is 0, a color of 0 falls through to the drawable, and nothing
        // is painted behind the text when neither is set.
        if (mBackgroundColor != Color.TRANSPARENT) {
            // 画背景
            paint.setColor(mBackgroundColor);// 背景颜色
            paint.setStyle(style);// 填满
            canvas.drawRoundRect(mRect, radius, radius, paint);
        } else if (backgroundDrawable != null) {
            // Drawable bounds are ints, so each float edge of the box is rounded.
            backgroundDrawable.setBounds(Math.round(mRect.left), Math.round(mRect.top),
                    Math.round(mRect.right), Math.round(mRect.bottom));
            backgroundDrawable.draw(canvas);
        }
        // 画文字
        paint.setColor(textColor);// 文字颜色
        // Reset to FILL because the background pass may have left the paint in STROKE.
        paint.setStyle(Paint.Style.FILL);

        int paddingLeft = Math.round(x + paddingLeftAndRight);
        if (this.paddingLeft > 0){
            paddingLeft = Math.round(x + this.paddingLeft);
        }

        // Computed from the final box, so the text is centered in it whichever offset the box
        // took.
        int textY = getTextY(mRect, paint);

        if (typefaceStyle == Typeface.NORMAL){
            Typeface typeface = paint.getTypeface();
            //去掉粗体
            paint.setFakeBoldText(false);
            //去掉斜体
            paint.setTextSkewX(0);
            //同时将字体Style设置为Normal
            if (typeface != null) {
                // Keeps the current family in normal style; without a typeface, the default normal
                // one is used.
                paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            }else{
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        canvas.drawText(text, start, end, paddingLeft, textY, paint);
    }

    /**
     * Returns the horizontal room the span takes: text width plus margin plus padding, rounded.
     * The fm argument is left untouched, so the line height comes from the surrounding text.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Captured before textSize is applied, so draw's default box height follows the host
        // paint's size.
        this.fm = paint.getFontMetrics();
        if (targetTextHeight == -1) {
            Rect rect = new Rect();
            // getTextBounds takes a char array with offset and count, so the whole text is copied
            // but only start..end is measured.
            char[] chars = new char[text.length()];
            for (int k = 0; k < text.length(); k++) {
                chars[k] = text.charAt(k);
            }
            paint.getTextBounds(chars, start, end - start, rect);
            targetTextHeight = rect.height();
        }

        if (textSize != null){
            paint.setTextSize(textSize);
        }

        // For example, text 50 px wide with margin 8 and paddingLeftAndRight 6 gives 50 + 8 + 12 =
        // 70.
        int size = Math.round((paint.measureText(text, start, end) + margin
                + paddingLeftAndRight * 2));

        // With paddingLeft 4 and paddingRight 10 instead, the same text gives 50 + 8 + 14 = 72.
        if (paddingLeft > 0 || paddingRight > 0){
            size = Math.round((paint.measureText(text, start, end) + margin
                    + paddingLeft + paddingRight));
        }
        return size;
    }

    /**
     * Once called, every later draw forces a normal, non-bold, non-skewed style; nothing resets
     * typefaceStyle.
     */
    public void setTypefaceStyleNormal(){
        typefaceStyle = Typeface.NORMAL;
    }

    /**
     * Used only by Builder, which fills the fields directly.
     */
    private VipTagSpan(){

    }

    /**
     * @param textExtraPadding 背景色左右padding
     * @param margin           边距
     * @param tagHeight        自定义高度，自定义高度必须小于字体高度才生效
     */
    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int textSize, int radius, float textExtraPadding, int tagHeight, float margin,Style style) {
        mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = textExtraPadding;
        // Only this constructor sets style; besides it, only Builder.setTagHeight sets tagHeight.
        this.tagHeight = tagHeight;
        this.style = style;
        this.radius = radius;
        this.margin = margin;
        this.textSize = textSize;
    }

    /**
     * @param textExtraPadding 背景色左右padding
     * @param margin           边距
     */
    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int textSize, int radius ,float textExtraPadding, float margin) {
        mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = textExtraPadding;
        this.radius = radius;
        this.margin = margin;
        this.textSize = textSize;
    }


    /**
     * @param radius       圆角
     * @param textExtraPadding       背景色左右padding
     * @param margin                 边距
     */
    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int radius, float textExtraPadding, float margin) {
        // No textSize is set here, so the tag uses the host paint's size.
        mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = textExtraPadding;
        this.radius = radius;
        this.margin = margin;
    }

    @Deprecated
    public VipTagSpan(Drawable backgroundDrawable, int textColor, int textSize, float textExtraPadding, float margin) {
        // The background color stays 0, so the drawable is what gets painted.
        this.backgroundDrawable = backgroundDrawable;
        this.textColor = textColor;
        this.paddingLeftAndRight = textExtraPadding;
        this.margin = margin;
        this.textSize = textSize;
    }

    /**
     * Each Builder wraps one span and writes its fields directly; build returns that same
     * instance, so setters called after build still change the span already handed out.
     */
    public static class Builder {

        private VipTagSpan vipTagSpan;
        /**
         * build installs this as the background drawable, replacing one from withDrawable.
         */
        private GradientDrawable gradientDrawable;

        public Builder(){
            vipTagSpan = new VipTagSpan();
        }


        public static Builder withBackgroundColor(int backgroundColor){
            Builder builder = new Builder();
            builder.vipTagSpan.mBackgroundColor = backgroundColor;
            return builder;
        }

        public static Builder withDrawable(Drawable drawable){
            Builder builder = new Builder();
            builder.vipTagSpan.backgroundDrawable = drawable;
            return builder;
        }


        /**
         * Holds a rectangle GradientDrawable for its Builder; it is attached only through
         * applyOption, otherwise the gradient is dropped.
         */
        public static final class GradientDrawableOption{

            private Builder builder;
            private GradientDrawable  gradientDraw;

            public GradientDrawableOption(Builder builder){
                this.builder = builder;
                gradientDraw = new GradientDrawable();
                gradientDraw.setShape(GradientDrawable.RECTANGLE);
            }

            public GradientDrawableOption setOrientation(GradientDrawable.Orientation orientation){
                gradientDraw.setOrientation(orientation);
                return this;
            }

            public GradientDrawableOption setColors(@Nullable @org.jetbrains.annotations.Nullable int[] colors){
                gradientDraw.setColors(colors);
                return this;
            }

            public Builder applyOption(){
                builder.gradientDrawable = gradientDraw;
                return builder;
            }

        }

        /**
         * Starts a gradient background; applyOption leads back to the Builder.
         */
        public static GradientDrawableOption withGradientDrawable(){
            Builder builder = new Builder();
            return new GradientDrawableOption(builder);
        }

        public VipTagSpan build(){
            if (gradientDrawable != null){
                vipTagSpan.backgroundDrawable = gradientDrawable;
            }
            return vipTagSpan;
        }


        /**
         * Returns void, so it cannot be chained; a non-zero color here overrides any drawable or
         * gradient.
         */
        public void setBackgroundColor(int backgroundColor){
            vipTagSpan.mBackgroundColor = backgroundColor;
        }

        /**
         * Goes to the gradient when one was applied, otherwise it is rounded for the color
         * background's corners, so 3.5 becomes 4.
         */
        public Builder setCornerRadius(float radius) {
            if (gradientDrawable != null){
                this.gradientDrawable.setCornerRadius(radius);
            }else{
                vipTagSpan.radius = Math.round(radius);
            }
            return this;
        }

        /**
         * 设置span内容和周围TextView文本的间距
         * @param margin
         * @return
         */
        public Builder setMarginToContent(int margin) {
            // Added to the span's width in getSize but not to the drawn box, so it shows as space
            // after the tag.
            vipTagSpan.margin = margin;
            return this;
        }


        /**
         * 设置标签高度
         * @param tagHeight
         * @return
         */
        public Builder setTagHeight(int tagHeight) {
            vipTagSpan.tagHeight = tagHeight;
            return this;
        }


        public Builder setTextColor(int textColor) {
            vipTagSpan.textColor = textColor;
            return this;
        }


        /**
         * 设置标签文本的左右padding
         * @param textExtraPadding
         * @return
         */
        public Builder setTextPadding(int textExtraPadding) {
            // Ignored for the width once a positive left or right padding is set.
            vipTagSpan.paddingLeftAndRight = textExtraPadding;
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

        /**
         * 设置文字大小
         * @param textSize
         * @return
         */
        public Builder setTextSize(int textSize) {
            // Left unset, textSize stays null and the host paint's size is kept.
            vipTagSpan.textSize = textSize;
            return this;
        }
    }

}
