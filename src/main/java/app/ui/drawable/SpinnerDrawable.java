/*
 * Loading spinner drawn as twelve capsule-shaped spokes around the center of the bounds, each
 * turned 30 degrees from the last. A linear ValueAnimator counts from 30 to 3600 every 10 seconds
 * and repeats without end. Each update snaps the value to a multiple of 30, so the wheel steps one
 * spoke at a time. The spoke path is rebuilt only when the size changes.
 */
package app.ui.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class SpinnerDrawable extends ColoredDrawable
        implements Animatable, ValueAnimator.AnimatorUpdateListener {
    protected int lastWidth = 0;
    protected int lastHeight = 0;
    protected int angle = 0;
    protected ValueAnimator animator;
    protected Path path;

    public SpinnerDrawable() {
        super();
        this.path = new Path();
        this.animator = ValueAnimator.ofInt(30, 360 * 10);
        this.animator.setDuration(10000);
        this.animator.setInterpolator(null);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        final int w = rect.width();
        final int h = rect.height();
        // The spoke's radius is a twenty-second of the width, and at least 1. Example: w=220 gives
        // r=10, a capsule 20 high spanning x=150 to 220.
        final float r = Math.max(1, w / 22.0f);

        if(lastWidth != w || lastHeight != h) {
            path.reset();
            path.addCircle(w - r, h / 2.0f, r, Path.Direction.CW);
            path.addRect(w - r * 5, h / 2.0f - r, w - r,
                    h / 2.0f + r, Path.Direction.CW);
            path.addCircle(w - r * 5, h / 2.0f, r, Path.Direction.CW);
            lastWidth = w;
            lastHeight = h;
        }

        canvas.save();
        canvas.translate(rect.left, rect.top);
        canvas.rotate(angle, w / 2.0f, h / 2.0f);
        // Alpha rises by 17 per spoke from 68 to 255, giving the fading trail behind the brightest spoke.
        for(int i=0; i<12; i++) {
            paint.setAlpha((i + 4) * 17);
            // Rotating before each draw turns the canvas 360 degrees over the twelve spokes.
            // restore then undoes it.
            canvas.rotate(30, w/2.0f, h/2.0f);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
     }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        int n = (int)(Integer)animation.getAnimatedValue();
        // Example: an animated value of 95 gives an angle of 90.
        angle = (n / 30) * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        // The listener is added only when the animator is not running, and stop removes it, so
        // repeated start calls do not stack listeners.
        if(!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if(animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
