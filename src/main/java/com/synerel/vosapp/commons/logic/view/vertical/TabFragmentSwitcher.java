/*
 * Shows one fragment at a time in a container view, driven by the tab events of a
 * VipVerticalTabLayout. The constructor registers an inner listener on the tab layout and preloads
 * the first pageLimit fragments, showing the one at the layout's selected position and hiding the
 * rest. After that, every tab select or click event calls switchToTab, which adds the chosen
 * fragment if the manager does not hold it yet and hides every other fragment the manager holds.
 * Transactions are committed allowing state loss and executed at once. release clears all
 * references, so a later switchToTab fails inside its try block and returns null.
 */
package com.synerel.vosapp.commons.logic.view.vertical;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;

import java.util.List;

public class TabFragmentSwitcher {


    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    /**
     * Number of fragments added up front by preloadFragments, counted from index 0; it must not
     * exceed the fragment list size or the preload loop throws IndexOutOfBoundsException out of
     * the constructor.
     */
    private int pageLimit;
    /**
     * When this is 0 no fragment is ever added, and fragments are only shown or hidden if the
     * manager already holds them.
     */
    private int containerId;
    /**
     * Index of the fragment last shown; it is written whenever a fragment is shown and reset to 0
     * by release.
     */
    private int currentPosition;
    private com.synerel.vosapp.commons.logic.view.vertical.VipVerticalTabLayout tabLayout;
    private com.synerel.vosapp.commons.logic.view.vertical.VipVerticalTabLayout.TabSelectedListener tabListener;

    public TabFragmentSwitcher(FragmentManager fm, int containZiewId, List<Fragment> fragments, com.synerel.vosapp.commons.logic.view.vertical.VipVerticalTabLayout tabLayout, int pageLimit) {
        this.currentPosition = 0;
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.tabLayout = tabLayout;
        this.pageLimit = pageLimit;
        this.containerId = containZiewId;
        // The listener is registered before preloading, so tab events from this point on drive
        // switchToTab.
        this.tabListener = new com.synerel.vosapp.commons.logic.view.vertical.TabFragmentSwitcher.TabListenerAdapter();
        tabLayout.addOnTabSelectedListener(tabListener);
        this.preloadFragments(this.pageLimit);
    }

    /**
     * Removes every fragment the manager holds, not only those in this switcher's list, then
     * detaches from the tab layout; each step runs inside one try block, so a failure part way
     * leaves the later fields uncleared.
     */
    public void release() {
        try {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            List<Fragment> fms = this.fragmentManager.getFragments();
            if (fms != null && fms.size() > 0) {
                for (Fragment fm : fms) {
                    transaction.remove(fm);
                }
            }

            transaction.commitAllowingStateLoss();
            // Pending transactions are executed only on a manager that is not destroyed, and the
            // manager reference is dropped only in that case.
            if (this.fragmentManager != null && !this.fragmentManager.isDestroyed()) {
                this.fragmentManager.executePendingTransactions();
                this.fragmentManager = null;
            }

            this.fragments = null;
            if (this.tabLayout != null) {
                this.tabLayout.removeOnTabSelectedListener(this.tabListener);
                this.tabLayout = null;
            }

            this.tabListener = null;
            this.currentPosition = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clamps the position into the list: with 3 fragments, 5 becomes 2 and -1 becomes 0. An empty
     * list clamps to -1, the get throws, and the catch returns null.
     */
    public Fragment switchToTab(ITabView tab, int position) {
        try {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            List<Fragment> fms = this.fragmentManager.getFragments();
            int total = this.fragments.size();
            if (position < 0) {
                position = 0;
            }
            if (position >= total) {
                position = total - 1;
            }

            Fragment selectedFramgent = this.fragments.get(position);
            boolean add = false;
            // A fragment the manager does not hold yet is added to the container and shown; the
            // add flag keeps the loop below from treating it as already present.
            if ((fms == null || !fms.contains(selectedFramgent)) && this.containerId != 0) {
                this.currentPosition = position;
                transaction.add(this.containerId, selectedFramgent);
                transaction.show(selectedFramgent);
                add = true;
            }

            for(int i = 0; i < fms.size(); ++i) {
                Fragment fragment = fms.get(i);
                // A fragment already held by the manager is shown only when it is the selected
                // one; every other held fragment is hidden, so at most one stays visible.
                if (fragment == selectedFramgent && !add) {
                    this.currentPosition = position;
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }

            transaction.commitAllowingStateLoss();
            // Executing now makes the returned fragment attached and visible before the caller
            // uses it.
            this.fragmentManager.executePendingTransactions();
            return selectedFramgent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing when pageLimit is 0 or less.
     */
    private void preloadFragments(int pageLimit) {
        if (pageLimit > 0) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            // Reads the tab layout's selectPosition, which setSelectPosition may have set before
            // setup; a negative value is treated as 0.
            int selectedPosition = this.tabLayout.getSelectedTabPosition();
            if (selectedPosition < 0) {
                selectedPosition = 0;
            }

            List<Fragment> mfragments = this.fragmentManager.getFragments();
            for (int i = 0; i < pageLimit; ++i) {
                Fragment fragment = this.fragments.get(i);
                if ((mfragments == null || !mfragments.contains(fragment)) && this.containerId != 0) {
                    transaction.add(this.containerId, fragment);
                }

                // Shows the fragment at the selected index; if that index is past the list, the
                // last fragment is shown instead, but only when pageLimit reaches it. With 3
                // fragments, pageLimit 1 and selection 0, fragment 0 is added and shown.
                if ((this.fragments.size() > selectedPosition && i == selectedPosition)
                        || (this.fragments.size() <= selectedPosition && i == this.fragments.size() - 1)) {
                    this.currentPosition = i;
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }

            transaction.commitAllowingStateLoss();

            // Failures while executing the preload are logged rather than thrown, so construction
            // still completes.
            try {
                this.fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                MyLog.error(com.synerel.vosapp.commons.logic.view.vertical.TabFragmentSwitcher.class, e);
            }
        }

    }

    /**
     * Routes both select and click events to switchToTab, so a tab click that fires both events
     * switches twice to the same position.
     */
    private class TabListenerAdapter implements com.synerel.vosapp.commons.logic.view.vertical.VipVerticalTabLayout.TabSelectedListener {
        private TabListenerAdapter() {
        }

        @Override
        public void onTabSelected(ITabView tab, int position) {
            com.synerel.vosapp.commons.logic.view.vertical.TabFragmentSwitcher.this.switchToTab(tab, position);
        }

        @Override
        public void onTabClick(ITabView tab, int position) {
            com.synerel.vosapp.commons.logic.view.vertical.TabFragmentSwitcher.this.switchToTab(tab, position);
        }
    }

}
