/*
 * Paints rows of colored, rounded bars with titles, each bar spanning one or more of seven equal
 * day columns across the display width. setUpOnDrawData supplies the rows and triggers a redraw.
 * onDraw then walks each row and draws every item's background first and its title on top. Row i
 * occupies the band from i × (itemHeight + itemPadding) down by itemHeight. Bars that cover a
 * single day get shortened, centered titles, shrinking the font when needed. Longer bars get
 * left-aligned titles at the default size. All items share one Paint whose color and text size
 * change for each item.
 */
package com.synerel.vosapp.marketing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.model.TodoDrawModel;

import java.util.ArrayList;
import java.util.List;

public class MarketTodoView extends View {


    /**
     * The outer list index is the row number used for vertical placement. Each inner list holds
     * the bars drawn in that row.
     */
    private List<List<TodoDrawModel>> mTodoDatas = new ArrayList<>();

    private Paint todoPaint;

    private int itemWidth; // 每个日期的宽度

    private int itemHeight; // 每个日期的高度

    private int itemPadding; // 条目间的间隔

    private int itemPaddingLeft; // 每个条目左边的padding

    private int textLeftPadding; // 文本在发散条目左边的padding
    /**
     * The text baseline offset within one row, computed for the default 10dp text size.
     */
    private float mTodoTextBaseLine;


    /**
     * 初始化数据
     */
    private void initData() {
        todoPaint = new Paint();
        todoPaint.setAntiAlias(true);
        todoPaint.setStyle(Paint.Style.FILL);
        todoPaint.setTextSize(SDKUtils.dip2px(10.0F));

        // 近似平均分为7份
        itemWidth = SDKUtils.getDisplayWidth(getContext()) / 7;

        // 每个条目的高度
        itemHeight = SDKUtils.dip2px(14.0F);

        // 每个item条目的padding/2
        itemPaddingLeft = SDKUtils.dip2px(11.0F) / 2;

        itemPadding = SDKUtils.dip2px(1.0F);

        // 文本左边的padding
        textLeftPadding = SDKUtils.dip2px(4.0F);

        Paint.FontMetrics fontMetrics = todoPaint.getFontMetrics();
        // Centers the text vertically in the row: half the row height, plus half the font's full
        // height, minus its descent. itemHeight / 2 is integer division.
        mTodoTextBaseLine = itemHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }


    /**
     * The top parameter is the row index, not a pixel value. Horizontally, the bar is inset by
     * itemPaddingLeft on both sides. For example, with itemWidth 150, itemPaddingLeft 15,
     * startPosition 2 and lengh 3, left is 315 and right is 300 + 450 − 15 = 735.
     */
    private void onDrawBG(Canvas canvas, TodoDrawModel itemData, int top) {
        if (itemData == null) {
            return;
        }

        // 总共的单日宽度
        int width = itemWidth * itemData.lengh;

        // 左边的x
        int left = itemData.startPosition * itemWidth + itemPaddingLeft;

        // 右边的x
        int right = itemData.startPosition * itemWidth + width - itemPaddingLeft;

        // 顶部的Y
        int topReal = top * itemHeight + top * itemPadding;

        // 底部的Y
        int bottomReal = (top + 1) * itemHeight + top * itemPadding;

        int radius = SDKUtils.dip2px(2.0F);

        RectF rectF = new RectF(left, topReal, right, bottomReal);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and this
        // call does not catch it.
        todoPaint.setColor(Color.parseColor(itemData.bgColor));
        canvas.drawRoundRect(rectF, radius, radius, todoPaint);
    }


