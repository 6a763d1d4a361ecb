// Stand-in for PhotoView (com.github.chrisbanes:PhotoView is not served here): an ImageView that
// zooms with two fingers (1x to 3x around the focus point), pans the zoomed image with one finger,
// resets on a double tap, and reports single taps to its OnViewTapListener. While unzoomed it shows
// the drawable with the view's own scale type.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A pinch rescales around the focus point after switching the view to a matrix scale type, and
 * single taps go to the listener. One-finger drags pan only while zoomed, with no bounds, unlike
 * PhotoView, which keeps the image against the view edges.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private ScaleType baseScaleType = ScaleType.FIT_CENTER;
    private Matrix baseMatrix;
    private OnViewTapListener viewTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                if (factor != 1f) {
                    startZoom();
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    scale = target;
                    applyZoom();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap only resets to 1x here, while PhotoView steps up through its medium
                // and maximum scales first.
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    public float getScale() {
        return scale;
    }

    private void startZoom() {
        if (getScaleType() != ScaleType.MATRIX) {
            baseMatrix = new Matrix(getImageMatrix());
            zoomMatrix.set(baseMatrix);
            super.setScaleType(ScaleType.MATRIX);
        }
    }

    private void applyZoom() {
        setImageMatrix(zoomMatrix);
    }

    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        super.setScaleType(baseScaleType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}
