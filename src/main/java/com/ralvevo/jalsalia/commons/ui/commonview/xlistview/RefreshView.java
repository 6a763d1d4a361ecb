/*
 * Draws a progress circle from mProgress and mFinished. update derives a 0..1 fraction and clears
 * mFinished, finish sets progress to 1 and marks the circle finished, and reset sets progress to 0
 * so nothing is drawn. onDraw grows the radius with progress and sweeps an arc clockwise from the
 * top. A finished circle is drawn filled when mBigCircleFill is set, and skipped when
 * mBigCircleKeepable is false.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvevo.jalsalia.commons.ui.commonview.dropdown.DropdownComponentLayout;

/**
 * The pull-to-refresh circle: an arc that closes as the header is pulled (update), a full
 * circle while refreshing (finish, filled when setBigCircleFill), nothing after reset. update
 * takes either a fraction (0..1) or a pull distance in px, measured against the header height.
 */
public class RefreshView extends View implements DropdownComponentLayout.OnDrawCircleListener {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    private boolean mFinished;
    private boolean mBigCircleFill;
    private boolean mBigCircleKeepable = true;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2 dp stroke in pixels; onDraw also uses this width to inset the circle from the view
        // edges.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
        setCircleColor(Color.parseColor("#5258FF"), Color.parseColor("#E5E6EB"), Color.parseColor("#5258FF"));
    }

    public void setCircleColor(int progressColor, int bgColor, int refreshingFillColor) {
        mProgressPaint.setColor(progressColor);
        mBgPaint.setColor(bgColor);
        mFillPaint.setColor(refreshingFillColor);
        invalidate();
    }

    /**
     * No invalidate here, so the change shows on the next redraw.
     */
    public void setBigCircleFill(boolean fill) {
        mBigCircleFill = fill;
    }

    /** Whether the full circle stays drawn while refreshing. */
    public void setBigCircleKeepable(boolean keepable) {
        mBigCircleKeepable = keepable;
    }

    @Override
    public void update(float height) {
        float progress;
        // Values up to 1 are read as fractions and larger ones as pixels, so a pixel distance of
        // exactly 1 counts as full progress. Example: with a parent 120 px high, update(60) gives
        // 0.5; with no measured parent the reference is 60 dp.
        if (height <= 1f) {
            progress = height;
        } else {
            View parent = (View) getParent();
            float ref = parent != null && parent.getHeight() > 0 ? parent.getHeight() : 60 * getResources().getDisplayMetrics().density;
            progress = height / ref;
        }
        // Clamped to 0..1, so pulling past the reference keeps a full circle.
        mProgress = Math.max(0f, Math.min(1f, progress));
        mFinished = false;
        invalidate();
    }

    @Override
    public void reset() {
        mProgress = 0;
        mFinished = false;
        invalidate();
    }

    @Override
    public void finish() {
        mProgress = 1f;
        mFinished = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mBgPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke * 2;
        // Nothing is drawn when the view is smaller than two strokes or progress is 0, which is
        // how reset hides the circle.
        if (size <= 0 || mProgress <= 0) {
            return;
        }
        if (mFinished && !mBigCircleKeepable) {
            return;
        }
        // The radius never drops below 40% of full size. Example: size 50 gives radius 10 at
        // progress 0.2 and 20 at progress 0.8.
        float radius = size / 2 * Math.max(0.4f, mProgress);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (mFinished && mBigCircleFill) {
            canvas.drawCircle(cx, cy, radius, mFillPaint);
            return;
        }
        canvas.drawCircle(cx, cy, radius, mBgPaint);
        // The arc starts at 12 o'clock (-90°) and sweeps 360 times the progress, so 0.5 draws half
        // the circle.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mProgressPaint);
    }
}