    private void onDrawText(Canvas canvas, TodoDrawModel itemData, int top) {
        if (itemData == null || TextUtils.isEmpty(itemData.title)) {
            return;
        }

        todoPaint.setColor(Color.parseColor(itemData.titleColor));

        String str = itemData.title;

        // 单日条目：标题过长时截断并缩小字号
        if (itemData.lengh == 1) {
            // Titles longer than five characters keep their first five and get "..." appended. A
            // seven-character title becomes eight characters.
            if (str.length() > 5) {
                str = str.substring(0, 5) + "...";
            }
            Rect rect = new Rect();
            // 采用全局默认的textSize
            todoPaint.setTextSize(SDKUtils.dip2px(10.0F));

            todoPaint.getTextBounds(str, 0, str.length(), rect);

            // A negative diff means the text at 10dp is wider than the column minus both side
            // insets.
            int diff = itemWidth - rect.width() - itemPaddingLeft * 2;
            float baseLine = mTodoTextBaseLine;
            if (diff < 0) {
                // Tries smaller sizes, starting at 9dp and going down to a floor of 6dp. The
                // baseline is then recomputed for whatever size was chosen.
                setTextPaint(str, rect, todoPaint, 9, 6);
                Paint.FontMetrics fontMetrics = todoPaint.getFontMetrics();
                baseLine = itemHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
            } else {
                todoPaint.setTextSize(SDKUtils.dip2px(10.0F));
            }

            // Centers the title inside the inset column, using the bounds measured at the final
            // size.
            int marginLeft = (itemWidth - rect.width() - itemPaddingLeft * 2) / 2;
            float x = itemData.startPosition * itemWidth + marginLeft + itemPaddingLeft;
            float y = top * itemHeight + top * itemPadding + baseLine;
            canvas.drawText(str, x, y, todoPaint);
        } else {
            // Multi-day titles are neither truncated nor resized. They start textLeftPadding
            // inside the bar's left inset.
            float x = itemData.startPosition * itemWidth + textLeftPadding + itemPaddingLeft;
            float y = top * itemHeight + top * itemPadding + mTodoTextBaseLine;
            todoPaint.setTextSize(SDKUtils.dip2px(10.0F));
            canvas.drawText(str, x, y, todoPaint);
        }
    }

    /**
     * Shrinks one dip at a time until the text fits the inset column, and leaves rect holding the
     * bounds at the final size. With textSize 9 and minimum 6, it tries 9, 8 and 7, then settles
     * on 6 even if 6 still overflows.
     */
    private void setTextPaint(String str, Rect rect, Paint paint, int textSize, int minTextSize) {
        paint.setTextSize(SDKUtils.dip2px(textSize));
        paint.getTextBounds(str, 0, str.length(), rect);
        int diff = itemWidth - rect.width() - itemPaddingLeft * 2;
        if (diff < 0) {
            int temp = textSize - 1;
            if (temp <= minTextSize) {
                paint.setTextSize(SDKUtils.dip2px(minTextSize));
                paint.getTextBounds(str, 0, str.length(), rect);
            } else {
                setTextPaint(str, rect, paint, temp, minTextSize);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until data has been supplied.
        if (SDKUtils.isEmpty(mTodoDatas)) {
            return;
        }

        for (int i = 0; i < mTodoDatas.size(); i++) {
            List<TodoDrawModel> line = mTodoDatas.get(i);

            if (SDKUtils.isEmpty(line)) {
                continue;
            }

            for (TodoDrawModel itemData : line) {
                // The background is drawn before the text so the title appears on top of its bar.
                onDrawBG(canvas, itemData, i);
                onDrawText(canvas, itemData, i);
            }
        }
    }

    /**
     * Keeps the given list itself, not a copy, and asks for a redraw. Changes made to the list
     * afterwards show up on the next draw.
     */
    public void setUpOnDrawData(List<List<TodoDrawModel>> todoDrawModels) {
        mTodoDatas = todoDrawModels;
        invalidate();
    }

    public MarketTodoView(Context context) {
        this(context, null);
    }

    public MarketTodoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTodoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The Paint and all sizes must exist before the first onDraw, so every constructor funnels
        // into this one.
        initData();
    }
}
