/*
 * Hosts a single view in its own window through WindowManager, placed from the top-left corner.
 * The window is not focusable and passes touches outside it to the windows behind. The size and
 * location setters only change the layout params and mark them as changed. show() adds the view on
 * its first call, or pushes changed params to a view that is already attached, so a setter takes
 * effect only on the next show(). hide() makes the view GONE while keeping it attached, whereas
 * dismiss() removes it from the window.
 */
package com.synerel.vcsp.common.ui.floatcamare;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

class FloatView implements DialogInterface {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;
    private final int TYPE = WindowManager.LayoutParams.TYPE_APPLICATION;
    private View mView;

    /**
     * True when the params have changed since the last add or update. show() and a successful
     * dismiss() clear it.
     */
    private boolean mChanged = false;
    /**
     * Tracks whether mView is currently added to the window manager.
     */
    private boolean mViewAttached = false;
    private boolean mShown = false;

    public FloatView(Context context) {

        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = TYPE;
        mLayoutParams.format = PixelFormat.TRANSPARENT;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // If removal throws, the attached flag and the view reference stay as they were, but
        // mShown is still cleared below.
        if (mViewAttached && mView != null) {
            try {
                mWindowManager.removeViewImmediate(mView);
                mViewAttached = false;
                mView = null;
                mChanged = false;
            } catch (Exception e) { // just in case
                VCSPCameraView.logWarning(e);
            }
        }
        mShown = false;
    }

    public View getContentView() {
        return mView;
    }

    public int getHeight() {
        return mLayoutParams.height;
    }

    public Point getLocation() {
        return new Point(mLayoutParams.x, mLayoutParams.y);
    }

    public int getWidth() {
        return mLayoutParams.width;
    }

    public boolean hide() {
        if (mView == null) {
            return false;
        }
        mView.setVisibility(View.GONE);
        mShown = false;
        return true;
    }

    public boolean isShowing() {
        // All three must hold: show() succeeded since the last reset, a view is set, and that view
        // is VISIBLE.
        return mShown && mView != null && mView.getVisibility() == View.VISIBLE;
    }

    public FloatView setContentView(View view) {
        // Replacing an attached view with a different one detaches the old view first. Passing the
        // same view leaves it attached.
        if (mViewAttached && mView != null && !mView.equals(view)) {
            try {
                mWindowManager.removeViewImmediate(mView);
            } catch (Exception e) {
                VCSPCameraView.logWarning(e);
            }
            // Cleared even if removal threw, so the new view will be added on the next show().
            mViewAttached = false;
        }
        mView = view;
        mShown = false;
        return this;
    }

    public FloatView setHeight(int height) {
        // The |= means a setter that changes nothing cannot clear a change left pending by an
        // earlier setter.
        mChanged |= mLayoutParams.height != height;
        mLayoutParams.height = height;
        return this;
    }

    public FloatView setLocation(int x, int y) {
        mChanged |= mLayoutParams.x != x || mLayoutParams.y != y;
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        return this;
    }

    public FloatView setWidth(int width) {
        mChanged |= mLayoutParams.width != width;
        mLayoutParams.width = width;
        return this;
    }

    public boolean show() {
        if (mView == null) {
            return false;
        }

        try {
            if (!mViewAttached) {
                // The first add already uses the current params, including any pending changes, so
                // no separate update is needed.
                mWindowManager.addView(mView, mLayoutParams);
                mViewAttached = true;
            } else if (mChanged) {
                mWindowManager.updateViewLayout(mView, mLayoutParams);
            }
            mChanged = false;

            mShown = true;
            // Restores visibility in case hide() set the view to GONE.
            mView.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            VCSPCameraView.logWarning(e);
        }
        return false;
    }
}
