/*
 * Shows marketing data one week per page in a ViewPager whose pages run from the first week of
 * 2021 to the week holding the last day of the current month. The parent MarketingMainFragment
 * receives the visible date range. The pager adapter builds WeekMarketView pages lazily and keeps
 * up to 20 of them in weekViews, which the page listener and brand refresh also read. When a page
 * is selected, its first and last days are clamped to the allowed bounds and sent to the parent
 * with setDateRange. setCurrentDate jumps to the week that holds a given day and records that
 * day's weekday. onCreateView binds the page listener before the adapter is set.
 */
package com.synerel.vosapp.marketing.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.view.WeekViewBar;
import com.synerel.vosapp.marketing.view.week.WeekMarketView;

import java.util.ArrayList;
import java.util.List;

import app.marketing.TodoCalendarHelper;
import com.synerel.vosapp.marketing.listener.DateSelectableFragment;
import com.synerel.vosapp.marketing.listener.MonthViewSwitchListener;
import com.synerel.vosapp.marketing.listener.RefreshableFragment;

public class WeekFragment extends BaseLazyExceptionFragment implements RefreshableFragment, MonthViewSwitchListener, DateSelectableFragment {
    
    /**
     * Weekday of the day last passed to setCurrentDate, 0 for Sunday through 6 for Saturday;
     * static, so every instance reads and writes the same value.
     */
    public static int selectedDayOfWeek = 0;
    
    private FrameLayout datePreLayout;
    private ImageView datePreIcon;
    private TextView dateText;
    private FrameLayout dateNextLayout;
    private ImageView dateNextIcon;
    
    private FrameLayout brandLayout;
    private TextView brandText;
    private WeekViewBar weekBar;
    private ViewPager viewPager;
    private int weekCount;
    
    /**
     * Page views keyed by pager position, so a page that is destroyed and instantiated again
     * reuses its view; cachedPositions holds the same keys in creation order for eviction.
     */
    protected SparseArray weekViews = new SparseArray();
    private List cachedPositions = new ArrayList();
    private boolean forceRefresh;
    
    public static WeekFragment newInstance() {
        Bundle bundle = new Bundle();
        WeekFragment fragment = new WeekFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    private void bindPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            
            }
            
