/*
 * Full-screen popup for picking a date range in one of two tabs: a quick-pick view that reports
 * its choice at once, or a custom calendar where a start and an end day are picked and then
 * confirmed. The constructor inflates the layout, wires every click, limits the calendar to a
 * fixed earliest day up to today and opens on the quick tab. Both paths dismiss the popup and,
 * when a listener was given, pass start and end date strings to OnDateSelectedListener. Callers
 * may preload a quick choice or custom start and end dates, then show it with showAtAnchor.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarView;
import com.ralvevo.jalsalia.commons.ui.calendar.StickyVerticalCalendarView;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

import java.util.List;

/**
 * Registers itself on the calendar for month changes and range picks, so the title and the confirm
 * button follow the calendar's state.
 */
public class CalendarPopup extends PopupWindow implements CalendarView.OnMonthChangeListener, CalendarView.OnCalendarRangeSelectListener {

    private final StickyVerticalCalendarView calendarView;
    private final TextView titleTv;
    private final SimilarQuickChooseDateView quickChooseView;
    private final TextView quickDateTab;
    private final TextView customDateTab;
    private final View quickDateDivider;
    private final View customDateDivider;
    private final View bottomConfirmLayout;
    private final View customDateLayout;
    private final OnDateSelectedListener listener;
    private final Context context;
    /**
     * The enabled state of this button gates the custom tab's confirm step.
     */
    private TextView confirmBtn;

    /**
     * Both dates arrive as strings formatted by DateTransUtil, once per successful confirm or
     * quick choice.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(final String startDate, final String endDate);
    }

    public CalendarPopup(Context context, OnDateSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_calendar_popupwindow, null);
        View emptyAreaClickView = contentView.findViewById(R.id.empty_click_event);
        emptyAreaClickView.setOnClickListener(v -> onEmptyAreaClick(v));
        calendarView = contentView.findViewById(R.id.calendarView);
        titleTv = contentView.findViewById(R.id.tv_calendar_title);
        quickDateTab = contentView.findViewById(R.id.tv_quick_date_tab);
        quickDateDivider = contentView.findViewById(R.id.divider_quick_date_tab);
        customDateTab = contentView.findViewById(R.id.tv_custom_date_tab);
        customDateDivider = contentView.findViewById(R.id.divider_custom_date_tab);
        quickChooseView = contentView.findViewById(R.id.quick_choose_view);
        customDateLayout = contentView.findViewById(R.id.ll_custom_date);
        bottomConfirmLayout = contentView.findViewById(R.id.bottom_confirm_layout);
        contentView.findViewById(R.id.ll_quick_date_tab).setOnClickListener(v -> showQuickTab(v));
        contentView.findViewById(R.id.ll_custom_date_tab).setOnClickListener(v -> showCustomTab(context, v));
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(v -> onConfirmClick(v));
        contentView.findViewById(R.id.tv_reset).setOnClickListener(v -> onResetClick(v));

        calendarView.setCalendarItemHeight(SDKUtils.dip2px(65));
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarRangeSelectListener(this);
        // Selectable days run from the fixed lower bound given here up to the calendar's current
        // day, so future days can't be picked.
        calendarView.setRange(2021, 12, 28, calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        // Posted so the scroll to today runs later on the UI thread rather than while the popup is
        // still being built.
        calendarView.post(() -> calendarView.scrollToCurrent());

        // Opens on the quick tab; the confirm bar's first visibility comes from the layout.
        updateTab(quickDateTab, quickDateDivider, true);
        updateTab(customDateTab, customDateDivider, false);
        quickChooseView.setVisibility(View.VISIBLE);
        customDateLayout.setVisibility(View.GONE);
        quickChooseView.setOnQuickDateChooseListener(date -> onQuickDateChosen(date));
        setContentView(contentView);
        // Fills the whole window by default; showAtAnchor later sets the width and, on newer
        // versions, the height.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background with focusable and outside-touchable set lets touches outside
        // the content dismiss the popup, while the layout's empty area handles taps inside it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false);
    }

    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
        updateConfirmState();
    }

    private void onEmptyAreaClick(View view) {
        dismiss();
    }

    private void showQuickTab(View tabView) {
        // The button is enabled unconditionally here; the custom tab recomputes it from the
        // calendar each time that tab is shown.
        confirmBtn.setEnabled(true);
        updateTab(quickDateTab, quickDateDivider, true);
        updateTab(customDateTab, customDateDivider, false);
        quickChooseView.setVisibility(View.VISIBLE);
        customDateLayout.setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) quickChooseView.getLayoutParams()).height = SDKUtils.dip2px(320);
        // The confirm bar is hidden because a quick choice is reported directly through
        // onQuickDateChosen.
        bottomConfirmLayout.setVisibility(View.GONE);
    }

    private void updateConfirmState() {
        List<Calendar> calendarList = calendarView.getSelectCalendarRange();
        // A single picked day (size 1) leaves confirm disabled; a start and an end give size 2 or
        // more.
        confirmBtn.setEnabled(PreCondictionChecker.isNotEmpty(calendarList) && calendarList.size() >= 2);
    }

    private void showCustomTab(Context context, View tabView) {
        updateConfirmState();
        updateTab(quickDateTab, quickDateDivider, false);
        updateTab(customDateTab, customDateDivider, true);
        quickChooseView.setVisibility(View.GONE);
        customDateLayout.setVisibility(View.VISIBLE);
        // The custom area takes the display height less 300dp, e.g. a 2000px display at 3x density
        // loses 900px and leaves 1100px.
        int height = SDKUtils.getDisplayHeight(context) - SDKUtils.dip2px(300);
        ((FrameLayout.LayoutParams) customDateLayout.getLayoutParams()).height = height;
        bottomConfirmLayout.setVisibility(View.VISIBLE);
    }

    private void onConfirmClick(View view) {
        dismiss();
        if (listener == null) {
            return;
        }
        List<Calendar> calendarList = calendarView.getSelectCalendarRange();
        // Repeats the two-day rule; with fewer days the popup just closes and no callback runs.
        if (!PreCondictionChecker.isNotEmpty(calendarList) || calendarList.size() < 2) {
            return;
        }
        // The first and last entries are the range ends; the days in between are not passed on.
        Calendar start = calendarList.get(0);
        Calendar end = calendarList.get(calendarList.size() - 1);
        String startDate = DateTransUtil.getDate(start.getTimeInMillis());
        String endDate = DateTransUtil.getDate(end.getTimeInMillis());
        listener.onDateSelected(startDate, endDate);
    }

    private void onResetClick(View view) {
        // The selected tab decides which view is cleared; the other tab keeps its state.
        if (quickDateTab.isSelected()) {
            quickChooseView.reset();
        } else {
            calendarView.clearSelectRange();
        }
    }

    /**
     * lastDate is not read; the range runs from the quick view's start date to today's date.
     */
    private void onQuickDateChosen(String lastDate) {
        dismiss();
        String startDate = quickChooseView.getStartDate();
        String endDate = DateTransUtil.getTodayData();
        if (listener != null) {
            listener.onDateSelected(startDate, endDate);
        }
    }

