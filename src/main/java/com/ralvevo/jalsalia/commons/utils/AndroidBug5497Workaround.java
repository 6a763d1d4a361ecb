/*
 * Keeps an activity's content above the soft keyboard by resizing the first child of the content
 * frame whenever the visible window area changes. A global layout listener records the child's
 * first measured height and then compares the visible display frame with the root view height. A
 * gap larger than a quarter of the root height counts as a shown keyboard and shrinks the child to
 * the visible area; otherwise the child returns to its recorded height. An optional listener is
 * told of each change along with the gap.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android软键盘遮挡输入框的问题优化工具类
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private final Activity activity;

    private KeyBoardListener mKeyBoardListener;

    /**
     * Holds the last visible height handled; a layout that leaves it unchanged does nothing, which
     * stops the relayout triggered by the resize from repeating the work.
     */
    private int mUsableHeightPrevious;

    private FrameLayout.LayoutParams mFrameLayoutParams;

    /**
     * Height captured on the first layout pass, restored whenever the keyboard is judged hidden.
     */
    private int mContentHeight;

    private boolean mIsFirst = true;

    //status bar height
    private int mStatusBarHeight;

    public interface KeyBoardListener {
        /**
         * when keyboard changes
         *
         * @param isShow         whether keyboard is alive
         * @param keyboardHeight keyboard height
         */
        public void onFullScreenKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }

    /**
     * The caller does not keep the instance; it stays reachable through the layout listener it
     * registers on the view tree.
     */
    public static void assistActivity(Activity activity, KeyBoardListener keyBoardListener) {
        AndroidBug5497Workaround androidBug5497Workaround = new AndroidBug5497Workaround(activity);
        androidBug5497Workaround.setKeyBoardListener(keyBoardListener);
    }

    private View mChildOfContent;

    private AndroidBug5497Workaround(Activity activity) {
        //get status bar height
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;
        FrameLayout content = (FrameLayout) this.activity.findViewById(android.R.id.content);
        // The content view must already be set, because the first child of android.R.id.content is
        // the view that gets resized.
        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mIsFirst) {
                    mContentHeight = mChildOfContent.getHeight();
                    mIsFirst = false;
                }
                possiblyResizeChildOfContent();
            }
        });
        mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 重新调整跟布局的高度
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a visible height of 1200 give a gap of 800, which
            // is above 500, so the child is set to 1200 (plus the status bar height on M and
            // later) and the listener receives 800.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible// 有可能是键盘弹出来了
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference + mStatusBarHeight;
                } else {
                    mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
                if (mKeyBoardListener != null)
                    mKeyBoardListener.onFullScreenKeyboardChange(true, heightDifference);
            } else {
                // keyboard probably just became hidden
                mFrameLayoutParams.height = mContentHeight;
                if (mKeyBoardListener != null)
                    mKeyBoardListener.onFullScreenKeyboardChange(false, heightDifference);
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
