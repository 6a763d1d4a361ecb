/*
 * Manages one view added directly to the window manager as a small floating window, and keeps its
 * attached, showing and pending-layout flags in step. The size and position setters only edit the
 * layout params and mark a change. show then either adds the view or pushes that change with
 * updateViewLayout. hide only makes the view gone, while dismiss removes it from the window
 * manager and forgets it. Window manager failures are logged and reported as false returns.
 */
package com.synerel.vcsp.common.ui.floatcamare;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class FloatWindowDialog implements DialogInterface {
    private final int windowType = WindowManager.LayoutParams.TYPE_APPLICATION;

    private final WindowManager.LayoutParams layoutParams;

    private final WindowManager windowManager;

    private View view;
    private boolean layoutChanged = false;
    private boolean attached = false;
    private boolean showing = false;

    public FloatWindowDialog(Context context) {
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = windowType;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // Top-left gravity makes x and y offsets measured from the top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The window takes no key focus, and touches outside it go on to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public boolean hide() {
        if (view == null) {
            return false;
        }

        view.setVisibility(View.GONE);
        showing = false;
        return true;
    }

    public boolean isShowing() {
        // All three conditions must hold: the flag is set, a view exists, and that view is
        // actually visible.
        return showing && view != null && view.getVisibility() == View.VISIBLE;
    }

    public FloatWindowDialog setView(View viewIn) {
        // A different view replaces an attached one only after the old view is removed. Setting
        // the same view again keeps it attached.
        if (attached && view != null && !view.equals(viewIn)) {
            try {
                windowManager.removeViewImmediate(view);
            } catch (Exception e) {
                VCSPCameraView.logWarning(e);
            }
            attached = false;
        }
        view = viewIn;
        showing = false;
        return this;
    }

    @Override
    public void cancel() {
        dismiss();
    }

    public FloatWindowDialog setHeight(int heightIn) {
        // The flag stays set until the next show, so several setter calls still lead to a single
        // layout update.
        layoutChanged = layoutChanged || layoutParams.height != heightIn;
        layoutParams.height = heightIn;
        return this;
    }

    @Override
    public void dismiss() {
        if (attached && view != null) {
            try {
                windowManager.removeViewImmediate(view);
                // State is cleared only if removal succeeds. On failure the view stays attached,
                // so dismiss can be tried again.
                attached = false;
                view = null;
                layoutChanged = false;
            } catch (Exception e) {
                VCSPCameraView.logWarning(e);
            }
        }
        showing = false;
    }

    public FloatWindowDialog setPosition(int x, int y) {
        layoutChanged = layoutChanged || layoutParams.x != x || layoutParams.y != y;
        layoutParams.x = x;
        layoutParams.y = y;
        return this;
    }

    public FloatWindowDialog setWidth(int widthIn) {
        layoutChanged = layoutChanged || layoutParams.width != widthIn;
        layoutParams.width = widthIn;
        return this;
    }

    public boolean show() {
        if (view == null) {
            return false;
        }

        try {
            if (!attached) {
                // The first show adds the view with the full params, so changes made before it
                // need no separate update.
                windowManager.addView(view, layoutParams);
                attached = true;
            } else if (layoutChanged) {
                windowManager.updateViewLayout(view, layoutParams);
            }
            layoutChanged = false;
            showing = true;
            view.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            VCSPCameraView.logWarning(e);
            return false;
        }
    }
}
