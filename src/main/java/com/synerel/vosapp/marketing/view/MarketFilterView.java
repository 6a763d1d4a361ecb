/*
 * Filter bar with a brand tab and a date tab. Changes are reported through
 * MarketFilterChangeListener. The date tab opens a CalendarPopupWindow that is created on first
 * use and reused. That popup returns either a week range or a month. dateMode,
 * mSelectStart/mSelectEnd and mYear/mMonth remember the last choice, so the popup reopens on it
 * and the label matches it. The brand tab lists brands stored in preferences and saves a chosen
 * brand as the current one. The listener must be set before initData, or the initial range or
 * month is not reported.
 */
package com.synerel.vosapp.marketing.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.ui.commonview.ChooseBrandPopupWindow;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.event.MarketLoadBrandSnSuccess;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.model.MonthViewData;

import java.util.List;

public class MarketFilterView extends FrameLayout {
    public static final String WEEK_MODE = "WEEK";
    public static final String MONTH_MODE = "MONTH";
    public static final String DATE_FORMAT = "MM.dd";
    public static final String YYYY_DATE_FORMAT = "yyyy.MM.dd";
    /**
     * Resource ids and colors resolved when each view instance is constructed.
     */
    private final int BUTTON_ICON_SELECTED = R.drawable.icon_vos_small_open_blue;
    private final int BUTTON_ICON_NORMAL = R.drawable.icon_vos_small_open_gray;
    private final int BUTTON_TEXT_COLOR_SELECTED = ColorUtils.getColor(R.color.vos_blue);
    private final int BUTTON_TEXT_COLOR_NORMAL = ColorUtils.getColor(R.color._222222);
    private MarketFilterChangeListener onMarketFilterChangeListener;
    
    private FrameLayout flBrandLayout;
    private FrameLayout flDateLayout;
    private TextView tvDate;
    private TextView tvBrand;
    private String mSelectStart;
    private String mSelectEnd;
    /**
     * An empty serial number means no brand is chosen and the tab shows its default label.
     */
    private String mBrandSn = "";
    private int mMonth;
    private int mYear;
    /**
     * Selects which stored state the popup reopens on: the week range in WEEK_MODE, or mYear and
     * mMonth in MONTH_MODE.
     */
    private String dateMode = MONTH_MODE;
    private List<BrandInfo> mBrandList;
    private CalendarPopupWindow marketCalendarPopupWindow;
    
    public MarketFilterView(@NonNull Context context) {
        this(context, null);
    }
    
