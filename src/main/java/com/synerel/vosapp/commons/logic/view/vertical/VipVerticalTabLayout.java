/*
 * A vertical tab strip inside a ScrollView that pairs tab views with fragments by index.
 * setUpFragmentAndTabData lays out the tab views, releases any previous TabFragmentSwitcher,
 * builds a new one that registers itself as a listener here, and wires a click handler on each
 * tab. A click marks that tab selected, scrolls it toward the middle of the viewport, and notifies
 * listeners first of the selection and then of the click; the switcher answers both by switching
 * fragments. selectPosition is shared state: the switcher reads it when preloading and
 * getCurrentFragment reads it. destroy releases the switcher.
 */
package com.synerel.vosapp.commons.logic.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.R;

import java.util.ArrayList;
import java.util.List;

public class VipVerticalTabLayout extends FrameLayout {

    /**
     * Passed to each new switcher, so only the fragment at index 0 is preloaded.
     */
    private int mPageLimit = 1;
    private List<Fragment> fragments;
    /**
     * Replaced by the caller's list in setUpFragmentAndTabData; tab i pairs with fragment i.
     */
    private List<ITabView> homeTabViews = new ArrayList<>();
    private com.synerel.vosapp.commons.logic.view.vertical.TabFragmentSwitcher mTabFragmentManager;
    private List<TabSelectedListener> mTabSelectedListeners = new ArrayList<>();
    private LinearLayout llTabContailer;
    /**
     * Never clamped, so it can point past the tab or fragment lists.
     */
    private int selectPosition;
    private ScrollView contailer;

    /**
     * A click reaches both methods, onTabSelected first and onTabClick second; setUpSelectPosition
     * alone reaches only onTabSelected.
     */
    public interface TabSelectedListener {


        /**
         * Called when a tab enters the selected state.
         *
         * @param tab The tab that was selected
         */
        void onTabSelected(ITabView tab, int position);

        void onTabClick(ITabView tab, int position);

    }

    public VipVerticalTabLayout(Context context) {
        this(context, null);
    }

    public VipVerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipVerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only stores the index, with no visual change or dispatch; set before setup, it decides which
     * preloaded fragment the switcher shows.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void removeOnTabSelectedListener(TabSelectedListener listener) {
        if (listener != null) {
            this.mTabSelectedListeners.remove(listener);
        }
    }

    public void addOnTabSelectedListener(TabSelectedListener listener) {
        if (listener != null) {
            this.mTabSelectedListeners.add(listener);
        }
    }

    private void dispatchTabSelected(ITabView tab, int position) {
        for (int i = 0; i < mTabSelectedListeners.size(); i++) {
            TabSelectedListener listener = mTabSelectedListeners.get(i);
            listener.onTabSelected(tab, position);
        }
    }


    private void dispatchTabClick(ITabView tab, int position) {
        for (int i = 0; i < mTabSelectedListeners.size(); i++) {
            TabSelectedListener listener = mTabSelectedListeners.get(i);
            listener.onTabClick(tab, position);
        }
    }


    /**
     * Returns the live list, so changes made by the caller alter what this layout iterates.
     */
    public List<ITabView> getHomeTabViews() {
        return homeTabViews;
    }

    /**
     * Marks only the tab at position as selected; a position at or beyond the tab count deselects
     * all tabs, but is still stored and dispatches nothing.
     */
    public void setUpSelectPosition(int position) {
        for (int i = 0; i < homeTabViews.size(); i++) {
            ITabView iTabView = homeTabViews.get(i);
            if (i == position) {
                iTabView.setViewStatus(true);
            } else {
                iTabView.setViewStatus(false);
            }
        }
        this.selectPosition = position;
        // The scroll runs 400 ms later, using offsets measured now.
        scrollToTabLong(position);
        if (homeTabViews.size() > position) {
            dispatchTabSelected(homeTabViews.get(position), position);
        }
    }

    /**
     * Returns null when the fragment list is null or empty or selectPosition is past its end.
     */
    public Fragment getCurrentFragment() {
        if (!SDKUtils.isEmpty(fragments)) {
            if (fragments.size() > selectPosition) {
                return fragments.get(selectPosition);
            }
        }
        return null;
    }

    //当前TabLayout的选中位置
    public int getSelectedTabPosition() {
        return selectPosition;
    }