            @Override
            public void onPageSelected(int i) {
                // The selected page is looked up in the cache rather than created, so nothing
                // happens if its view is not cached.
                WeekMarketView weekMarketView = (WeekMarketView) weekViews.get(i);
                if (weekMarketView != null) {
                    List<Calendar> calendarList = weekMarketView.mItems;
                    // notifyDateRange reads the first and last entries, so an empty week list must
                    // not reach it.
                    if (!SDKUtils.isEmpty(calendarList)) {
                        notifyDateRange(calendarList);
                    }
                    weekMarketView.onSelectMarkView();
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
            
            }
        });
    }
    
    /**
     * 周历头部初始化后的扩展点，默认不做处理
     */
    public void onWeekBarInit() {
    
    }
    
    private void initWeekPager() {
        // 设置周视图文字配置
        weekBar.setTextColor(getResources().getColor(R.color._999999));
        // Text size is converted from 12dp to pixels, so the header scales with screen density.
        weekBar.setTextSize(SDKUtils.dip2px(getContext(), 12.0f));
        onWeekBarInit();
        // The page count runs from the fixed 2021-01-01 start to the last day of the current
        // month. setCurrentDate and notifyDateRange assume the same bounds.
        weekCount = CalendarUtil.getWeekCountBetweenBothCalendar(2021, 1, 1, TodoCalendarHelper.currentYear, TodoCalendarHelper.currentMonth, TodoCalendarHelper.daysInCurrentMonth, 1);
        viewPager.setAdapter(new WeekViewFragmentAdapter());
    }
    
    @Override
    public void setCurrentDate(Calendar calendar) {
        // The library's week index is 1-based and pager positions are 0-based, so the first week
        // from the 2021-01-01 start maps to page 0.
        int position = CalendarUtil.getWeekFromCalendarStartWithMinCalendar(calendar, 2021, 1, 1, 1) - 1;
        java.util.Calendar selectedDay = java.util.Calendar.getInstance();
        // The marketing Calendar counts months from 1 and java.util.Calendar counts from 0, hence
        // the minus one.
        selectedDay.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        selectedDay.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
        
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6;
        // setFirstDayOfWeek does not change this value.
        selectedDayOfWeek = selectedDay.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // The jump is not animated, and when the page actually changes the page listener pushes
        // the new week's range to the parent.
        viewPager.setCurrentItem(position, false);
    }
    
    @Override
    public void onMonthViewSwitch(Calendar calendar) {
        if (getParentFragment() != null) {
            // Assumes the parent is a MarketingMainFragment; any other parent type makes this cast
            // throw.
            MarketingMainFragment marketingMainFragment = (MarketingMainFragment) getParentFragment();
            if (marketingMainFragment != null) {
                marketingMainFragment.switchFragment(0, calendar);
                marketingMainFragment.setDateText(calendar);
            }
        }
    }
    
    @Override
    public void refreshBrandChange() {
        // 切换品牌
        if ( SDKUtils.notEmpty(weekViews)) {
            // Sets the brand-change flag on every cached page, not only the visible one.
            for (int i = 0; i < weekViews.size(); i++) {
                WeekMarketView weekView = (WeekMarketView) weekViews.valueAt(i);
                weekView.isBrandChange = true;
            }
        }
        WeekMarketView weekView = (WeekMarketView) weekViews.get(viewPager.getCurrentItem());
        if (getParentFragment() != null) {
            MarketingMainFragment marketingMainFragment = (MarketingMainFragment) getParentFragment();
            // The visible page is redrawn at once only while the parent reports a WeekFragment as
            // its current child and that page is cached.
            if (marketingMainFragment != null && marketingMainFragment.getCurrentFragment() != null && marketingMainFragment.getCurrentFragment() instanceof WeekFragment && weekView != null) {
                weekView.onSelectMarkView();
            }
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_week, container, false);
        datePreLayout = (FrameLayout) contentView.findViewById(R.id.fl_date_pre_layout);
        datePreIcon = (ImageView) contentView.findViewById(R.id.iv_date_pre);
        dateText = (TextView) contentView.findViewById(R.id.tv_date);
        dateNextLayout = (FrameLayout) contentView.findViewById(R.id.fl_date_next_layout);
        dateNextIcon = (ImageView) contentView.findViewById(R.id.iv_date_next);
        brandLayout = (FrameLayout) contentView.findViewById(R.id.fl_brand_layout);
        brandText = (TextView) contentView.findViewById(R.id.tv_brand);
        weekBar = (WeekViewBar) contentView.findViewById(R.id.week_bar);
        viewPager = (ViewPager) contentView.findViewById(R.id.weekview_viewpager2);
        // The listener is attached before initWeekPager sets the adapter, so page selections from
        // then on reach notifyDateRange.
        bindPageListener();
        initWeekPager();
        return contentView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached page views along with the fragment.
        weekViews.clear();
    }
    
    /**
     * 通知日期范围
     */
    public void notifyDateRange(List<Calendar> calendarList) {
        if (getParentFragment() != null) {
            MarketingMainFragment marketingMainFragment = (MarketingMainFragment) getParentFragment();
            if (marketingMainFragment != null) {
                // Precondition: calendarList is non-empty, since get(0) throws on an empty list;
                // onPageSelected checks this.
                Calendar startCalendar = calendarList.get(0);
                Calendar endCalendar = calendarList.get(calendarList.size() - 1);
                
                // currentDate and minDate are compact year-month-day strings compared lexically
                // with each Calendar's toString form to clamp the range.
                String currentDate = TodoCalendarHelper.currentYear + DateTransUtil.addZero(TodoCalendarHelper.currentMonth) + DateTransUtil.addZero(TodoCalendarHelper.daysInCurrentMonth);
                String minDate = "2021" + DateTransUtil.addZero(1) + DateTransUtil.addZero(1);
                String selectStart;
                // A week whose first day sorts before minDate, such as the week around 2021-01-01
                // that starts in December 2020, is clamped to start on 2021-01-01.
                if(startCalendar.toString().compareTo(minDate) < 0) {
                    selectStart = "2021-" + DateTransUtil.addZero(1) + "-" + DateTransUtil.addZero(1);
                }else {
                    selectStart = startCalendar.getYear() + "-" + DateTransUtil.addZero(startCalendar.getMonth()) + "-" + DateTransUtil.addZero(startCalendar.getDay());
                }
                
                String selectEnd;
                // Likewise, a week that runs past the last day of the current month is cut off at
                // that day.
                if(endCalendar.toString().compareTo(currentDate) > 0) {
                    selectEnd = TodoCalendarHelper.currentYear + "-" + DateTransUtil.addZero(TodoCalendarHelper.currentMonth) + "-" + DateTransUtil.addZero(TodoCalendarHelper.daysInCurrentMonth);
                }else {
                    selectEnd = endCalendar.getYear() + "-" + DateTransUtil.addZero(endCalendar.getMonth()) + "-" + DateTransUtil.addZero(endCalendar.getDay());
                }
                
                // Both ends are sent in hyphenated year-month-day form.
                marketingMainFragment.setDateRange(selectStart, selectEnd);
            }
        }
    }
    
    public class WeekViewFragmentAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return weekCount;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached view is reused, so a page keeps its state while it stays among the 20 most
            // recently created positions.
            WeekMarketView weekMarketView = (WeekMarketView) weekViews.get(position);
            if (weekMarketView == null) {
                weekMarketView = new WeekMarketView(getContext());
                weekMarketView.setUpPosition(position);
                // With 20 positions cached, creating a 21st removes the oldest position from both
                // weekViews and cachedPositions before the new one is stored.
                if (cachedPositions.size() >= 20) {
                    weekViews.remove((Integer) cachedPositions.get(0));
                    cachedPositions.remove(0);
                }
                weekViews.put(position, weekMarketView);
                cachedPositions.add(position);
                weekMarketView.setOnMonthViewSwitchListener(WeekFragment.this);
            }
            // A view can have only one parent, so a reused view is detached from any old container
            // before it is added.
            if (weekMarketView.getParent() != null) {
                ((ViewGroup) weekMarketView.getParent()).removeView(weekMarketView);
            }
            container.addView(weekMarketView);
            return weekMarketView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in weekViews so instantiateItem can reuse it.
            container.removeView((WeekMarketView) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the view itself.
            return view.equals(o);
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page on the next
            // notifyDataSetChanged while forceRefresh is true.
            return forceRefresh ? POSITION_NONE : super.getItemPosition(object);
        }
    }
}
