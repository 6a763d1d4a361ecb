package com.synerel.vosapp.supplychain.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard of an activity whose window does not resize: an invisible, zero-wide
 * popup that does resize with the keyboard is laid over the content, and what its visible frame
 * loses at the bottom, against the lowest bottom seen, is the keyboard's height. Each change of
 * that height goes to the listener (0 when the keyboard is hidden).
 */
public class SoftKeyboardHelper extends PopupWindow {

    public interface KeyboardHeightListener {
        void onHeightChanged(int height);
    }

    private final View parentView;
    private final View popupView;
    private KeyboardHeightListener listener;
    private int lastHeight = Integer.MIN_VALUE;
    private int fullBottom;

    public SoftKeyboardHelper(Activity activity) {
        super(activity);
        parentView = activity.findViewById(android.R.id.content);
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measure();
            }
        });
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup once the activity's window is attached.
     */
    public void start() {
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing() && parentView.getWindowToken() != null) {
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    private void measure() {
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        fullBottom = Math.max(fullBottom, visible.bottom);
        int height = fullBottom - visible.bottom;
        if (height != lastHeight) {
            lastHeight = height;
            if (listener != null) {
                listener.onHeightChanged(height);
            }
        }
    }
}
