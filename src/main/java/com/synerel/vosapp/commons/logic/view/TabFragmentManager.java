/*
 * Keeps a list of fragments in one container in step with a VipTabLayout. The constructor
 * registers a listener and pre-adds the first pageLimit fragments, showing only the one for the
 * selected tab. Every later tab click or selection goes through selectTab, which adds the chosen
 * fragment if needed, shows it and hides every other fragment the FragmentManager holds. release
 * removes all fragments, unregisters the listener and nulls the shared references, after which
 * selectTab only returns null through its catch.
 */
package com.synerel.vosapp.commons.logic.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;

import java.util.List;

/**
 * Fragment跟Tab的同步管理类
 */
public class TabFragmentManager {
    private FragmentManager fragmentManager;
    /**
     * 要展示的Fragment集合
     */
    private List<Fragment> fragments;

    /**
     * 显示Fragment的容器id
     */
    private int containerId;
    /**
     * Index in fragments of the shown fragment; set by initFragments and selectTab, reset to 0 by
     * release.
     */
    private int currentPosition = 0;
    /**
     * Number of leading fragments added up front; it must not exceed fragments.size(), or
     * fragments.get throws in initFragments.
     */
    private int pageLimit;
    private VipTabLayout tabLayout;
    private VipTabLayout.OnTabSelectedListener tabListener;


    public TabFragmentManager(FragmentManager fragmentManager, int containerId, List<Fragment> fragments,
                              VipTabLayout tabLayout, int pageLimit) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.tabLayout = tabLayout;
        this.pageLimit = pageLimit;
        this.containerId = containerId;
        tabListener = new TabListenerAdapter();
        tabLayout.addOnTabSelectedListener(tabListener);
        initFragments(this.pageLimit);
    }


    private void initFragments(int pageLimit) {
        if (pageLimit > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int currentItem = tabLayout.getSelectedTabPosition();
            // A negative position means no tab is selected, so the first tab is used.
            if(currentItem < 0){
                currentItem = 0;
            }
            List<Fragment> currentList = fragmentManager.getFragments();
            for (int index = 0; index < pageLimit; index++) {
                Fragment fragment = fragments.get(index);
                // Fragments the manager already holds are not added twice, and nothing is added
                // when containerId is 0.
                if ((currentList == null || !currentList.contains(fragment)) && containerId != 0) {
                    transaction.add(containerId, fragment);
                }
                // Shows the selected index, or the last fragment if the selection lies past the
                // list. For example, with 3 fragments, pageLimit 3 and selected tab 5, index 2 is
                // shown and indexes 0 and 1 are hidden. A selection at or past pageLimit but
                // inside the list leaves every pre-added fragment hidden.
                if ((fragments.size() > currentItem && index == currentItem)
                        || (fragments.size() <= currentItem && index == fragments.size() - 1)) {
                    currentPosition = index;
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }

            }
            // The commit is allowed after state saving, and executePendingTransactions applies it
            // at once; its failures are only logged.
            transaction.commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                MyLog.error(TabFragmentManager.class, e);
            }
        }
    }

    public void release() {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> currentList = fragmentManager.getFragments();
            if (currentList != null && currentList.size() > 0) {
                for (Fragment fragment : currentList) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            // The manager reference is cleared only while it is alive; the list, listener and
            // position are reset either way.
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                fragmentManager.executePendingTransactions();
                fragmentManager = null;
            }
            fragments = null;
            if (tabLayout != null) {
                tabLayout.removeOnTabSelectedListener(tabListener);
                tabLayout = null;
            }
            tabListener = null;
            //选中的fragment重新置为0
            currentPosition = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中的fragment
     */
    public Fragment selectTab(ITabView patchedTab, int position) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> currentList = fragmentManager.getFragments();
            Fragment selectedFragment = null;
            // Position is clamped into 0 to count-1, so 7 with 4 fragments selects index 3. With
            // an empty list, get(-1) throws, which reaches the catch and returns null.
            int count = fragments.size();
            if (position < 0) {
                position = 0;
            }
            if (position >= count) {
                position = count - 1;
            }
            selectedFragment = fragments.get(position);
            boolean isAdd = false;
            // A fragment the manager does not yet hold is added and shown here; isAdd then stops
            // the loop below from touching it.
            if ((currentList == null || !currentList.contains(selectedFragment)) && containerId != 0) {
                currentPosition = position;
                transaction.add(containerId, selectedFragment);
                transaction.show(selectedFragment);
                isAdd = true;
            }
            // Hides every held fragment except the selected one, including fragments not in this
            // class's list.
            for (int index = 0; index < currentList.size(); index++) {
                Fragment fragment = currentList.get(index);
                if (fragment == selectedFragment && !isAdd) {
                    currentPosition = position;
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            return selectedFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Click and selection events both go to selectTab, so clicking the current tab again simply
     * re-shows it.
     */
    private class TabListenerAdapter implements VipTabLayout.OnTabSelectedListener {

        @Override
        public void onTabClick(ITabView tab, int position) {
            selectTab(tab, position);
        }

        @Override
        public void onTabSelected(ITabView tab, int position) {
            selectTab(tab, position);
        }
    }
}
