/*
 * Wraps a PopupWindow around a content object that supplies the view and is told when the window
 * is shown and dismissed, along with a payload of type T. Each show variant first calls the
 * platform show and then onShow. onShow passes the payload to the content and, when showMask is
 * set, dims what lies behind the window. The class registers itself as the dismiss listener and
 * forwards dismissals to content.onDismiss.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class SimplePopMenu<MenuContent extends SimplePopMenu.PopMenuInterface, T> extends PopupWindow implements PopupWindow.OnDismissListener {
    private static final String TAG = "SimplePopMenu";

    public static interface PopMenuInterface<V extends View, T> {

        V getView();

        void onShow(T t);

        void onDismiss();
    }

    /**
     * Holds the MenuContent passed to the constructors through an unchecked assignment. It is used
     * for the show and dismiss calls and for the context used by the mask.
     */
    PopMenuInterface<View, T> content;

    private boolean showMask = true;

    /**
     * singleMenu sets both outside-touch dismissal and showMask.
     */
    public SimplePopMenu(MenuContent content, boolean singleMenu) {
        this(content, singleMenu, singleMenu);
    }

    /**
     * Focus is always enabled on this path. selfTouchable only decides showMask, that is, whether
     * the background is dimmed.
     */
    public SimplePopMenu(MenuContent content, boolean singleMenu, boolean selfTouchable) {
        this(content, singleMenu, true, selfTouchable);
    }

    public SimplePopMenu(MenuContent content, boolean outsideTouchable, boolean focusable, boolean selfTouchable) {
        // Takes the size from the content view's layout params when it has them, and otherwise
        // matches the parent's width and wraps the height. getView is called several times here,
        // so it should return the same view each time.
        super(content.getView(), content.getView().getLayoutParams() != null ? content.getView().getLayoutParams().width : ViewGroup.LayoutParams.MATCH_PARENT, content.getView()
                .getLayoutParams() != null ? content.getView().getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT);
        this.content = content;
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // An empty ColorDrawable gives the window a background, which PopupWindow needs on older
        // platforms for outside touches to dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setOutsideTouchable(outsideTouchable);
        this.setFocusable(focusable);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.showMask = selfTouchable;
        setOnDismissListener(this);
    }

    /**
     * Works only after the window is shown, since the content view has no parent before that. It
     * takes the content view's grandparent, expects its layout params to be
     * WindowManager.LayoutParams, and adds FLAG_DIM_BEHIND at a 0.5 dim amount through
     * updateViewLayout. Missing layout params leave the window undimmed.
     */
    private void addMask() {
        if (this.getContentView().getParent() instanceof View) {
            View parentView = (View) this.getContentView().getParent().getParent();
            WindowManager windowManager = (WindowManager) (content.getView().getContext().getSystemService(Context.WINDOW_SERVICE));
            WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) parentView.getLayoutParams();
            if (windowLayoutParams != null) {
                windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                windowLayoutParams.dimAmount = 0.5f;
                windowManager.updateViewLayout(parentView, windowLayoutParams);
            }
        }
    }

    /**
     * The content is notified before the mask is added.
     */
    private void onShow(T s) {
        content.onShow(s);

        if (showMask) {
            addMask();
        }
    }

    private void removeMask() {
        View parentView = (View) this.getContentView().getParent();
        WindowManager windowManager = (WindowManager) (content.getView().getContext().getSystemService(Context.WINDOW_SERVICE));
        WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) parentView.getLayoutParams();
        if (windowLayoutParams != null) {
            windowLayoutParams.flags ^= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowLayoutParams.dimAmount = 0f;
            windowManager.updateViewLayout(parentView, windowLayoutParams);
        }

    }

    @Override
    public void onDismiss() {
        content.onDismiss();
    }

    public void showAsDropDown(View v, T s) {
        // Failures here propagate to the caller, unlike showAtLocation below.
        super.showAsDropDown(v);
        onShow(s);
    }

    public void showAsDropDown(View v, int dx, int dy, T s) {
        super.showAsDropDown(v, dx, dy);
        onShow(s);
    }

    /**
     * Any exception from showing is logged, and then onShow is skipped, so the content is not told
     * about a window that never appeared.
     */
    public void showAtLocation(View v, int gravity, int x, int y, T s) {
        try {
            super.showAtLocation(v, gravity, x, y);
            onShow(s);
        } catch (Exception e) {
            Log.e(TAG, "showAtLocation error", e);
        }

    }
}