    public MarketFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * initView must run before initListener, because the click listeners are attached to views
     * that initView looks up.
     */
    public MarketFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }
    
    private void initListener() {
        flBrandLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showBrandPopupWindow();
            }
        });
        
        flDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marketCalendarPopupWindow == null) {
                    // The popup is built only once, so later clicks keep the same window and its
                    // callbacks until resetMode clears it.
                    marketCalendarPopupWindow = new CalendarPopupWindow(getContext(), new CalendarPopupWindow.CalendarSelectListener() {
                        @Override
                        public void onRangeConfirmed(String start, String end, Calendar calendarStart, Calendar calendarEnd) {
                            dateMode = WEEK_MODE;
                            setDateText(start, end);
                            mSelectStart = start;
                            mSelectEnd = end;

                            if (null != onMarketFilterChangeListener) {
                                // isInit is false because the range comes from a user pick; the
                                // start day doubles as the selected day.
                                onMarketFilterChangeListener.onWeekRangeChanged(calendarStart, calendarEnd, false, calendarStart);
                            }
                        }
                        
                        @Override
                        public void onMonthSelected(MonthViewData monthViewData) {
                            dateMode = MONTH_MODE;
                            mYear = monthViewData.year;
                            mMonth = monthViewData.month;
                            // Month mode shows only the month number followed by the month
                            // character, without the year.
                            tvDate.setText(monthViewData.month + "月");
                            if (null != onMarketFilterChangeListener) {
                                // Reported with isInit false, as a user choice.
                                onMarketFilterChangeListener.onMonthChanged(monthViewData.year, monthViewData.month, false);
                            }
                        }
                        
                    });
                }
                // The date tab is highlighted while the popup is open; the dismiss listener below
                // restores the normal color and arrow.
                tvDate.setTextColor(getResources().getColor(R.color.vos_blue));
                tvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);
    
                marketCalendarPopupWindow.showAnchoredTo(MarketFilterView.this);
                marketCalendarPopupWindow.setOnDismissListener(() -> resetDateTabColor());
                // 展示日期以周为单位
                if (dateMode.equals(WEEK_MODE) && !TextUtils.isEmpty(mSelectStart) && !TextUtils.isEmpty(mSelectEnd)) {
                    marketCalendarPopupWindow.showWeek(mSelectStart, mSelectEnd);
                } else {
                    marketCalendarPopupWindow.showMonth(mYear, mMonth);
                }
            }
    
            private void resetDateTabColor() {
                tvDate.setTextColor(getResources().getColor(R.color._222222));
                tvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
            }
        });
        
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_market_filter_view, this, true);
        tvDate = (TextView) findViewById(R.id.tv_date);
        flBrandLayout = (FrameLayout) findViewById(R.id.fl_brand_layout);
        flDateLayout = (FrameLayout) findViewById(R.id.fl_date_layout);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
    }

    
    //重置品牌
    private void resetBrand() {
        mBrandSn = "";
        tvBrand.setText("品牌");
        updateButtonStatus();
    }
    
    private void showBrandPopupWindow() {
        showCloseArrowIcon(tvBrand);
        // The brand list is reloaded from preferences on every open, so brands saved elsewhere
        // appear without rebuilding the view.
        mBrandList = (List<BrandInfo>) ModelUtils.getModelList(getContext(), PreferencesUtils.BRAND_INFO_LIST,
                new TypeToken<List<BrandInfo>>() {
                }.getType());
        
        final ChooseBrandPopupWindow saleHistoryBrandPopupWindow = new ChooseBrandPopupWindow(getContext(), mBrandList, mBrandSn, brand -> {
            mBrandSn = brand.brandStoreSn;
            // The listener hears every pick, including an empty serial number, before the tab
            // label changes.
            if (null != onMarketFilterChangeListener) {
                onMarketFilterChangeListener.onBrandSnChanged(mBrandSn);
            }
            if (TextUtils.isEmpty(mBrandSn)) {
                resetBrand();
            } else {
                tvBrand.setText(brand.brandStoreName);
                updateButtonStatus();
                // A non-empty pick is saved as the current brand and announced through
                // MarketLoadBrandSnSuccess.
                ModelUtils.saveModel(getContext(), PreferencesUtils.CURRENT_BRAND_INFO,
                        JsonUtils.parseObj2Json(brand));
                VipEventbus.getDefault().post(new MarketLoadBrandSnSuccess());
            }
        });
        saleHistoryBrandPopupWindow.showUpView(getWidth(), this);
        // On dismiss the tab drops the blue, up-arrow look from showCloseArrowIcon, whether or not
        // a brand was picked.
        saleHistoryBrandPopupWindow.setOnDismissListener(() -> {
            if (TextUtils.isEmpty(mBrandSn)) {
                resetBrand();
            } else {
                updateButtonStatus();
            }
        });
    }
    
    // 展示向上箭头
    private void showCloseArrowIcon(final TextView textView) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);
        textView.setTextColor(ColorUtils.getColor(R.color.vos_blue));
    }
    
    // 更新品牌Tab的选中状态
    private void updateButtonStatus() {
        // Always applies the gray open arrow and dark text, whatever brand is selected.
        tvBrand.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_NORMAL, 0);
        tvBrand.setTextColor(BUTTON_TEXT_COLOR_NORMAL);
        
    }
    
    /**
     * 初始化日期
     */
    public void initData() {

        if (dateMode.equals(WEEK_MODE)) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            int year = calendar.get(java.util.Calendar.YEAR);
            int month = calendar.get(java.util.Calendar.MONTH) + 1;
            int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            // 获取当前时间所在周周日历
            Calendar minCalendar = CalendarUtil.getFirstCalendarStartWithMinCalendar(year, month, day, 1);
            List<Calendar> calendarList = CalendarUtil.initCalendarForWeekView(minCalendar, 1);
            
            if (!SDKUtils.isEmpty(calendarList)) {
                int size = calendarList.size();
                // The range is set and reported only when the week has exactly 7 days; any other
                // size leaves the state unchanged.
                if (size == 7) {
                    Calendar firstCalendar = calendarList.get(0);
                    Calendar endCalendar = calendarList.get(size - 1);
                    
                    // Range ends are stored as hyphenated year-month-day strings built from the
                    // marketing Calendar's 1-based month.
                    mSelectStart = firstCalendar.getYear() + "-" + DateTransUtil.addZero(firstCalendar.getMonth()) + "-" + DateTransUtil.addZero(firstCalendar.getDay());
                    mSelectEnd = endCalendar.getYear() + "-" + DateTransUtil.addZero(endCalendar.getMonth()) + "-" + DateTransUtil.addZero(endCalendar.getDay());
                    // 初始化日期文本
                    setDateText(mSelectStart, mSelectEnd);
                    
                    // 默认显示当前周
                    Calendar selectedCalendar = new Calendar();
                    selectedCalendar.setYear(calendar.get(java.util.Calendar.YEAR));
                    selectedCalendar.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                    selectedCalendar.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
                    if (null != onMarketFilterChangeListener) {
                        // Reported with isInit true and today as the selected day.
                        onMarketFilterChangeListener.onWeekRangeChanged(firstCalendar, endCalendar, true, selectedCalendar);
                    }
                }
                
            }
        } else {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            // java.util.Calendar months are 0-based, so MONTH 2 is shown and stored as month 3.
            tvDate.setText(calendar.get(java.util.Calendar.MONTH) + 1 + "月");
            mYear = calendar.get(java.util.Calendar.YEAR);
            mMonth = calendar.get(java.util.Calendar.MONTH) + 1;
            if (null != onMarketFilterChangeListener) {
                // Reported with isInit true, unlike the popup callbacks.
                onMarketFilterChangeListener.onMonthChanged(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, true);
            }
        }
    }
    
    /**
     * 重置日历模式
     */
    public void resetMode() {
        dateMode = MONTH_MODE;
        // Dropping the popup makes the next date-tab click build a new one.
        marketCalendarPopupWindow = null;
    }
    
    /**
     * 更新品牌
     *
     * @param brand 品牌信息
     */
    public void selectedBrand(BrandInfo brand) {
        // A null brand leaves the current selection unchanged.
        if (brand == null) {
            return;
        }
        // Unlike a pick in the popup, this only updates the tab; it neither calls the listener nor
        // writes preferences.
        mBrandSn = brand.brandStoreSn;
        tvBrand.setText(brand.brandStoreName);
        updateButtonStatus();
    }

    /**
     * 设置日期文字
     */
    public void setDateText(String start, String end) {
        // Calling this also switches to week mode and stores the range, so the popup reopens on
        // this week.
        dateMode = WEEK_MODE;
        mSelectStart = start;
        mSelectEnd = end;

        String[] startDateRef = DateTransUtil.getDate(start);
        String[] dateRef = DateTransUtil.getDate(end);
        // The label is updated only when getDate splits both strings into exactly three parts;
        // otherwise the previous text stays.
        if (startDateRef != null && dateRef != null) {
            if (startDateRef.length != 3 || dateRef.length != 3) {
                return;
            }
            // When both ends share a year, the end drops its year, giving
            // year.month.day-month.day; across years both ends carry a year.
            if (startDateRef[0].equals(dateRef[0])) {
                tvDate.setText(startDateRef[0] + "." + startDateRef[1] + "." + startDateRef[2] + "-" + dateRef[1] + "." + dateRef[2]);
            } else {
                tvDate.setText(startDateRef[0] + "." + startDateRef[1] + "." + startDateRef[2] + "-" + dateRef[0] + "." + dateRef[1] + "." + dateRef[2]);
            }
        }

    }
    
    public void setDateText(Calendar calendar) {
        if (calendar == null)
            return;
        // Switches to month mode and stores year and month, so the popup reopens on this month;
        // the label is year.MM.
        dateMode = MONTH_MODE;
        mYear = calendar.getYear();
        mMonth = calendar.getMonth();
        tvDate.setText(calendar.getYear() + "." + DateTransUtil.addZero(calendar.getMonth()));
    }
    
    public void setOnMarketFilterChangeListener(MarketFilterChangeListener onMarketFilterChangeListener) {
        this.onMarketFilterChangeListener = onMarketFilterChangeListener;
    }
    
    public interface MarketFilterChangeListener {
        void onBrandSnChanged(String brandSn);
        
        /**
         * isInit is true for the report from initData and false for user picks in the popup.
         */
        void onWeekRangeChanged(Calendar startCalendar, Calendar endCalendar, boolean isInit, Calendar selectedCalender);
        
        void onMonthChanged(int year, int month, boolean isInit);
    }
}
