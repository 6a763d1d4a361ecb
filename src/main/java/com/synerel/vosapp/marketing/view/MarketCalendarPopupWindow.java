/*
 * Full-screen popup for picking dates in one of two panes, either a range calendar with reset and
 * confirm buttons or a month wheel. A caller picks the pane with showWeekRange, showMonth or
 * switchMode, then shows the popup with showAnchored. Tab clicks switch between the panes by
 * toggling tab state and visibility. Results go to OnDateSelectListener: a day range when confirm
 * is pressed, or a month when the wheel reports one. Every listener call is made after dismiss().
 * The needsInitialMonth flag is shared by switchMode and showMonth, so the wheel is moved to the
 * current month at most once.
 */
package com.synerel.vosapp.marketing.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarView;
import com.ralvevo.jalsalia.commons.ui.calendar.StickyVerticalCalendarView;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.fragment.WeekFragment;
import com.synerel.vosapp.marketing.model.MonthViewData;
import com.synerel.vosapp.marketing.view.week.MonthSelectView;

import java.util.List;

public class MarketCalendarPopupWindow extends PopupWindow implements CalendarView.OnMonthChangeListener, CalendarView.OnCalendarRangeSelectListener {
    /**
     * Starts true and is cleared the first time the month wheel is positioned, whether by
     * switchMode("MONTH") or by showMonth. Later switches to month mode then leave the wheel where
     * it was.
     */
    private boolean needsInitialMonth = true;

    /**
     * Receives the popup's result. onDateRangeSelect gets the first and last selected Calendar and
     * their DateTransUtil.getDate strings. onMonthSelect gets only non-null months from the wheel.
     */
    public interface OnDateSelectListener {
        void onDateRangeSelect(String startDate, String endDate, Calendar startCalendar, Calendar endCalendar);

        void onMonthSelect(MonthViewData monthViewData);
    }

    private final Context context;

    /**
     * 回调
     */
    private final OnDateSelectListener listener;

    /* 周模式日历组件 */
    private final StickyVerticalCalendarView calendarView;

    /* 日历标题 */
    private final TextView titleView;

    /* 快捷选择日子布局 */
    private final View customDateLayout;

    /* 周模式 -- 快速选择 */
    private final TextView quickDateTab;

    /* 周模式 -- 快速选择分割线 */
    private final View quickDateDivider;

    /* 周模式 -- 自定义时间 */
    private final TextView customDateTab;

    /* 周模式 -- 自定义时间分割线 */
    private final View customDateDivider;

    /* 确认按钮布局 */
    private final View bottomConfirmLayout;

    /* 月模式时间选择器 */
    private MonthSelectView monthSelectView;
    private TextView confirmButton;

    /**
     * Builds the whole view tree once and wires each click handler. The popup opens on the
     * calendar tab, and the calendar is limited to dates from 2021-01-01 through the current
     * month.
     */
    public MarketCalendarPopupWindow(Context context, OnDateSelectListener onDateSelectListener) {
        this.context = context;
        this.listener = onDateSelectListener;


        final View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_market_calendar_popupwindow, null);

