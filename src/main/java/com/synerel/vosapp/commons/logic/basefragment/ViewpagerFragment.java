/*
 * Fragment base that reports becoming visible or hidden through onFragmentVisibleChange, based on
 * the user-visible hint that pager-style hosts set. Hint changes are acted on only while rootView
 * is non-null. This class never assigns rootView, so subclasses set it. onViewCreated covers a
 * fragment whose hint was already true before any handled change.
 */
package com.synerel.vosapp.commons.logic.basefragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.utils.MyLog;

public class ViewpagerFragment extends Fragment {
    /**
     * True once a hint change has been handled with rootView set. Once set, onViewCreated skips
     * its own report, and only onCreate clears it.
     */
    private boolean visibleHintSet;
    /**
     * Tracks whether true was the last value reported, so false is sent only after a matching
     * true.
     */
    private boolean visibleNotified;
    protected View rootView;

    private void resetVisibility() {
        this.visibleHintSet = false;
        this.visibleNotified = false;
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
        MyLog.debug(ViewpagerFragment.class, "onFragmentVisibleChange -> isVisible: " + isVisible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetVisibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the initial visible state only when no hint change has yet been handled with
        // rootView set.
        if (!this.visibleHintSet && getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            this.visibleNotified = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.debug(ViewpagerFragment.class, "setUserVisibleHint() -> isVisibleToUser: " + isVisibleToUser);
        if (this.rootView != null) {
            this.visibleHintSet = true;
            if (isVisibleToUser) {
                onFragmentVisibleChange(true);
                this.visibleNotified = true;
            } else if (this.visibleNotified) {
                onFragmentVisibleChange(false);
                this.visibleNotified = false;
            }
        }
    }
}
