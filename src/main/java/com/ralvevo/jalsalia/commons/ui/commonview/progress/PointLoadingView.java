/*
 * Shows a text label that appends one to three trailing dots to the point_loading string and
 * advances the count each time an endlessly repeating 500 ms animator repeats. Every constructor
 * calls init to build the animator. The view starts the animator when it attaches to a window and
 * cancels it when it detaches. The animator's values from 0 to 130 are never read, so it serves
 * only as a repeat clock.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.R;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * A custom view for loading dots
 */

public class PointLoadingView extends TextView {

    private ValueAnimator valueAnimator;

    /**
     * Kept so the point_loading string can be looked up again on every repeat.
     */
    private Context mContext;

    public PointLoadingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PointLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    public PointLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /*******************************************************************************************
     * Public
     *******************************************************************************************/

    /**
     * Cancel Animation
     */
    public void cancel() {
        if (valueAnimator != null) {
            // The cancel is queued on the view's message queue instead of running at once, so the
            // field is checked again when it runs.
            post(new Runnable() {
                @Override
                public void run() {
                    if (valueAnimator != null)
                        valueAnimator.cancel();
                }
            });
        }
    }

    /**
     * Initialize the animator
     */
    public void init() {
        valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, 130);
        valueAnimator.setDuration(500);
        // repeat forever
        valueAnimator.setRepeatCount(-1);
        valueAnimator.addListener(new Animator.AnimatorListener() {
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
                // Text with no trailing dot becomes one dot, one dot becomes two, two become three
                // and three wrap back to one, so the label cycles through ., .., ... every 500 ms.
                CharSequence text = getText();
                if (text != null) {
                    String str = text.toString();
                    // The longest suffix must be tested first, because text ending in three dots
                    // also ends in two dots and in one.
                    if (str.endsWith("...")) {
                        setText(mContext.getText(R.string.point_loading) + ".");
                    } else if (str.endsWith("..")) {
                        setText(mContext.getText(R.string.point_loading) + "...");
                    } else if (str.endsWith(".")) {
                        setText(mContext.getText(R.string.point_loading) + "..");
                    } else {
                        setText(mContext.getText(R.string.point_loading) + ".");
                    }
                }
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting here means the dots run whenever the view is in a window, with no explicit call
        // to start.
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    /**
     * Run Animation
     */
    public void start() {
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }
}
