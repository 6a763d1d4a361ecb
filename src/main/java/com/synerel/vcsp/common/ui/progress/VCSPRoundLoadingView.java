/*
 * Draws a ring made of two arcs whose shared edge sweeps around as an animated angle changes. A
 * ValueAnimator runs from 0 to 360 degrees every 1000 ms, speeding up within each turn, and
 * repeats forever. Each update stores the angle in mAnimatorDegree and schedules a redraw. Each
 * repeat increments cycleCount through a weakly held listener, and onDraw uses the parity of
 * cycleCount to swap the two colors, so they trade places every turn. start, cancel, onPause and
 * onResume drive the animator, and onSizeChanged sizes the ring from the view width.
 */
package com.synerel.vcsp.common.ui.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.synerel.vcsp.common.ui.R;

import java.lang.ref.WeakReference;

/**
 * 圆形加载动画
 */
public class VCSPRoundLoadingView extends View {

    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private Paint roundPaint;
    private Paint roundProgressPaint;
    /**
     * Starts at -1, outside the animator range of 0 to 360, so the first update value of 0 always
     * counts as a change and triggers a redraw.
     */
    private float mAnimatorDegree = -1;
    /**
     * One value serves as both the x and the y pivot, since it is derived from the width alone.
     */
    private int mCircleCenter = 0;
    /**
     * Counts completed turns. Only its parity matters to onDraw. start and cancel reset it to 0.
     */
    private int cycleCount = 0;

    public VCSPRoundLoadingView(Context context) {
        this(context, null);
    }

    public VCSPRoundLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RectF oval = new RectF();
    private ValueAnimator valueAnimator = new ValueAnimator();

    /**
     * Static, and holds the view only through a WeakReference, so the animator that keeps this
     * listener does not keep the view strongly reachable.
     */
    private static class RepeatListener implements Animator.AnimatorListener {

        WeakReference<VCSPRoundLoadingView> viewRef;

        RepeatListener(VCSPRoundLoadingView clockLoadingView) {
            viewRef = new WeakReference<>(clockLoadingView);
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
            VCSPRoundLoadingView roundLoadingView = viewRef.get();
            if (roundLoadingView != null) {
                // Runs once per repeat, about every 1000 ms, which flips the parity and swaps the
                // colors on the next frame.
                roundLoadingView.cycleCount++;
            }
        }
    }

    public void cancel() {
        cycleCount = 0;
        // The animator is cancelled only if it has started. cycleCount is reset in every case, so
        // the next start draws with even-turn colors.
        if (valueAnimator != null && valueAnimator.isStarted()) {
            valueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        float startAngle = -90;
        float usedAngle;
        float resAngle;
        Paint drawPaint;

        int c = mCircleCenter;
        usedAngle = mAnimatorDegree;
        // Worked example on an even turn at angle 90: the canvas is rotated 90, so the arc from
        // -90 sweeping 270 in roundPaint covers screen angles 0 to 270. The arc drawn next,
        // unrotated in roundProgressPaint, covers -90 to 0, so the two arcs close the full circle.
        if (cycleCount % 2 == 0) {
            drawPaint = roundPaint;
        } else {
            drawPaint = roundProgressPaint;
        }
        canvas.rotate(usedAngle, c, c);
        resAngle = 360 - usedAngle;
        canvas.drawArc(oval, startAngle, resAngle, false, drawPaint);
        // Undoing the rotation draws the second arc in unrotated coordinates, starting at the top.
        // save and restore still wrap the whole drawing.
        canvas.rotate(-usedAngle, c, c);
        if (cycleCount % 2 == 0) {
            drawPaint = roundProgressPaint;
        } else {
            drawPaint = roundPaint;
        }
        canvas.drawArc(oval, startAngle, usedAngle, false, drawPaint);
        canvas.restore();
    }

    public void onPause() {
        // Cancels without resetting cycleCount, so the color parity survives a pause.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }


    public void onResume() {
        if (valueAnimator != null) {
            // ValueAnimator.start() restarts the sweep from 0 degrees. cycleCount is kept, unlike
            // in start().
            valueAnimator.start();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is used. For a width of 100 and roundWidth 5, centre is 50 and radius is
        // (int)47.5 = 47, so the oval spans 3 to 97 and the centered stroke stays inside the view.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        oval.set(centre - radius, centre - radius, centre + radius, centre
                + radius);
        mCircleCenter = centre;
    }

    /**
     * 进度条开始转动
     */
    public void start() {
        cycleCount = 0;
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    public VCSPRoundLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A factor of 2.6 makes the angle grow slowly at the start of each turn and quickly near
        // its end.
        valueAnimator.setInterpolator(new AccelerateInterpolator(2.6f));
        valueAnimator.setFloatValues(0.f, 360.f);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addListener(new RepeatListener(this));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degree = (float) animation.getAnimatedValue();
                if (degree != mAnimatorDegree) {
                    mAnimatorDegree = degree;
                    // A redraw is posted only when the value changes, delayed 10 ms, and it may be
                    // called from any thread.
                    postInvalidateDelayed(10);
                }
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.VCSPRoundProgressBar);
        roundColor = typedArray.getColor(
                R.styleable.VCSPRoundProgressBar_vcsproundColor, Color.RED);
        roundProgressColor = typedArray.getColor(
                R.styleable.VCSPRoundProgressBar_vcsproundProgressColor, Color.GREEN);
        // Falls back to 5 pixels when the attribute is absent.
        roundWidth = typedArray.getDimension(
                R.styleable.VCSPRoundProgressBar_vcsproundWidth, 5);

        roundPaint = new Paint();
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setStrokeWidth(roundWidth);
        roundPaint.setAntiAlias(true);
        // The copy takes the stroke style, width and anti-aliasing, so only the color needs
        // setting separately below.
        roundProgressPaint = new Paint(roundPaint);

        roundPaint.setColor(roundColor);
        roundProgressPaint.setColor(roundProgressColor);

        // Called only after all attributes are read, because a recycled TypedArray must not be
        // used.
        typedArray.recycle();
    }

}