    /**
     * Lays out tabs and creates the fragment switcher; call it after layout, because the tab sizes
     * come from this view's current height.
     */
    public void setUpFragmentAndTabData(FragmentManager fManager, int containerViewId, List<Fragment> fragmentList, List<ITabView> tabViewList) {
        // Returns without changing anything if there are no fragments, no tabs, or fewer fragments
        // than tabs; extra fragments beyond the tab count are allowed.
        if (fragmentList == null || tabViewList.size() == 0 || fragmentList.size() < tabViewList.size()) {
            return;
        }
        this.homeTabViews = tabViewList;
        this.fragments = fragmentList;
        // The old switcher removes every fragment from its manager before the new one preloads.
        if (mTabFragmentManager != null) {
            mTabFragmentManager.release();
        }
        ITabView firstTabView = tabViewList.get(0);
        // A gravity mode of 4 on the first tab stretches the tab container to this view's height
        // and centres its children.
        if (firstTabView.getGravityMode() == 4) {
            ((FrameLayout.LayoutParams) llTabContailer.getLayoutParams()).height = getHeight();
            llTabContailer.setGravity(Gravity.CENTER);
        }
        int tabWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int horizontalLayoutMode = firstTabView.getHorizontalLayoutMode();
        // Mode 0 splits the height evenly, so 600 px with 4 tabs gives each tab a height of 150;
        // any other mode wraps content. Before layout, getHeight returns 0, so each tab gets a
        // height of 0.
        if (horizontalLayoutMode == 0) {
            tabWidth = getHeight() / tabViewList.size(); //均分
        }
        llTabContailer.removeAllViews();
        for (int i = 0; i < tabViewList.size(); i++) {
            ITabView tab = tabViewList.get(i);
            View tabView = tab.getTabView();
            // Padding goes only on the first tab's left edge and the last tab's right edge; a
            // single tab takes the first branch and gets only left padding.
            if (tab.getPadding() > 0) {
                if (i == 0) {
                    tabView.setPadding(tab.getPadding(), 0, 0, 0);
                } else if (i == tabViewList.size() - 1) {
                    tabView.setPadding(0, 0, tab.getPadding(), 0);
                }
            }
            // The tabWidth value is used as each tab's height in this vertical strip, with
            // wrap-content width.
            llTabContailer.addView(tab.getTabView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabWidth));
        }
        // Created after the tabs are added; its constructor preloads fragments and registers its
        // listener on this layout.
        this.mTabFragmentManager = new com.synerel.vosapp.commons.logic.view.vertical.TabFragmentSwitcher(fManager, containerViewId, fragmentList, this, mPageLimit);
        // Replaces any click listener already set on each tab view.
        initLisener();
    }

    private void initLisener() {
        for (int i = 0; i < homeTabViews.size();  i++ ) {
            final ITabView tabView =  homeTabViews.get(i);
            final int index = i;
            tabView.getTabView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = index;
                    // Selection is dispatched before the click, so each listener hears both
                    // events, in that order, for one tap.
                    setUpSelectPosition(index);
                    dispatchTabClick(tabView, index);
                    if (homeTabViews != null && homeTabViews.size() > 0) {
                        int horizontalLayoutMode = homeTabViews.get(0).getGravityMode();
                        // The first tab's gravity mode is compared with Gravity.LEFT; on a match,
                        // a second, 50 ms scroll is queued besides the 400 ms one from
                        // setUpSelectPosition.
                        if (horizontalLayoutMode == Gravity.LEFT) {
                            scrollToTab(selectPosition);
                        }
                    }

                }
            });
        }
    }

    /**
     * Scrolls so the tab's centre lands in the middle of the ScrollView. For example, top 300 and
     * height 100 give centre 350. With scrollY 100 the offset is 250, and with a 400 px viewport
     * scrollTo gets 100 + 250 - 200 = 150, a scroll of 50. The values are read now but applied
     * 50 ms later.
     */
    private void scrollToTab(int position) {
        if (llTabContailer.getChildCount() > position) {
            final View currentTabView = llTabContailer.getChildAt(position);
            int scrollY = contailer.getScrollY();
            int currentTabTop = 0;
            if (currentTabView != null) {
                currentTabTop = currentTabView.getTop();
                currentTabTop = currentTabTop + currentTabView.getHeight()/2;
                final int offset = currentTabTop - scrollY;
                final int bottomHeight = contailer.getHeight()/2;
                contailer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contailer.scrollTo(0, scrollY + offset - bottomHeight);
                    }
                }, 50);
            }
        }
    }

    /**
     * Uses the same centring maths as scrollToTab, but posts the scroll 400 ms later; positions at
     * or beyond the child count are ignored.
     */
    private void scrollToTabLong(final int position) {
        if (llTabContailer.getChildCount() > position) {
            int scrollY = contailer.getScrollY();
            final View currentTabView = llTabContailer.getChildAt(position);
            int currentTabTop = 0;
            if (currentTabView != null) {
                currentTabTop = currentTabView.getTop();
                currentTabTop = currentTabTop + currentTabView.getHeight()/2;
                final int offset = currentTabTop - scrollY;
                final int bottomHeight = contailer.getHeight()/2;
                contailer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contailer.scrollTo(0, scrollY + offset - bottomHeight);
                    }
                }, 400);
            }
        }
    }

    /**
     * Runs from every constructor, so the tab container and scroll view are found before any other
     * method can use them.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_vertical_tab_layout, this, true);
        llTabContailer = view.findViewById(R.id.ll_tab_contailer);
        contailer = view.findViewById(R.id.contailer);
    }

    /**
     * Releases the switcher but keeps the reference to it, so a second call releases the same
     * switcher again.
     */
    public void destroy() {
        if (this.mTabFragmentManager != null) {
            this.mTabFragmentManager.release();
        }
    }
}
