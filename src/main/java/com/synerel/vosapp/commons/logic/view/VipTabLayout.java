/*
 * Hosts a horizontally scrolling row of tab views, tracks which tab is selected and hands fragment
 * switching to a TabFragmentSwitcher built over the same fragments. setUpFragmentAndTabData must
 * run first: it stores both lists, lays out the tab views, creates the switcher, selects tab 0 and
 * installs the click handlers. Selecting a tab updates each tab's status, scrolls the chosen tab
 * toward the centre after a delay and notifies registered listeners of the selection. Clicks also
 * notify them of the click. destroy releases the current switcher.
 */
package com.synerel.vosapp.commons.logic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrollable tab bar that switches the fragment bound to each tab.
 */
public class VipTabLayout extends FrameLayout {

    /**
     * Interface definition for a callback to be invoked when a tab is selected.
     */
    public interface OnTabSelectedListener {
        /**
         * Called when a tab enters the selected state.
         * @param tab The tab that was selected
         */
        void onTabSelected(ITabView tab, int position);
        /**
         * Called on every user click of a tab, after onTabSelected has been sent for it; selecting
         * a tab from code does not trigger it.
         */
        void onTabClick(ITabView tab, int position);
    }

    /**
     * Scroll view that moves the tab row; its scrollX is the starting point for the centring math.
     */
    private HorizontalScrollView contailer;

    /**
     * Row that holds the tab views; a child's index equals its tab position.
     */
    private LinearLayout llTabContailer;

    private List<Fragment> fragments;
    private TabFragmentSwitcher mTabFragmentManager;

    /**
     * Passed unchanged to each new TabFragmentSwitcher.
     */
    private int mPageLimit = 1;
    /**
     * Index of the selected tab, reset to 0 on each setup; it indexes both homeTabViews and
     * fragments.
     */
    private int selectPosition;

    private List<ITabView> homeTabViews = new ArrayList<>();

    /**
     * Listeners are kept in the order they were added, and a listener added twice is notified
     * twice.
     */
    private List<OnTabSelectedListener> mTabSelectedListeners = new ArrayList<>();


    public VipTabLayout(Context context) {
        this(context, null);
    }

