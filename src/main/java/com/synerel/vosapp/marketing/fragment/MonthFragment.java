/*
 * Shows a month calendar in a ViewPager with one page per month, from January 2021 through the
 * current month. Page index maps to year and month as 2021 + index / 12 and index % 12 + 1. Page
 * views are built lazily, cached by position in a SparseArray, and evicted
 * oldest-instantiated-first beyond 20 entries. The fragment reports the selected month to the
 * parent MarketingMainFragment, and asks the parent to switch to the week view when a page reports
 * a week pick. A brand change marks cached pages stale; the visible page reloads at once and the
 * others reload when next selected.
 */
package com.synerel.vosapp.marketing.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.view.WeekViewBar;
import com.synerel.vosapp.marketing.view.month.MonthViewItemRecycleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.marketing.TodoCalendarHelper;
import com.synerel.vosapp.marketing.listener.DateSelectableFragment;
import com.synerel.vosapp.marketing.listener.OnWeekViewSwitchListener;
import com.synerel.vosapp.marketing.listener.RefreshableFragment;

public class MonthFragment extends BaseLazyExceptionFragment implements RefreshableFragment, DateSelectableFragment {
    private WeekViewBar weekBar;
    private ViewPager viewPager;
    /**
     * Maps pager position to its MonthViewItemRecycleView, bounded by recentPositions.
     */
    protected SparseArray itemViews = new SparseArray();
    /**
     * Written by getToday as a side effect. initViews reads them to size the pager.
     */
    public static int currentYear;
    public static int currentMonth;
    private int pageCount;
    /**
     * Cached page positions in order of last instantiation, oldest first. This list caps itemViews at 20
     * entries.
     */
    private List recentPositions = new ArrayList();
    /**
     * While true, getItemPosition reports POSITION_NONE, so a notifyDataSetChanged makes the
     * ViewPager destroy and re-instantiate every page.
     */
    private boolean forceRefresh;
    /**
     * Today's date, computed once in initViews and passed to each page it builds.
     */
    private Calendar todayCalendar;

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                // Skipped if no cached view exists for the selected position.
                MonthViewItemRecycleView currentItem = (MonthViewItemRecycleView) itemViews.get(position);
                if (currentItem != null) {
                    if (getParentFragment() != null) {
                        MarketingMainFragment parentFragment = (MarketingMainFragment) getParentFragment();
                        if (parentFragment != null) {
                            Calendar targetDate = new Calendar();
                            targetDate.setYear(currentItem.mYear);
                            targetDate.setMonth(currentItem.mMonth);
                            // Keeps the parent filter's date label in step with the month now
                            // shown.
                            parentFragment.setDateText(targetDate);
                        }
                    }

                    // A page marked stale by refreshBrandChange reloads only when it becomes
                    // selected.
                    if (currentItem.isBrandChange) {
                        currentItem.onSelectMarkView();
                    }
                }
            }
        });
    }

    public class MonthViewPagerAdapter extends PagerAdapter {
        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(ViewGroup container, int i, Object object) {
            container.removeView((MonthViewItemRecycleView) object);
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            return pageCount;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getItemPosition(Object object) {
            return forceRefresh ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public Object instantiateItem(ViewGroup container, int i) {
            // Equals i, so the position is used directly as the zero-based month offset from
            // January 2021. For example, 14 gives 2021 + 1 = 2022 and 14 % 12 + 1 = 3, which is
            // March 2022.
            int currentPage = (i + 1) - 1;
            int oldYear = currentPage / 12;

            oldYear += 2021;
            int oldMonth = currentPage % 12 + 1;

            MonthViewItemRecycleView itemView = (MonthViewItemRecycleView) itemViews.get(i);
            if (itemView == null) {
                itemView = new MonthViewItemRecycleView(getContext());
                itemView.initMonthDate(oldYear, oldMonth, todayCalendar);

                // Evicts the least recently instantiated position once 20 pages are cached. remove(0) is the
                // index overload and drops the first list entry. An evicted page is rebuilt on its
                // next visit.
                if (recentPositions.size() >= 20) {
                    Integer oldKey = (Integer) recentPositions.get(0);
                    itemViews.remove(oldKey);
                    recentPositions.remove(0);
                }
                itemViews.put(i, itemView);
                recentPositions.add(i);

                itemView.setOnWeekViewSwitchListener(new OnWeekViewSwitchListener() {
                    @Override // callback.OnWeekViewSwitchListener
                    public void onWeekViewSwitch(Calendar weekDate, List weekDays) {
                        if (getParentFragment() != null) {
                            MarketingMainFragment parentFragment = (MarketingMainFragment) getParentFragment();
                            // notifyDateRange reads the first and last week day, so an empty list
                            // is ignored.
                            if (parentFragment == null || SDKUtils.isEmpty(weekDays)) {
                                return;
                            }

                            // Hands the display to the week fragment first, then writes the week's
                            // start and end into the parent filter.
                            parentFragment.switchFragment(1, weekDate);
                            notifyDateRange(weekDays, parentFragment);
                        }
                    }
                });
            } else {
                // Removing Integer.valueOf(i) removes by value, not by index. Re-adding moves a
                // revisited position to the newest end of the eviction order.
                recentPositions.remove(Integer.valueOf(i));
                recentPositions.add(i);
            }
            // A cached view may still be attached elsewhere, and adding a view that already has a
            // parent throws IllegalStateException.
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity with the
            // view is the match.
            return view.equals(object);
        }
    }

    @Override // callback.RefreshableFragment
    public void refreshBrandChange() {
        // Every cached page is marked stale; pages not yet built or already evicted will load
        // fresh anyway.
        if (SDKUtils.notEmpty(itemViews)) {
            for (int i = 0; i < itemViews.size(); i++) {
                ((MonthViewItemRecycleView) itemViews.valueAt(i)).isBrandChange = true;
            }
        }

        MonthViewItemRecycleView currentItem = (MonthViewItemRecycleView) itemViews.get(viewPager.getCurrentItem());
        if (getParentFragment() != null) {
            MarketingMainFragment parentFragment = (MarketingMainFragment) getParentFragment();
            if (parentFragment != null) {
                if (parentFragment.getCurrentFragment() != null) {
                    // Reloads the visible page immediately only while this fragment is the
                    // parent's current child. Otherwise the stale flag is handled in
                    // onPageSelected.
                    if (parentFragment.getCurrentFragment() instanceof MonthFragment) {
                        if (currentItem != null) {
                            currentItem.onSelectMarkView();
                        }
                    }
                }
            }
        }
    }

    public static MonthFragment newInstance() {
        Bundle args = new Bundle();

        MonthFragment fragment = new MonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds today's calendar and publishes its year and month into the static fields that
     * initViews uses for the page count.
     */
    public Calendar getToday() {
        Calendar today = new Calendar();
        Date todayDate = new Date();

        int currentYear = CalendarUtil.getDate("yyyy", todayDate);
        int currentMonth = CalendarUtil.getDate("MM", todayDate);
        int currentDay = CalendarUtil.getDate("dd", todayDate);

        today.setYear(currentYear);
        today.setMonth(currentMonth);
        today.setDay(currentDay);

        MonthFragment.currentYear = today.getYear();
        MonthFragment.currentMonth = today.getMonth();
        return today;
    }

    private void notifyDateRange(List weekDays, MarketingMainFragment parentFragment) {
        Calendar startCalendar = (Calendar) weekDays.get(0);
        Calendar endCalendar = (Calendar) weekDays.get(weekDays.size() - 1);
        String startTime = startCalendar.getYear() + "-" + DateTransUtil.addZero(startCalendar.getMonth())
                + "-" + DateTransUtil.addZero(startCalendar.getDay());
        String endTime = endCalendar.getYear() + "-" + DateTransUtil.addZero(endCalendar.getMonth())
                + "-" + DateTransUtil.addZero(endCalendar.getDay());
        String currentDay = TodoCalendarHelper.currentYear  + DateTransUtil.addZero(TodoCalendarHelper.currentMonth)
                + DateTransUtil.addZero(TodoCalendarHelper.daysInCurrentMonth);
        String startDay = "2021"  + DateTransUtil.addZero(1)
                + DateTransUtil.addZero(1);

        if (startCalendar.toString().compareTo(startDay) < 0) {
            startTime = "2021-" + DateTransUtil.addZero(1)
                    + "-" + DateTransUtil.addZero(1);
        }
        if (endCalendar.toString().compareTo(currentDay) > 0) {
            endTime = TodoCalendarHelper.currentYear + "-"  + DateTransUtil.addZero(TodoCalendarHelper.currentMonth)
                    + "-" + DateTransUtil.addZero(TodoCalendarHelper.daysInCurrentMonth);
        }

        parentFragment.setDateRange(startTime, endTime);
    }

    private void initViews() {
        weekBar.setTextColor(getResources().getColor(R.color._999999));
        weekBar.setTextSize(SDKUtils.dip2px(getContext(), 12));

        // getToday must run before the page count, because it sets the static currentYear and
        // currentMonth read below.
        this.todayCalendar = getToday();
        // one page per month from January 2021 up to the current month
        int pageCount = currentYear - 2021;
        pageCount = pageCount * 12 - 1;
        // The three steps reduce to (currentYear - 2021) * 12 + currentMonth. For March 2024 that
        // is 36 + 3 = 39 pages (0 to 38), and page 38 maps back to 2024-03.
        pageCount = pageCount + 1 + currentMonth;

        this.pageCount = pageCount;

        viewPager.setAdapter(new MonthViewPagerAdapter());
    }

    @Override // callback.DateSelectableFragment
    public void setCurrentDate(Calendar targetDate) {
        if (getParentFragment() != null) {
            MarketingMainFragment parentFragment = (MarketingMainFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.setDateText(targetDate);
            }
        }
        // Inverse of the page mapping: 2024-03 gives 3 * 12 + 2 = 38. ViewPager clamps an
        // out-of-range position to the first or last page, and false switches without animation.
        int targetPos = ((targetDate.getYear() - 2021) * 12) + (targetDate.getMonth() - 1);
        viewPager.setCurrentItem(targetPos, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_month, container, false);
        weekBar = root.findViewById(R.id.week_bar);
        viewPager = root.findViewById(R.id.monthview_viewpager);
        // The page listener is attached before initViews sets the adapter, so the first selection
        // events are caught.
        setupPageListener();
        initViews();
        return root;
    }
}
