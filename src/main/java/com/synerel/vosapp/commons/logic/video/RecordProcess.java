/*
 * Draws a faint full-circle track with a red arc on top that starts at the top and grows
 * clockwise. start() animates the arc linearly from 0 to 360 degrees over maxDuration seconds,
 * storing each frame's angle in sweep and redrawing. stop() cancels the animation and leaves the
 * arc where it was; reset() also empties it.
 */
package com.synerel.vosapp.commons.logic.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ring around the record button: it fills clockwise over maxDuration seconds while recording,
 * holds when stopped and empties on reset.
 */
public class RecordProcess extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * In seconds. It is read only when start() builds a new animator, so a change during a run
     * does not alter that run.
     */
    private int maxDuration = 10;
    private float sweep;
    private ValueAnimator animator;

    public RecordProcess(Context context) {
        this(context, null);
    }

    public RecordProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 4 dp in pixels; a density of 2.0 gives 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FF3B30"));
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void start() {
        // A second start while the ring is filling is ignored. After stop, start builds a new
        // animator that begins again from 0.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        // The default of 10 gives 10000 ms, so the linear fill advances 36 degrees per second.
        animator.setDuration(maxDuration * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void reset() {
        stop();
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the outer edge of the stroke stays inside the
        // view.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // An angle of -90 is the top of the circle, and a positive sweep runs clockwise from
        // there.
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }
}