    public VipTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflated with attach set to true, so the layout's views become children of this
        // FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_tab_layout, this,true);
        llTabContailer = (LinearLayout) view.findViewById(R.id.ll_tab_contailer);
        contailer = (HorizontalScrollView) view.findViewById(R.id.contailer);
    }

    /**
     * @param fragments 数量不能少于 homeTabViewList，否则不做任何处理
     * @param homeTabViewList tab 的 View 集合，按顺序排列
     */
    public void setUpFragmentAndTabData(FragmentManager fragmentManager, int containerViewId,List<? extends Fragment> fragments, List<? extends ITabView> homeTabViewList) {
        // An empty tab list, a null fragment list or fewer fragments than tabs returns early and
        // leaves the previous tabs and switcher untouched. homeTabViewList itself must be
        // non-null.
        if (fragments==null || homeTabViewList.size()==0 || fragments.size()<homeTabViewList.size()){
            return;
        }

        // The caller's lists are stored by reference, so later changes to them show through
        // getFragments and getHomeTabViews.
        homeTabViews = (List<ITabView>) homeTabViewList;
        this.fragments = (List<Fragment>) fragments;

        // The previous switcher is released before a new one replaces it.
        if (mTabFragmentManager != null) {
            mTabFragmentManager.release();
        }
        ITabView tabView;
        tabView = homeTabViewList.get(0);
        // Only the first tab's modes decide the row layout. For gravity mode 4 the row is widened
        // to the screen width and centres its tabs. The cast works because the row sits in a
        // HorizontalScrollView, which is a FrameLayout.
        if(tabView.getGravityMode() == 4) {
            LayoutParams layoutParams = (LayoutParams) llTabContailer.getLayoutParams();
            layoutParams.width = SDKUtils.getScreenWidth(getContext());
            llTabContailer.setGravity(Gravity.CENTER);
        }

        // Horizontal mode 0 divides the display width equally with integer division, e.g. 1080 px
        // over 7 tabs gives 154 px each, with 2 px left over. Any other mode lets each tab wrap
        // its content.
        int tabWidth = tabView.getHorizontalLayoutMode() == 0 ? (SDKUtils.getDisplayWidth(getContext()) / homeTabViewList.size()) : ViewGroup.LayoutParams.WRAP_CONTENT;

        llTabContailer.removeAllViews();
        for (int i = 0; i < homeTabViewList.size(); i++) {
            tabView = homeTabViewList.get(i);
            View view = tabView.getTabView();
            // Padding applies only at the ends: the first tab gets it on the left and the last tab
            // on the right. With one tab only the left side is padded, and middle tabs keep their
            // own padding.
            if(tabView.getPadding() > 0){
                if(i == 0) {
                    view.setPadding(tabView.getPadding(), 0, 0, 0);
                }else if(i == homeTabViewList.size() - 1){
                    view.setPadding(0, 0, tabView.getPadding(), 0);
                }
            }
            llTabContailer.addView(tabView.getTabView(), new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        selectPosition = 0;
        // The switcher is created before tab 0 is selected, and listeners already registered
        // receive onTabSelected for tab 0 from the call below.
        mTabFragmentManager = new TabFragmentSwitcher(fragmentManager,containerViewId,fragments,this,mPageLimit);

        setUpSelectPosition(0);
        initLisener();
    }

    /**
     * The status loop does no range check, so an out-of-range position deselects every tab and is
     * still stored. Listeners are notified only for a valid position. The centring scroll runs
     * after 400 ms.
     */
    public void setUpSelectPosition(int position) {
        for (int i = 0; i < homeTabViews.size(); i++) {
            ITabView tabView = homeTabViews.get(i);
            tabView.setViewStatus(i == position);
        }
        selectPosition = position;
        //滑动到中间。
        scrollToTabLong(position);
        if(homeTabViews.size() > position) {
            dispatchTabSelected(homeTabViews.get(position),position);
        }
    }

    /**
     * Centres the tab: adding back the current scroll gives left + width/2 - getWidth()/2. A tab
     * at left 600 with width 200 in a layout 1080 px wide scrolls to 160. The values are captured
     * now and applied after 200 ms, and HorizontalScrollView clamps the result into its scroll
     * range.
     */
    private void scrollToTab(int uiIndex) {
        if (llTabContailer.getChildCount() > uiIndex) {
            final int scrollPixels = contailer.getScrollX();
            View selectedChild = llTabContailer.getChildAt(uiIndex);
            if (selectedChild != null) {
                int targetScrollX = selectedChild.getLeft() + selectedChild.getWidth() / 2 - scrollPixels;
                final int middle = getWidth() / 2;
                final int newScrollPosition = targetScrollX ;
                contailer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contailer.scrollTo(scrollPixels + newScrollPosition - middle, 0);
                    }
                }, 200);
            }
        }
    }

    /**
     * Same centring as scrollToTab but applied after 400 ms; every selection uses it.
     */
    private void scrollToTabLong(int uiIndex) {
        if (llTabContailer.getChildCount() > uiIndex) {
            final int scrollPixels = contailer.getScrollX();
            View selectedChild = llTabContailer.getChildAt(uiIndex);
            if (selectedChild != null) {
                int targetScrollX = selectedChild.getLeft() + selectedChild.getWidth() / 2 - scrollPixels;
                final int middle = getWidth() / 2;
                final int newScrollPosition = targetScrollX ;
                contailer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contailer.scrollTo(scrollPixels + newScrollPosition - middle, 0);
                    }
                }, 400);
            }
        }
    }

    public List<Fragment> getFragments(){
        return fragments;
    }

    public List<ITabView> getHomeTabViews() {
        return homeTabViews;
    }

    /**
     * Returns null when there are no fragments or when selectPosition is past the end of the list.
     */
    public Fragment getCurrentFragment() {
        if (!SDKUtils.isEmpty(fragments) && fragments.size() > selectPosition) {
            return fragments.get(selectPosition);
        }
        return null;
    }

    /**
     * Each handler sets the position and runs setUpSelectPosition, which sends onTabSelected, and
     * only then sends onTabClick. When the first tab's gravity mode equals Gravity.LEFT, it also
     * schedules a second centring scroll after 200 ms.
     */
    private void initLisener(){
        for (int i=0;i<homeTabViews.size();i++){
            ITabView tabView = homeTabViews.get(i);
            int finalI = i;
            tabView.getTabView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = finalI;
                    setUpSelectPosition(finalI);
                    dispatchTabClick(tabView, finalI);
                    if(homeTabViews != null && homeTabViews.size() > 0){
                        if(homeTabViews.get(0).getGravityMode() == Gravity.LEFT) {
                            scrollToTab(selectPosition);
                        }
                    }
                }
            });
        }
    }

    /**
     * Listeners are notified in the order they were added.
     */
    private void dispatchTabSelected(ITabView tab, int position){
        for (int i = 0; i < mTabSelectedListeners.size(); i++) {
            mTabSelectedListeners.get(i).onTabSelected(tab, position);
        }
    }

    private void dispatchTabClick(ITabView tab, int position){
        for (int i = 0; i < mTabSelectedListeners.size(); i++) {
            mTabSelectedListeners.get(i).onTabClick(tab, position);
        }
    }


    public int getSelectedTabPosition(){
        return selectPosition;
    }

    /**
     * Add a {@link VipTabLayout.OnTabSelectedListener} that will be invoked when tab selection
     * changes.
     *
     * @param listener listener to add
     */
    public void addOnTabSelectedListener(@Nullable VipTabLayout.OnTabSelectedListener listener) {
        if (listener != null) {
            mTabSelectedListeners.add(listener);
        }
    }

    /**
     * Removes only the first matching registration of the listener.
     */
    public void removeOnTabSelectedListener(@Nullable VipTabLayout.OnTabSelectedListener listener) {
        if (listener != null) {
            mTabSelectedListeners.remove(listener);
        }
    }

    /**
     * Releases the current switcher; the tab views and listeners stay in place.
     */
    public void destroy() {
        if (mTabFragmentManager != null) {
            mTabFragmentManager.release();
        }
    }
}