    /**
     * Splits the millis into year, month and day through DateTransUtil, the form the calendar's
     * setter takes.
     */
    private void selectEndCalendar(long timeMill) {
        calendarView.setSelectEndCalendar(DateTransUtil.getYear(timeMill), DateTransUtil.getMonth(timeMill), DateTransUtil.getDay(timeMill));
    }

    private void selectStartCalendar(long timeMill) {
        calendarView.setSelectStartCalendar(DateTransUtil.getYear(timeMill), DateTransUtil.getMonth(timeMill), DateTransUtil.getDay(timeMill));
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so the tab row doesn't shift when the
     * selection moves.
     */
    private void updateTab(TextView tabTv, View line, boolean select) {
        tabTv.setSelected(select);
        if (select) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // The title is the year followed by 年 and the month followed by 月, with the month not
        // zero-padded.
        String titleDate = year + "年" + month + "月";
        titleTv.setText(titleDate);
    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {
        // Shows a fixed toast whenever a pick falls outside the allowed range, whatever the day.
        ToastManager.show(context, "日期范围最多只能选择30天");
    }

    /**
     * Presets the quick view's selection from the given date strings.
     */
    public void setQuickDateSelected(String startDate, String endDate) {
        if (quickChooseView != null) {
            quickChooseView.setDateSelected(startDate, endDate);
        }
    }

    /**
     * Blank input is ignored; the pick is posted to the calendar's queue, so it runs after the
     * scroll posted in the constructor.
     */
    public void setEndDate(String endDate) {
        if (calendarView == null || TextUtils.isEmpty(endDate)) {
            return;
        }
        long timeMill = DateTransUtil.getMillis(endDate);
        calendarView.post(() -> selectEndCalendar(timeMill));
        updateConfirmState();
    }

    /**
     * Mirrors setEndDate for the start day.
     */
    public void setStartDate(String startDate) {
        if (calendarView == null || TextUtils.isEmpty(startDate)) {
            return;
        }
        long timeMill = DateTransUtil.getMillis(startDate);
        calendarView.post(() -> selectStartCalendar(timeMill));
        updateConfirmState();
    }

    /**
     * Width is the full screen width; the popup hangs below the anchor, in screen coordinates from
     * getLocationOnScreen.
     */
    public void showAtAnchor(View anchor) {
        setWidth(SDKUtils.getScreenWidth(context));

        int sdkInt = Build.VERSION.SDK_INT;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorY = location[1];

        int anchorHeight = anchor.getHeight();
        // The height is recomputed only on API 25 and up; older versions keep the height set
        // earlier.
        if (sdkInt >= Build.VERSION_CODES.N_MR1) {
            int displayHeight = SDKUtils.getDisplayHeight(context);
            int avilableHeight = displayHeight - anchorY - anchorHeight;

            int maxAvlableHeight = getMaxAvailableHeight(anchor);
            // Keeps the larger of the two, e.g. display 2000, anchor top 300 and height 100 give
            // 1600, and a max available height of 1700 would replace it.
            if (maxAvlableHeight > avilableHeight) {
                avilableHeight = maxAvlableHeight;
            }
            setHeight(avilableHeight);
        }
        // Top-left corner sits at x 0 and at the anchor's bottom edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorY + anchorHeight);
    }
}
