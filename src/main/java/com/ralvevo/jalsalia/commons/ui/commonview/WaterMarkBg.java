/*
 * Draws a background color over its bounds and repeats a set of text labels across them on a
 * rotated canvas. draw rotates the canvas by degress and lays out rows that start at a tenth of
 * the bounds' diagonal. Rows are spaced by that tenth plus 60px. Each row steps across by two
 * widths of the first label, and odd rows are shifted by one width. At each step all labels are
 * stacked 35px apart.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.List;

/**
 * 绘制水印背景
 */
public class WaterMarkBg extends Drawable {

    /**
     * One Paint is reused and set up again at the start of each draw.
     */
    private Paint paint = new Paint();
    private int drawColor = Color.parseColor("#00000000");//水印背景色
    private int paintColor = Color.parseColor("#19585C64");

    private Context context;//上下文参数
    private List<String> labels;//水印文字
    private int degress;//水印文字旋转角度
    private int fontSize;//文字尺寸dp

    /**
     * @param context  水印依赖的context
     * @param label    水印文字
     * @param degress  旋转角度
     * @param fontSize 文字尺寸(dp)
     */
    public WaterMarkBg(Context context, List<String> label, int degress, int fontSize) {
        this.labels = label;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSize;
    }

    /**
     * @param context  水印依赖的context
     * @param label    水印文字
     * @param degress  旋转角度
     * @param fontSize 文字尺寸(dp)
     * @param color    水印背景色
     */
    public WaterMarkBg(Context context, List<String> label, int degress, int fontSize, int color, int paintColor) {
        this.labels = label;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSize;
        this.drawColor = color;
        this.paintColor = paintColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // The right and bottom edges serve as the width and height, so they equal the size only
        // when the bounds start at 0,0.
        int width = getBounds().right;
        int height = getBounds().bottom;
        // Rows run down to the diagonal length. For 300x400 bounds the diagonal is 500, so rows
        // fall at y 50, 160, 270, 380 and 490.
        int max = (int) Math.sqrt(width * width + height * height);
        canvas.drawColor(drawColor);

        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        // fontSize is in dp and is converted to pixels on every draw.
        paint.setTextSize(SDKUtils.dip2px(fontSize));//显示文本的大小

        // Saving and restoring keeps the rotation from affecting whatever draws on the canvas
        // afterwards.
        canvas.save();
        canvas.rotate(degress);
        int moveSize = 35;
        int y = max / 10;
        int index = 0;
        while (y <= max) {
            float xOffset = -width;
            // Only the first label's width sets the spacing, and an empty labels list makes get(0)
            // throw.
            float textWeight = paint.measureText(labels.get(0));
            // Even rows start at -width and odd rows one text width further right. With width 300
            // and text width 80, row 0 draws at x -300, -140, 20 and 180, and row 1 at -220, -60,
            // 100 and 260.
            float xMove = (index % 2) * textWeight;
            index++;
            // 奇数行错开一个文字宽度
            xOffset += xMove;
            while (xOffset < width) {
                int extraY = 0;
                // All labels share the same x, each drawn 35px below the one before.
                for (String label : labels) {
                    canvas.drawText(label, xOffset, y + (extraY), paint);//逐行绘制水印文字
                    extraY = extraY + moveSize;
                }
                xOffset += 2 * textWeight;
            }
            y += (max / 10) + 60;
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
