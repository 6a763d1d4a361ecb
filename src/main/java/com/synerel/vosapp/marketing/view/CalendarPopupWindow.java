/*
 * Shows a full-screen popup with two modes: a range calendar with a confirm and reset bar, and a
 * month picker. The range calendar opens with its tab selected; the other tab, or
 * switchMode("MONTH"), swaps in the month picker. A confirmed range is reported through
 * CalendarSelectListener as the first and last selected days, in both string and Calendar form. A
 * picked month is reported as MonthViewData. Callers preset the mode with showWeek or showMonth
 * and then display the popup with showAnchoredTo.
 */
package com.synerel.vosapp.marketing.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CalendarPopupWindow extends PopupWindow implements CalendarView.OnMonthChangeListener, CalendarView.OnCalendarRangeSelectListener {
    private final View customDatePanel;
    private final TextView quickDateTab;
    private final View quickDateDivider;
    private final TextView customDateTab;
    private final View customDateDivider;
    private final View bottomConfirmLayout;
    private MonthSelectView monthSelectView;
    private TextView confirmButton;
    private final TextView titleView;
    private final Context context;
    private final CalendarSelectListener listener;
    private final StickyVerticalCalendarView calendarView;
    /**
     * Stays true until the month picker has been positioned once, either by showMonth or by the
     * first switch into MONTH mode.
     */
    private boolean needsInitialMonth = true;

    public CalendarPopupWindow(Context context, CalendarSelectListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_market_calendar_popupwindow, null);
        // A tap on the empty area outside the panels closes the popup.
        View emptyClickEvent = view.findViewById(R.id.empty_click_event);
        emptyClickEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        calendarView = view.findViewById(R.id.calendarView);
        titleView = view.findViewById(R.id.tv_calendar_title);
        customDatePanel = view.findViewById(R.id.ll_custom_date);
        quickDateTab = view.findViewById(R.id.tv_quick_date_tab);
        quickDateDivider = view.findViewById(R.id.divider_quick_date_tab);
        customDateTab = view.findViewById(R.id.tv_custom_date_tab);
        customDateDivider = view.findViewById(R.id.divider_custom_date_tab);
        bottomConfirmLayout = view.findViewById(R.id.bottom_confirm_layout);
        monthSelectView = view.findViewById(R.id.month_select_view);
        view.findViewById(R.id.ll_quick_date_tab).setOnClickListener(v -> {
            onQuickDateTabClick(v);
        });
        view.findViewById(R.id.ll_custom_date_tab).setOnClickListener(v -> {
            onCustomDateTabClick(v);
        });
        monthSelectView.setOnMonthSelectListener(new MonthSelectView.OnMonthSelectListener() {
            @Override
            public void onMonthSelect(MonthViewData monthViewData) {
                // The popup closes before the listener is called, and a null month is not
                // forwarded.
                dismiss();
                if (monthViewData != null && CalendarPopupWindow.this.listener != null) {
                    CalendarPopupWindow.this.listener.onMonthSelected(monthViewData);
                }
            }
        });
        // These casts need both views to sit directly in FrameLayouts. The month picker gets a
        // fixed 400dp height; the range panel gets the display height minus 300dp, e.g. 2000px -
        // 900px = 1100px at density 3.
        FrameLayout.LayoutParams monthLayoutParams = (FrameLayout.LayoutParams) monthSelectView.getLayoutParams();
        monthLayoutParams.height = SDKUtils.dip2px(400);

        FrameLayout.LayoutParams panelLayoutParams = (FrameLayout.LayoutParams) customDatePanel.getLayoutParams();
        panelLayoutParams.height = SDKUtils.getDisplayHeight(context) - SDKUtils.dip2px(300);

        // The range tab starts selected, matching the visible range panel and confirm bar.
        setTabSelected(quickDateTab, quickDateDivider, true);
        setTabSelected(customDateTab, customDateDivider, false);

        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> {
            onConfirmClick(v);
        });
        TextView resetButton = view.findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(v -> {
            onResetClick(v);
        });

        calendarView.setCalendarItemHeight(SDKUtils.dip2px(65));
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarRangeSelectListener(this);
        // Selection is limited to 1 Jan 2021 through the last day of the calendar's current month,
        // e.g. the 29th when the current month is February 2024.
        calendarView.setRange(2021, 1, 1, calendarView.getCurYear(), calendarView.getCurMonth(), CalendarUtil.getMonthDaysCount(calendarView.getCurYear(), calendarView.getCurMonth()));
        // This is posted so the scroll runs after the calendar has been laid out.
        calendarView.post(() -> calendarView.scrollToCurrent());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setClippingEnabled(false);
    }

    /**
     * Confirm is enabled only when the selection holds at least two days, so a lone start day
     * leaves it disabled.
     */
    private void updateConfirmButtonState() {
        List<Calendar> selectedRange = this.calendarView.getSelectCalendarRange();
        confirmButton.setEnabled((PreCondictionChecker.isNotEmpty(selectedRange) && selectedRange.size() >= 2));
    }

    private void onQuickDateTabClick(View v) {
        // A repeated tap on the already selected tab does nothing.
        if (quickDateTab.isSelected()) {
            return;
        }
        // The state is recomputed here because switching to the month tab forces confirm on.
        updateConfirmButtonState();
        setTabSelected(quickDateTab, quickDateDivider, true);
        setTabSelected(customDateTab, customDateDivider, false);
        monthSelectView.setVisibility(View.INVISIBLE);
        customDatePanel.setVisibility(View.VISIBLE);
        bottomConfirmLayout.setVisibility(View.VISIBLE);
    }

    private void onCustomDateTabClick(View v) {
        if (customDateTab.isSelected()) {
            return;
        }
        confirmButton.setEnabled(true);
        setTabSelected(quickDateTab, quickDateDivider, false);
        setTabSelected(customDateTab, customDateDivider, true);
        monthSelectView.setVisibility(View.VISIBLE);
        customDatePanel.setVisibility(View.GONE);
        bottomConfirmLayout.setVisibility(View.GONE);
        List<Calendar> selectedRange = calendarView.getSelectCalendarRange();
        // WeekFragment.selectedDayOfWeek indexes into the selected days to choose which month to
        // show. For example, for Jan 29 to Feb 4 with index 4, this picks Feb 2, so February is
        // shown. The size check keeps the index inside the list.
        if (PreCondictionChecker.isNotEmpty(selectedRange) && selectedRange.size() > WeekFragment.selectedDayOfWeek) {
            Calendar calender = selectedRange.get(WeekFragment.selectedDayOfWeek);
            monthSelectView.setCurrentItem(calender.getYear(), calender.getMonth(), false);
        }
    }

    private void onConfirmClick(View v) {
        // The popup closes on every confirm tap, but the listener is told only when there is a
        // range of at least two days.
        dismiss();
        if (this.listener == null) {
            return;
        }
        List<Calendar> dateRange = this.calendarView.getSelectCalendarRange();
        if (PreCondictionChecker.isNotEmpty(dateRange) && dateRange.size() >= 2) {
            // The first and last entries of the selection serve as the range ends, and both are
            // also formatted by DateTransUtil.getDate.
            Calendar startDate = dateRange.get(0);
            Calendar endDate = dateRange.get(dateRange.size() - 1);
            String lastDate = DateTransUtil.getDate(startDate.getTimeInMillis());
            String nextDate = DateTransUtil.getDate(endDate.getTimeInMillis());
            this.listener.onRangeConfirmed(lastDate, nextDate, startDate, endDate);
        }

    }

    private void onResetClick(View v) {
        calendarView.clearSelectRange();
        updateConfirmButtonState();
    }

    /**
     * Splits each millisecond value into year, month and day for the calendar view.
     */
    private void selectRange(long lastDateLong, long nextDateLong) {
        calendarView.setSelectCalendarRange(DateTransUtil.getYear(lastDateLong), DateTransUtil.getMonth(lastDateLong), DateTransUtil.getDay(lastDateLong), DateTransUtil.getYear(nextDateLong), DateTransUtil.getMonth(nextDateLong), DateTransUtil.getDay(nextDateLong));
    }

    /**
     * The flag sets the tab's selected state whichever tab is passed. An unselected divider is
     * made INVISIBLE, so it keeps its space.
     */
    private void setTabSelected(TextView tab, View dividerLine, boolean isQuickDateTab) {
        tab.setSelected(isQuickDateTab);
        if (isQuickDateTab) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.INVISIBLE);
        }
    }

    public void showMonth(int year, int month) {
        // switchMode may first scroll to the current month on the first use; the setCurrentItem
        // below then moves to the requested month.
        switchMode("MONTH");
        needsInitialMonth = false;
        monthSelectView.setCurrentItem(year, month, false);
    }

    public void showWeek(String lastDate, String nextDate) {
        switchMode("WEEK");
        long lastDateLong = DateTransUtil.getMillis(lastDate);
        long nextDateLong = DateTransUtil.getMillis(nextDate);
        // The selection is posted so it is applied after the calendar view has been laid out.
        calendarView.post(() -> {
            selectRange(lastDateLong, nextDateLong);
        });
        updateConfirmButtonState();
    }

    /**
     * Taps outside the allowed range are ignored.
     */
    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {
    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfRange) {

    }

    /**
     * Each range tap re-evaluates whether confirm is allowed.
     */
    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
        updateConfirmButtonState();
    }


    @Override
    public void onMonthChange(int year, int month) {
        // This shows the title in the form year年month月, e.g. 2024年3月.
        String text = year + "年" + month + "月";
        titleView.setText(text);
    }

    /**
     * Any value other than "MONTH" selects range mode. On the first entry into MONTH mode, the
     * picker is scrolled to the calendar's current year and month.
     */
    public void switchMode(String mode) {
        if ("MONTH".equals(mode)) {
            setTabSelected(quickDateTab, quickDateDivider, false);
            setTabSelected(customDateTab, customDateDivider, true);
            monthSelectView.setVisibility(View.VISIBLE);
            customDatePanel.setVisibility(View.GONE);
            bottomConfirmLayout.setVisibility(View.GONE);
            if (needsInitialMonth) {
                needsInitialMonth = false;
                monthSelectView.setCurrentItem(calendarView.getCurYear(), calendarView.getCurMonth(), false);
            }
        } else {
            updateConfirmButtonState();
            setTabSelected(quickDateTab, quickDateDivider, true);
            setTabSelected(customDateTab, customDateDivider, false);
            monthSelectView.setVisibility(View.INVISIBLE);
            customDatePanel.setVisibility(View.VISIBLE);
            bottomConfirmLayout.setVisibility(View.VISIBLE);
        }
    }


    public void showAnchoredTo(View anchor) {
        // 设置 PopupWindow 的宽度与屏幕一致
        setWidth(SDKUtils.getScreenWidth(context));
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 25) {
            // 获取锚点视图的位置
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            int anchorY = anchorLocation[1]; // 锚点顶部的 Y 坐标
            int anchorHeight = anchor.getHeight(); // 锚点的高度

            // 计算可用高度
            int availableHeight = SDKUtils.getDisplayHeight(context) - anchorY - anchorHeight;
            // For example, with a display of 2000px and an anchor at y=300 that is 100px tall, the
            // space is 1600px. The platform's measure of space for the anchor replaces this when
            // it is larger.
            int maxAvailableHeight = getMaxAvailableHeight(anchor);
            // 根据可用高度动态调整自身高度
            if (maxAvailableHeight > availableHeight) {
                availableHeight = maxAvailableHeight;
            }
            setHeight(availableHeight);
            // 显示在目标控件下方
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorY + anchorHeight);
            return;

        }
        // 获取锚点控件的位置
        int[] location = new int[2];
        // The popup is placed flush at the left edge, just below the anchor's bottom edge.
        anchor.getLocationOnScreen(location);
        // 计算 PopupWindow 显示的位置，紧贴锚点的下方
        int anchorY = location[1]; // 锚点顶部的 Y 坐标
        int anchorHeight = anchor.getHeight(); // 锚点的高度
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorY + anchorHeight);
    }

    /**
     * Receives the two ways the popup can finish: a confirmed day range or a picked month.
     */
    public interface CalendarSelectListener {

        /**
         * The strings are the formatted forms of the two Calendar range ends.
         */
        void onRangeConfirmed(String lastWeekDate, String nextWeekDate, Calendar lastDate, Calendar nextDate);

        void onMonthSelected(MonthViewData monthViewData);
    }

}
