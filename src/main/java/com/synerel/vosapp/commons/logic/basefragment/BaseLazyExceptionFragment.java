/*
 * Fragment base that delays a subclass's first data load, onLazyLoad, until four conditions hold:
 * the view exists, the fragment is added, it is not hidden and it is marked visible to the user.
 * onActivityCreated, onHiddenChanged and setUserVisibleHint can each trigger the load, whichever
 * first sees these conditions. pendingLazyLoad limits the load to once per view, and onDestroyView
 * resets the flags so a recreated view loads again. onVisibleAgain runs when a hidden fragment is
 * shown after loading.
 */
package com.synerel.vosapp.commons.logic.basefragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.utils.MyLog;

public abstract class BaseLazyExceptionFragment extends BaseExceptionFragment {
    protected boolean viewCreated = false;
    private boolean lazyLoaded = false;
    /**
     * True until onLazyLoad has run for the current view. Each trigger checks this flag and clears
     * it.
     */
    private boolean pendingLazyLoad = true;

    /**
     * Visible means not hidden and with the user-visible hint set. The fragment passed in is the
     * one checked, which need not be this one.
     */
    protected boolean isFragmentVisible(Fragment hidden) {
        if (!hidden.isHidden() && hidden.getUserVisibleHint()) {
            return true;
        }
        return false;
    }

    /**
     * Loads at once if the fragment is already visible when created. Otherwise loading waits for
     * onHiddenChanged or setUserVisibleHint.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFragmentVisible(this) && isAdded()) {
            onLazyLoad();
            this.lazyLoaded = true;
            this.pendingLazyLoad = false;
        }
        // Set after the check, so the other triggers act only once the activity has been created.
        this.viewCreated = true;
        MyLog.debug(BaseLazyExceptionFragment.class, "onActivityCreated ->" + isFragmentVisible(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.lazyLoaded = false;
        this.pendingLazyLoad = true;
        this.viewCreated = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLog.debug(BaseLazyExceptionFragment.class, "onHiddenChanged -> isVisible: " + (!hidden) + " resume:" + isResumed() + " add:" + isAdded());
        if (this.viewCreated) {
            if (!hidden && this.pendingLazyLoad && isAdded()) {
                onLazyLoad();
                this.lazyLoaded = true;
                this.pendingLazyLoad = false;
            }
            // This also runs right after a load made in the same call, so the first show calls
            // onLazyLoad and then onVisibleAgain.
            if (!hidden && !this.pendingLazyLoad && isAdded()) {
                onVisibleAgain();
            }
        }
    }

    protected void onVisibleAgain() {
    }

    protected void onLazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.debug(BaseLazyExceptionFragment.class, "setUserVisibleHint -> isVisibleToUser: " + isVisibleToUser);
        // The hint can arrive before the view exists. viewCreated is then false, and
        // onActivityCreated does the load later.
        if (this.viewCreated && this.pendingLazyLoad && isFragmentVisible(this) && isAdded()) {
            onLazyLoad();
            this.lazyLoaded = true;
            this.pendingLazyLoad = false;
        }
    }
}
