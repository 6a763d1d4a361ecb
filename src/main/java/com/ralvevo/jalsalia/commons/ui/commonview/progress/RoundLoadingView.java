/*
 * Draws a ring as two arcs whose shared boundary sweeps clockwise from the top once per second,
 * speeding up as it goes, on an animator that repeats forever. Each update stores the new angle
 * and schedules a redraw 10 ms later. Each repeat increments repeatCount through a weakly held
 * listener, and onDraw swaps the two paints on odd counts, so the colors trade places every lap.
 * onSizeChanged sets the arc bounds. Nothing here starts the animator on attach, so callers use
 * start or onResume, and detaching cancels it.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.ralvevo.jalsalia.commons.ui.R;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.lang.ref.WeakReference;

/**
 * A custom circular progress bar
 */
public class RoundLoadingView extends View {

    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;

    private Paint roundPaint;
    private Paint roundProgressPaint;

    private ValueAnimator valueAnimator;
    /**
     * Starts at -1 so that the first update value of 0 differs from it and triggers a redraw.
     */
    private float mAnimatorDegree = -1;
    private int mCircleCenter = 0;
    /**
     * Counts laps completed since the last start or cancel; only its parity is read.
     */
    private int repeatCount = 0;
    private RectF oval = new RectF();

    public RoundLoadingView(Context context) {
        this(context, null);
    }

    public RoundLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new AccelerateInterpolator(2.6f));
        valueAnimator.setFloatValues(0, 360);
        valueAnimator.setDuration(1000);
        // repeat forever
        valueAnimator.setRepeatCount(-1);
        valueAnimator.addListener(new RepeatListener(this));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (Float) animation.getAnimatedValue();
                // Skips the redraw request when the interpolated angle has not changed.
                if (angle != mAnimatorDegree) {
                    mAnimatorDegree = angle;
                    postInvalidateDelayed(10);
                }
            }
        });

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        // Attributes of external users
        roundColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_roundColor, Color.RED);
        // If the attributes are absent, the defaults are a red ring, a green progress arc and a 5
        // px stroke.
        roundProgressColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        roundWidth = mTypedArray.getDimension(
                R.styleable.RoundProgressBar_roundWidth, 5);

        roundPaint = new Paint();
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setStrokeWidth(roundWidth);

        roundPaint.setAntiAlias(true);

        // The copy is taken before the colors are set, so both paints share stroke style, width
        // and anti-aliasing and differ only in color.
        roundProgressPaint = new Paint(roundPaint);
        roundPaint.setColor(roundColor);
        roundProgressPaint.setColor(roundProgressColor);

        mTypedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null && valueAnimator.isStarted()) {
            valueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int circleX = mCircleCenter;
        float degree = mAnimatorDegree;
        // Example with degree 90 and an even count: rotating by 90 makes the first arc start at
        // three o'clock and sweep 270 degrees back to the top in roundPaint. After rotating back,
        // the second arc runs 90 degrees from the top to three o'clock in roundProgressPaint,
        // which closes the ring.
        Paint drawPaint = (repeatCount % 2 == 0) ? roundPaint : roundProgressPaint;
        canvas.rotate(degree, circleX, circleX);
        canvas.drawArc(oval, -90, 360 - degree, false, drawPaint);
        canvas.rotate(-degree, circleX, circleX);
        drawPaint = (repeatCount % 2 == 0) ? roundProgressPaint : roundPaint;
        canvas.drawArc(oval, -90, degree, false, drawPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width 100 and stroke 5 give centre 50, radius (int)47.5 = 47 and bounds 3 to 97, which
        // keeps the stroke inside the view. Half the width is used for both axes, so the ring sits
        // centred vertically only when height equals width.
        int centre = getWidth() / 2; // get the center of the view
        int radius = (int) (centre - roundWidth / 2); //The radius of the circle
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        mCircleCenter = centre;
    }

    /**
     * Pause animation
     */
    public void onPause() {
        // Cancels without resetting repeatCount, so onResume restarts the sweep from the top but
        // keeps the current color order.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    /**
     * Resume animation
     */
    public void onResume() {
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    /**
     * Run Animation
     */
    public void start() {
        // Resetting the count makes every start begin with roundPaint on the unswept part of the
        // ring.
        repeatCount = 0;
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    /**
     * Cancel Animation
     */
    public void cancel() {
        repeatCount = 0;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    /**
     * The class is static and holds the view weakly, so the animator's listener keeps no strong
     * reference to the view, and a repeat after the view is collected is ignored.
     */
    private static class RepeatListener implements Animator.AnimatorListener {
        WeakReference<RoundLoadingView> viewRef;

        RepeatListener(RoundLoadingView view) {
            this.viewRef = new WeakReference<RoundLoadingView>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            RoundLoadingView view = viewRef.get();
            if (view != null) {
                view.repeatCount++;
            }
        }
    }
}
