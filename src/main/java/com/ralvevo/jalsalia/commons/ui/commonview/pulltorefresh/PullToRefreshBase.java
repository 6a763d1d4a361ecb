/*
 * Stacks a header above a subclass-built content view and turns vertical drags into header height.
 * onInterceptTouchEvent claims a gesture once it moves past touch slop while isReadyForPullDown
 * holds. onTouchEvent then feeds each move, divided by OFFSET_RADIO, to pullHeader, which resizes
 * the header and switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing its height
 * with getContentSize. On lift, release either starts REFRESHING and calls the listener or closes
 * the header, and onPullDownRefreshComplete closes it after a refresh. mHeaderHeight, mLastY and
 * mIsHandledTouchEvent are shared by the touch methods.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.logicinterface.ILoadingLayout;

/**
 * Wraps a scrollable view T with a header that is pulled down to refresh. The header opens with
 * the pull; released past its content size it refreshes and calls onPullDownToRefresh, which
 * ends with onPullDownRefreshComplete. isReadyForPullUp is kept for subclasses; there is no
 * pull-up loading.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull resistance: the header opens by the finger distance divided by this. */
    private static final float OFFSET_RADIO = 2.5f;

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private final int mTouchSlop;
    private float mLastY = -1;
    private boolean mIsHandledTouchEvent;
    private int mHeaderHeight;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both factory methods run inside this constructor, so their overrides see subclass fields
        // before those fields are initialized.
        mHeaderLayout = createHeaderLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // A height of 0 hides the header until a pull. Height 0 with weight 1 gives the content
        // view all the remaining space.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mHeaderLayout.setState(ILoadingLayout.State.RESET);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context) {
        return new HeaderLoadingLayout(context);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshing() {
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    /**
     * Closes the header after a refresh.
     */
    public void onPullDownRefreshComplete() {
        // Only a refreshing header goes through RESET and onStateChanged with byTouch false. The
        // height is zeroed in every case, so calling this while not refreshing still closes the
        // header.
        if (isPullRefreshing()) {
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            onStateChanged(ILoadingLayout.State.RESET, false);
        }
        setHeaderHeight(0);
    }

    /**
     * Called whenever the header enters a new state; byTouch tells whether a finger moved it.
     */
    protected void onStateChanged(ILoadingLayout.State state, boolean byTouch) {
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so pushing up past closed leaves the header shut.
        mHeaderHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeaderLayout.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullRefreshEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastY;
                // Moves within touch slop are not claimed, so taps and small jitters still reach
                // the child views.
                if (Math.abs(deltaY) > mTouchSlop) {
                    // An upward drag is claimed only while the header is already open, which lets
                    // the user push it back closed.
                    if (mPullRefreshEnabled && isReadyForPullDown() && (deltaY > 0 || mHeaderHeight > 0)) {
                        mIsHandledTouchEvent = true;
                        // Resetting mLastY here makes the first pull step measured from the claim
                        // point, not from the DOWN position.
                        mLastY = event.getY();
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return mIsHandledTouchEvent;
            case MotionEvent.ACTION_MOVE:
                if (!mIsHandledTouchEvent) {
                    return false;
                }
                float deltaY = event.getY() - mLastY;
                mLastY = event.getY();
                // Example: a finger moving 25 px down makes the header 10 px taller.
                pullHeader(deltaY / OFFSET_RADIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsHandledTouchEvent) {
                    return false;
                }
                // The flag is cleared before release, so the next gesture starts unclaimed.
                mIsHandledTouchEvent = false;
                release();
                return true;
            default:
                return false;
        }
    }

    private void pullHeader(float delta) {
        // While refreshing, moves are still consumed but the header height does not change.
        if (isPullRefreshing()) {
            return;
        }
        setHeaderHeight((int) (mHeaderHeight + delta));
        // The floor of 1 avoids dividing by zero when the content size is still 0. Example:
        // contentSize 100 and header 40 give onPull(0.4) and PULL_TO_REFRESH; a header of 120 caps
        // the scale at 1 and gives RELEASE_TO_REFRESH.
        int contentSize = Math.max(1, mHeaderLayout.getContentSize());
        mHeaderLayout.onPull(Math.min(1f, mHeaderHeight / (float) contentSize));
        ILoadingLayout.State state = mHeaderHeight > contentSize
                ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
        if (mHeaderLayout.getState() != state) {
            mHeaderLayout.setState(state);
            onStateChanged(state, true);
        }
    }

    private void release() {
        if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
            onStateChanged(ILoadingLayout.State.REFRESHING, true);
            // During a refresh the header stays at exactly its content size until
            // onPullDownRefreshComplete.
            setHeaderHeight(mHeaderLayout.getContentSize());
            if (mRefreshListener != null) {
                mRefreshListener.onPullDownToRefresh(this);
            }
        } else if (!isPullRefreshing()) {
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            onStateChanged(ILoadingLayout.State.RESET, true);
            setHeaderHeight(0);
        }
    }
}
