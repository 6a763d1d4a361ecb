/*
 * Keeps the current and previous pull state for a header and turns each state change into a call
 * to one overridable hook. A subclass supplies its content through createLoadingView, which runs
 * inside the base constructor, and overrides only the hooks it needs. The hooks, onPull and
 * setLastUpdatedLabel do nothing by default.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.logicinterface.ILoadingLayout;

/**
 * Base of the pull-to-refresh header and footer: holds the view from createLoadingView and calls
 * the hook of each state it enters.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs from the superclass constructor, before a subclass's field initializers and
        // constructor body, so an override must not depend on subclass fields; a null result
        // leaves the layout empty.
        View loadingView = createLoadingView(context, attrs);
        if (loadingView != null) {
            addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setState(State state) {
        // Setting the current state again is ignored, so hooks fire only on real transitions.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    @Override
    public void onPull(float scale) {
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            // NONE, LOADING and NO_MORE_DATA have no hook, but they still become the current
            // state.
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }
}
