/*
 * Keeps exactly one fragment from a list visible in a container, driven by a VipVerticalTabLayout,
 * using the same steps as the horizontal switcher. Construction registers the listener and runs
 * one transaction that adds the first tabCount fragments and shows only the one at the layout's
 * current position. Later clicks and selections each run a transaction that adds the target when
 * the FragmentManager lacks it and hides everything else it holds. release empties the manager and
 * unregisters the listener.
 */
package com.synerel.vosapp.commons.logic.view.vertical;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;

import java.util.List;

/**
 * 基于VipVerticalTabLayout的fragment切换类
 */
public class VerticalTabSwitcher {
    private FragmentManager fragmentManager;
    private List fragments;
    private VipVerticalTabLayout tabLayout;
    private int tabCount;
    private int containerId;
    /**
     * Tracks the index last shown; release sets it back to 0.
     */
    private int selectedIndex = 0;
    private VipVerticalTabLayout.TabSelectedListener tabListener;

    public VerticalTabSwitcher(FragmentManager fm, int containerId, List fragments, VipVerticalTabLayout tabLayout, int tabCount) {
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.tabLayout = tabLayout;
        this.tabCount = tabCount;
        this.containerId = containerId;
        tabListener = new VerticalTabListener();
        this.tabLayout.addOnTabSelectedListener(tabListener);

        // Reads fragments.get(i) for every i below tabCount, so the list must be at least that
        // long.
        initFragments(this.tabCount);
    }

    private void initFragments(int index) {
        if (index > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // No selection, reported as a negative position, falls back to the first tab.
            int selectIndex = tabLayout.getSelectedTabPosition();
            if (selectIndex < 0) {
                selectIndex = 0;
            }
            List<Fragment> oldFragments = fragmentManager.getFragments();

            Fragment fragment;
            for (int i = 0; i < index; i ++) {
                fragment = (Fragment) fragments.get(i);
                if (oldFragments == null || !oldFragments.contains(fragment)) {//防止重复调用add
                    if (containerId != 0) {
                        transaction.add(containerId, fragment);
                    }
                }
                // A position beyond the list falls back to its last fragment: with 2 fragments and
                // position 4, i == 1 is the one shown and the others are hidden.
                if ((fragments.size() > selectIndex && i == selectIndex) || (fragments.size()<= selectIndex && i == fragments.size() - 1)) {
                    selectedIndex = i;
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
            // State loss is allowed so a commit after the host saved its state does not throw;
            // running the pending transactions right away makes the fragments attached before the
            // constructor returns, and any error is only logged.
            transaction.commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (Exception exp) {
                MyLog.error(VerticalTabSwitcher.class, exp);
            }
        }
    }

    public void release() {
        try {
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            // Every fragment the FragmentManager holds is removed, including ones not passed in
            // through fragments.
            List<Fragment> removeFragments = fragmentManager.getFragments();
            if (removeFragments!=null && removeFragments.size()>0) {
                for (Fragment fragment: removeFragments) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();

            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                fragmentManager.executePendingTransactions();
                fragmentManager = null;
            }

            this.fragments = null;
            if (tabLayout !=null ) {
                tabLayout.removeOnTabSelectedListener(tabListener);
                tabLayout = null;
            }
            this.tabListener = null;
            selectedIndex = 0;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // 监听器
    private class VerticalTabListener implements VipVerticalTabLayout.TabSelectedListener {
        @Override
        public void onTabClick(ITabView tabView, int index) {
            // Clicks and selection changes both go to selectFragment, so re-clicking the current
            // tab repeats the transaction.
            selectFragment(tabView, index);
        }

        @Override
        public void onTabSelected(ITabView tabView, int index) {
            selectFragment(tabView, index);
        }
    }

    // 核心逻辑
    public Fragment selectFragment(ITabView tabView, int index) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> oldFragments = fragmentManager.getFragments();

            int fSize = this.fragments.size();
            // Index is forced into range: 5 fragments turn -1 into 0 and 9 into 4, while an empty
            // list makes it -1 so the get throws and null is returned.
            if(index < 0){
                index = 0;
            }
            if(index >= fSize){
                index = fSize - 1;
            }
            Fragment fragment = (Fragment) this.fragments.get(index);
            boolean isNewadd = false;
            // Adds and shows the target only when the manager does not hold it and containerId is
            // nonzero.
            if (oldFragments == null || !oldFragments.contains(fragment)) {
                if (containerId != 0) {
                    isNewadd = true;
                    selectedIndex = index;
                    transaction.add(containerId, fragment);
                    transaction.show(fragment);
                }
            }
            // The list was taken before the add, so it never includes a fragment added just above;
            // the already held target is shown and each other fragment is hidden.
            for (int j = 0; j < oldFragments.size(); j++) {
                Fragment oldFragment = oldFragments.get(j);
                if (oldFragment == fragment && isNewadd == false) {
                    selectedIndex = index;
                    transaction.show(oldFragment);
                } else {
                    transaction.hide(oldFragment);
                }
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            // Null comes back instead when anything throws, for example after release has cleared
            // the manager and the list.
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
