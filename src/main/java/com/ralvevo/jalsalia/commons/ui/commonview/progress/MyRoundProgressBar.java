/*
 * A ProgressBar that draws its own ring: a filled background disk and a round-capped arc for
 * progress that starts at the top and runs clockwise. The constructor reads colours, ring width
 * and max from the MyRoundProgressBar styleable, then builds both paints from those values. The
 * class keeps its own max and progress fields and overrides their getters and setters, so onDraw
 * reads these fields. The colour and width setters only store values; the paints built at
 * construction keep their old settings.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralvevo.jalsalia.commons.ui.R;

public class MyRoundProgressBar extends ProgressBar{

    private Paint bgPaint;
    private float ringWidth;
    private int bgColor;

    private Paint ringProgressPaint;
    private int ringProgressColor;

    /**
     * These hide ProgressBar's own max and progress; only this class's getters, setters and onDraw
     * use them.
     */
    private int max;
    private int progress;


    public MyRoundProgressBar(Context context) {
        this(context, null);
    }


    public MyRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initAttrs must run first, because initPaint reads bgColor, ringProgressColor and
        // ringWidth from it.
        initAttrs(context, attrs);
        initPaint();
    }

    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyRoundProgressBar);
        // When an attribute is absent, the defaults apply: the two colours shown, a width of 20
        // pixels and a max of 100.
        bgColor = array.getColor(R.styleable.MyRoundProgressBar_ringColor, Color.parseColor("#33222222"));
        ringProgressColor = array.getColor(R.styleable.MyRoundProgressBar_ringProgressColor, 0xFFFFFFFF);
        ringWidth = array.getDimension(R.styleable.MyRoundProgressBar_ringWidth, 20);
        max = array.getInteger(R.styleable.MyRoundProgressBar_max, 100);
        array.recycle();
    }

    private void initPaint(){
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        // FILL_AND_STROKE pads the disk by half the stroke. With width 200 and ringWidth 20,
        // radius 90 plus 10 reaches x = 0 and 200, exactly the view's edges.
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStrokeWidth(ringWidth);
        bgPaint.setAntiAlias(true);

        ringProgressPaint = new Paint();
        ringProgressPaint.setColor(ringProgressColor);
        ringProgressPaint.setStrokeWidth(ringWidth);
        ringProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        ringProgressPaint.setAntiAlias(true);
        ringProgressPaint.setStyle(Paint.Style.STROKE);
    }


    public int getBgColor() {
        return bgColor;
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    @Override
    public synchronized int getMax() {
        return max;
    }

    @Override
    public synchronized int getProgress() {
        return progress;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public Paint getRingProgressPaint() {
        return ringProgressPaint;
    }

    public float getRingWidth() {
        return ringWidth;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int xPoint = getWidth() / 2;
        int yPoint = getHeight() / 2;

        // The radius comes from the width alone, so the ring does not fit a view that is shorter
        // than it is wide.
        int ringRadius = (int) (xPoint - ringWidth / 2.0f);
        canvas.drawCircle(xPoint, yPoint, ringRadius, bgPaint);

        RectF oval = new RectF(xPoint - ringRadius, yPoint - ringRadius,
                xPoint + ringRadius, yPoint + ringRadius);
        // The sweep uses integer math, and -90 puts the start at the top. For example, progress 25
        // of max 100 gives 360*25/100 = 90 degrees; a max of 0 draws no arc.
        canvas.drawArc(oval, -90, max > 0 ? 360 * progress / max : 0, false, ringProgressPaint);


    }




    /**
     * This stores the colour but does not change bgPaint's colour or trigger a redraw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }

    @Override
    public synchronized void setMax(int max) {
        // A negative max throws. Lowering max does not re-clamp the stored progress, so the sweep
        // can exceed 360 until setProgress is called again.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        if (progress > max) {
            progress = max;
        }

        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setRingProgressColor(int ringProgressColor) {
        this.ringProgressColor = ringProgressColor;
    }

    /**
     * A replacement paint is used on the next draw; no redraw is requested here.
     */
    public void setRingProgressPaint(Paint ringProgressPaint) {
        this.ringProgressPaint = ringProgressPaint;
    }

    /**
     * This changes neither the paints' stroke width nor the radius until new paints are set,
     * although onDraw reads the new value for the radius.
     */
    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }
}
