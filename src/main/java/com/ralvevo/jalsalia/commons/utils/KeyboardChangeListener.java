/*
 * Detects the soft keyboard showing or hiding by watching the height of an activity's content
 * view, or of a given view, through a global layout listener. The first nonzero height seen
 * becomes the baseline. Each later height change is reported to the KeyBoardListener, if one is
 * set: shown when the height differs from the baseline, hidden when it equals it. Callers must
 * call destroy to detach the layout listener.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘事件监听类
 * <p>
 * 需要在 activity onDestroy 方法里面调用 destroy 方法
 */

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * View whose height is observed; it stays null when the constructor gets a null activity or
     * view, and then no layout listener is registered.
     */
    private View mContentView;
    private int mPreHeight;
    /**
     * Height recorded on the first nonzero layout and never updated afterwards; keyboard size is
     * measured against it.
     */
    private int mOriginHeight;
    private KeyBoardListener mKeyBoardListener;

    public KeyboardChangeListener(Activity activity) {
        if (activity == null) {
            return;
        }
        mContentView = findContentView(activity);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    public KeyboardChangeListener(View view) {
        mContentView =view;
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * onDestroy 时候调用
     */
    public void destroy() {
        // removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
        // stays attached.
        if (mContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int currentHeight = mContentView.getHeight();
        // A zero height means the view has not been laid out yet, so it must not become the
        // baseline.
        if (currentHeight == 0) {
            return;
        }
        boolean hasChange = false;
        if (mPreHeight == 0) {
            mPreHeight = currentHeight;
            mOriginHeight = currentHeight;
            hasChange = false;
        } else {
            if (mPreHeight != currentHeight) {
                mPreHeight = currentHeight;
                hasChange = true;
            } else {
                hasChange = false;
            }
        }

        if (hasChange) {
            boolean isShow;
            int keyboardSize = 0;
            // Example: baseline 1920, height drops to 1100, so isShow is true with keyboardSize
            // 820; a later return to 1920 reports false with 0.
            if (mOriginHeight != currentHeight) {
                isShow = true;
                keyboardSize = mOriginHeight - currentHeight;
            } else {
                isShow = false;
            }

            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isShow, keyboardSize);
            }
        }

    }

    /**
     * 设置键盘监听事件
     *
     * @param keyBoardListener
     */
    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }

    public interface KeyBoardListener {
        /**
         * 键盘变化回调
         *
         * @param isShow    是否显示
         * @param keyboardHeight 键盘高度
         */
        public void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