        // The empty area of the layout works as a tap-to-close backdrop.
        rootView.findViewById(R.id.empty_click_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketCalendarPopupWindow.this.dismiss();
            }
        });


        calendarView = (StickyVerticalCalendarView) rootView.findViewById(R.id.calendarView);
        titleView = (TextView) rootView.findViewById(R.id.tv_calendar_title);
        customDateLayout = rootView.findViewById(R.id.ll_custom_date);

        quickDateTab = (TextView) rootView.findViewById(R.id.tv_quick_date_tab);
        quickDateDivider = rootView.findViewById(R.id.divider_quick_date_tab);
        customDateTab = (TextView) rootView.findViewById(R.id.tv_custom_date_tab);
        customDateDivider = rootView.findViewById(R.id.divider_custom_date_tab);

        bottomConfirmLayout = rootView.findViewById(R.id.bottom_confirm_layout);

        monthSelectView = (MonthSelectView) rootView.findViewById(R.id.month_select_view);

        rootView.findViewById(R.id.ll_quick_date_tab).setOnClickListener(v -> MarketCalendarPopupWindow.this.onQuickDateTabClick(v));
        rootView.findViewById(R.id.ll_custom_date_tab).setOnClickListener(v -> MarketCalendarPopupWindow.this.onCustomDateTabClick(v));

        // Closes the popup before forwarding the month, so the listener runs with the popup
        // already dismissed.
        monthSelectView.setOnMonthSelectListener(new MonthSelectView.OnMonthSelectListener() {
            @Override
            public void onMonthSelect(MonthViewData yearMonthModel) {
                MarketCalendarPopupWindow.this.dismiss();
                if (yearMonthModel != null && MarketCalendarPopupWindow.this.listener != null) {
                    MarketCalendarPopupWindow.this.listener.onMonthSelect(yearMonthModel);
                }
            }
        });

        ((FrameLayout.LayoutParams) monthSelectView.getLayoutParams()).height = SDKUtils.dip2px(400.0F);
        ((FrameLayout.LayoutParams) customDateLayout.getLayoutParams()).height = SDKUtils.getDisplayHeight(context) - SDKUtils.dip2px(300.0F);
        // The initial state is the calendar pane, matching the visibility of the views as
        // inflated.
        setTabSelected(quickDateTab, quickDateDivider, true);
        setTabSelected(customDateTab, customDateDivider, false);

        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> MarketCalendarPopupWindow.this.onConfirmClick(v));

        //重置按钮
        TextView resetButton = (TextView) rootView.findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(v -> MarketCalendarPopupWindow.this.onResetClick(v));


        calendarView.setCalendarItemHeight(SDKUtils.dip2px(65.0F));
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarRangeSelectListener(this);

        // The lower bound is fixed at the first day of 2021. The upper bound is the current year
        // and month, with CalendarUtil.getMonthDaysCount for that month as the end day.
        calendarView.setRange(2021, 1, 1, calendarView.getCurYear(), calendarView.getCurMonth(), CalendarUtil.getMonthDaysCount(calendarView.getCurYear(), calendarView.getCurMonth()));
        // The scroll is posted so it runs after the calendar has been laid out and has real
        // positions to scroll to.
        calendarView.post(() -> {
            calendarView.scrollToCurrent();
        });

        setContentView(rootView);
        // -1 is MATCH_PARENT for both dimensions. showAnchored may later replace the width and
        // height.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        // With clipping disabled, the window may extend past the screen edges when it is
        // positioned.
        setClippingEnabled(false);
    }

    /**
     * 根据日历选择的日期，刷新下"确定"按钮的状态
     */
    private void updateConfirmState() {
        List<Calendar> selectCalendarRange = this.calendarView.getSelectCalendarRange();
        // Confirm is enabled only when the calendar reports at least two selected days. An empty
        // list, or a single entry, leaves it disabled.
        this.confirmButton.setEnabled(PreCondictionChecker.isNotEmpty(selectCalendarRange) && selectCalendarRange.size() >= 2);
    }

    /**
     * 周模式 -- 快速选择点击事件
     */
    private void onQuickDateTabClick(View view) {
        // Clicking the tab that is already active does nothing.
        if (this.quickDateTab.isSelected()) {
            return;
        }
        // The confirm state is recomputed because the other tab forces the button enabled.
        updateConfirmState();
        setTabSelected(this.quickDateTab, this.quickDateDivider, true);
        setTabSelected(this.customDateTab, this.customDateDivider, false);
        this.monthSelectView.setVisibility(View.INVISIBLE);
        this.customDateLayout.setVisibility(View.VISIBLE);
        this.bottomConfirmLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 周模式 -- 自定义点击事件
     */
    private void onCustomDateTabClick(View view) {
        if (this.customDateTab.isSelected()) {
            return;
        }

        // 自定义模式下确定按钮始终可用
        this.confirmButton.setEnabled(true);

        setTabSelected(this.quickDateTab, this.quickDateDivider, false);
        setTabSelected(this.customDateTab, this.customDateDivider, true);

        this.monthSelectView.setVisibility(View.VISIBLE);
        this.customDateLayout.setVisibility(View.GONE);
        this.bottomConfirmLayout.setVisibility(View.GONE);

        // 滚轮定位到自定义展示日历选择日期的月份
        List<Calendar> selectCalendarRange = this.calendarView.getSelectCalendarRange();
        // WeekFragment.selectedDayOfWeek is used as an index into the selected days. For example,
        // a value of 3 with seven selected days moves the wheel to the year and month of the
        // fourth day. A shorter or empty selection leaves the wheel untouched.
        if (PreCondictionChecker.isNotEmpty(selectCalendarRange) && selectCalendarRange.size() > WeekFragment.selectedDayOfWeek) {
            Calendar calendar = selectCalendarRange.get(WeekFragment.selectedDayOfWeek);
            this.monthSelectView.setCurrentItem(calendar.getYear(), calendar.getMonth(), false);
        }
    }

    /**
     * 周模式 -- 确定按钮点击事件
     */
    private void onConfirmClick(View view) {
        // The popup closes on every confirm click, even when no listener is set or the selection
        // is incomplete.
        dismiss();

        if (this.listener == null) {
            return;
        }
        List<Calendar> selectCalendarRange = this.calendarView.getSelectCalendarRange();
        // Same two-day rule as updateConfirmState, so an incomplete range closes the popup without
        // calling the listener.
        if (PreCondictionChecker.isNotEmpty(selectCalendarRange) && selectCalendarRange.size() >= 2) {
            // 选择的开始和结束的日历对象
            Calendar startCalendar = selectCalendarRange.get(0);
            // The range list is taken as ordered, so its first and last entries are the start and
            // end of the range.
            Calendar endCalendar = selectCalendarRange.get(selectCalendarRange.size() - 1);

            String startDate = DateTransUtil.getDate(startCalendar.getTimeInMillis());
            String endDate = DateTransUtil.getDate(endCalendar.getTimeInMillis());
            this.listener.onDateRangeSelect(startDate, endDate, startCalendar, endCalendar);
        }
    }

    /**
     * 周模式 -- 重置按钮点击事件
     */
    private void onResetClick(View view) {
        this.calendarView.clearSelectRange();
    }

    /**
     * 选中日历时间段
     *
     * @param startMillis 范围开始时间
     * @param endMillis   范围结束时间
     */
    private void selectRange(long startMillis, long endMillis) {
        // Splits each millisecond value into year, month and day with DateTransUtil before handing
        // the values to the calendar.
        this.calendarView.setSelectCalendarRange(DateTransUtil.getYear(startMillis), DateTransUtil.getMonth(startMillis), DateTransUtil.getDay(startMillis), DateTransUtil.getYear(endMillis), DateTransUtil.getMonth(endMillis), DateTransUtil.getDay(endMillis));
    }

    /**
     * 设置tab的选中状态
     *
     * @param tabTv    tab的文本
     * @param divider  tab的分割线（选中状态显示）
     * @param selected 是否选中
     */
    private void setTabSelected(TextView tabTv, View divider, boolean selected) {
        // The divider is hidden with INVISIBLE rather than GONE, so it keeps its space and the tab
        // does not change size when selection moves.
        tabTv.setSelected(selected);
        if (selected) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 展示到指定的月份
     */
    public void showMonth(int year, int month) {
        // Order matters here. switchMode may first jump the wheel to the current month, and the
        // setCurrentItem below then overrides that with the requested month. Clearing the flag
        // keeps later month switches from resetting the wheel.
        switchMode("MONTH");
        this.needsInitialMonth = false;
        this.monthSelectView.setCurrentItem(year, month, false);
    }

    /**
     * 展示周模式时间范围
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void showWeekRange(String startTime, String endTime) {
        // The time strings are parsed with DateTransUtil.getMillis, and the selection is applied
        // later on the calendar's message queue.
        switchMode("WEEK");

        // 输入默认的选中的时间
        final long startMillis = DateTransUtil.getMillis(startTime);
        final long endMillis = DateTransUtil.getMillis(endTime);

        // Posting defers the selection until the calendar has handled its pending work, such as
        // the scroll queued in the constructor.
        calendarView.post(() -> selectRange(startMillis, endMillis));

        // This runs before the posted selection is applied, so it sees the selection as it stood
        // before this call.
        updateConfirmState();
    }

    /**
     * Taps outside the allowed date range are ignored.
     */
    @Override // com.ralvevo.jalsalia.commons.ui.calendar.CalendarView.OnCalendarRangeSelectListener
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {
    }


    @Override // com.ralvevo.jalsalia.commons.ui.calendar.CalendarView.OnCalendarRangeSelectListener
    public void onCalendarSelectOutOfRange(Calendar calendar) {
    }

    /**
     * Every tap while building a range re-checks whether confirm should be enabled.
     */
    @Override // com.ralvevo.jalsalia.commons.ui.calendar.CalendarView.OnCalendarRangeSelectListener
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
        updateConfirmState();
    }

    @Override // com.ralvevo.jalsalia.commons.ui.calendar.CalendarView.OnMonthChangeListener
    public void onMonthChange(int year, int month) {
        // The title is the year followed by 年 and the month followed by 月, with no zero padding on
        // the month.
        titleView.setText(year + "年" + month + "月");
    }


    /**
     * 切换月/周模式
     *
     * @param type MONTH：月模式
     *             其他：周模式
     */
    public void switchMode(String type) {
        // Only the exact string "MONTH" selects the month wheel. Any other value, including null,
        // falls through to the calendar pane.
        if ("MONTH".equals(type)) {
            setTabSelected(this.quickDateTab, this.quickDateDivider, false);
            setTabSelected(this.customDateTab, this.customDateDivider, true);

            this.monthSelectView.setVisibility(View.VISIBLE);
            this.customDateLayout.setVisibility(View.GONE);
            this.bottomConfirmLayout.setVisibility(View.GONE);

            // Only the first entry into month mode jumps the wheel to the current month. After
            // that, the wheel stays where it was last left.
            if (this.needsInitialMonth) {
                this.needsInitialMonth = false;
                // 滚轮定位到当前月份
                this.monthSelectView.setCurrentItem(calendarView.getCurYear(), calendarView.getCurMonth(), false);
            }
        } else {
            // Mirrors onQuickDateTabClick, but has no early return, so it also refreshes the pane
            // when the calendar is already active.
            updateConfirmState();
            setTabSelected(this.quickDateTab, this.quickDateDivider, true);
            setTabSelected(this.customDateTab, this.customDateDivider, false);
            this.monthSelectView.setVisibility(View.INVISIBLE);
            this.customDateLayout.setVisibility(View.VISIBLE);
            this.bottomConfirmLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * On API 24 and up, the popup is placed directly below the anchor at full screen width. On API
     * 25 and up, its height becomes the larger of getMaxAvailableHeight and the display height
     * below the anchor. For example, a display of 2000 px with an anchor at top 300 and 100 px
     * tall gives 1600, unless getMaxAvailableHeight returns more. On API 24, the full-screen
     * height set in the constructor stays in place. Older versions fall back to showAsDropDown.
     */
    public void showAnchored(View anchor) {
        setWidth(SDKUtils.getScreenWidth(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorTop = location[1];
            int height = anchor.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int displayHeight = (SDKUtils.getDisplayHeight(context) - anchorTop) - height;
                int maxAvailableHeight = getMaxAvailableHeight(anchor);
                if (maxAvailableHeight <= displayHeight) {
                    maxAvailableHeight = displayHeight;
                }
                setHeight(maxAvailableHeight);
            }
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorTop + height);
            return;
        }
        showAsDropDown(anchor);
    }

}
