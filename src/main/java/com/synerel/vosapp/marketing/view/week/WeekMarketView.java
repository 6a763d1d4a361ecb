/*
 * Shows one week of marketing activity inside a scrolling list: a week strip and summary header
 * sit above the per-day activity rows. setUpPosition builds the week's days and clamps the date
 * range. It then asks MarketingPresenter for the week's calendar markers and for the selected
 * day's activity overview, and the presenter replies through the four callback methods. The
 * selected day index lives in the static WeekFragment.selectedDayOfWeek, which this view reads and
 * writes. Overview results are cached per day index in planLists until a brand change clears them.
 */
package com.synerel.vosapp.marketing.view.week;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.HeaderWrapAdapter;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.XRecyclerView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.adapter.MarketWeekAdapter;
import com.synerel.vosapp.marketing.fragment.WeekFragment;
import com.synerel.vosapp.marketing.model.CalenderData;
import com.synerel.vosapp.marketing.model.PlanChild;
import com.synerel.vosapp.marketing.model.PlanParent;
import com.synerel.vosapp.marketing.view.NoticeDialog;
import com.synerel.vosapp.marketing.view.MarketTodoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.synerel.vosapp.marketing.listener.MonthViewSwitchListener;

import marketing.MarketingPresenter;

import app.marketing.ConfigHolder;
import app.marketing.TodoCalendarHelper;

public class WeekMarketView extends FrameLayout implements MarketingPresenter.MarketingCallback {
    /**
     * Route opened when the empty-state layout is tapped.
     */
    private static final String SCHEME_MARKETING_PC_INTRODUCE = "vosrouter://marketing/marketing_pc_introduce";
    /**
     * Set from outside this class; onSelectMarkView reads it to drop the cache and requery, then
     * resets it to false.
     */
    public boolean isBrandChange;
    /**
     * The day whose overview is shown; the retry, month-switch and requery paths all read it.
     */
    private Calendar calendarSelect;
    private View empty_layout;
    private View error_layout;
    private HeaderWrapAdapter headerWrapAdapter;
    private int mCurrentPosition;
    private MonthViewSwitchListener onMonthViewSwitchListener;
    /**
     * mSelectStart and mSelectEnd bound the calendar query; identifyStartAndEnd fills them, and
     * loadCalenderData fills them only when mSelectStart is still empty.
     */
    private String mSelectStart;
    private String mSelectEnd;
    public List<Calendar> mItems;
    private XRecyclerView xRecyclerView;
    private MarketWeekAdapter marketWeekAdapter;
    private WeekView weekView;
    private ImageView empty_icon;
    private View image_fold;
    private TextView text_activity_num;
    private TextView text_introduce;
    private View ll_introduce;
    private MarketingPresenter marketPresenter;
    /**
     * Overview results keyed by day index within the week; only non-empty lists for days other
     * than today are stored.
     */
    private SparseArray<List<PlanParent>> planLists = new SparseArray<>();
    /**
     * Cleared when an overview query fails with code "3001" and set again by any other overview
     * result; while false, tapping a day does nothing.
     */
    private boolean hasDataPermission = true;
    /**
     * False after a failed calendar query, so that the next day tap retries loadCalenderData.
     */
    private boolean hasCalenderDataSuccess = true;


    private MarketTodoView weekTodoView;

    public WeekMarketView(@NonNull Context context) {
        this(context, null);
    }

    public WeekMarketView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekMarketView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setUpView must run before anything else touches the child views; the presenter is only
        // used later, from listeners and setUpPosition.
        setUpView();
        marketPresenter = new MarketingPresenter(context, this);
    }


    // Keeps the selected day inside the range from 2021-01-01 to the current date
    private void identifySelectPosition() {
        // The upper bound uses the current month's day count, so it is the last day of the current
        // month rather than today.
        int monthMaxDay = TodoCalendarHelper.daysInCurrentMonth;
        String todayStr = TodoCalendarHelper.currentYear + DateTransUtil.addZero(TodoCalendarHelper.currentMonth) + DateTransUtil.addZero(monthMaxDay);
        String startStr = "2021" + DateTransUtil.addZero(1) + DateTransUtil.addZero(1);
        // The comparison is strict, so it only resets an index greater than the list size.
        if (mItems != null && mItems.size() < WeekFragment.selectedDayOfWeek) {
            WeekFragment.selectedDayOfWeek = 0;
        }
        Calendar calendar = mItems.get(WeekFragment.selectedDayOfWeek);
        String curDateStr = calendar.toString();
        // Dates are compared as strings, which orders correctly only while both sides are
        // zero-padded year-month-day digit strings of equal length.
        if (curDateStr.compareTo(todayStr) > 0) {
            WeekFragment.selectedDayOfWeek = 0;
        } else if (curDateStr.compareTo(startStr) < 0) {
            // A day before the lower bound moves the selection to index 6, a day after the upper
            // bound moves it to index 0.
            WeekFragment.selectedDayOfWeek = 6;
        }
    }

    /**
     * Clamps the query range to the same bounds used for selection; a week from 20201228 to
     * 20210103 is sent as 20210101 to 20210103.
     */
    private void identifyStartAndEnd(Calendar weekStart, Calendar weekEnd) {
        int monthMaxDay = TodoCalendarHelper.daysInCurrentMonth;
        String todayStr = TodoCalendarHelper.currentYear + DateTransUtil.addZero(TodoCalendarHelper.currentMonth) + DateTransUtil.addZero(monthMaxDay);
        String startStr = "2021" + DateTransUtil.addZero(1) + DateTransUtil.addZero(1);
        if (weekStart.toString().compareTo(startStr) < 0) {
            mSelectStart = startStr;
        } else {
            mSelectStart = weekStart.toString();
        }
        if (weekEnd.toString().compareTo(todayStr) > 0) {
            mSelectEnd = todayStr;
        } else {
            mSelectEnd = weekEnd.toString();
        }
    }

    private void initEmptyLayout() {
        initPcEmpty();
        initErrorView();
        // Positions both overlays after layout has run, because screen coordinates are not known
        // before that.
        ll_introduce.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the margins are computed once, not on every
                // later layout pass.
                ll_introduce.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] locationIntroduce = new int[2];
                ll_introduce.getLocationOnScreen(locationIntroduce);
                int[] left = new int[2];
                weekView.getLocationOnScreen(left);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) empty_layout.getLayoutParams();
                // The empty layout sits two 36dp rows below the introduce row, measured from the
                // week view's top, plus 8dp. With introduce at y=500, week view at y=300 and a
                // density of 2, this gives 500+144-300+16 = 360px.
                marginLayoutParams.topMargin = locationIntroduce[1] + SDKUtils.dip2px(36.0f) * 2 - left[1] + SDKUtils.dip2px(8.0f);
                empty_layout.setLayoutParams(marginLayoutParams);

                MarginLayoutParams marginLayoutParams1 = (MarginLayoutParams) error_layout.getLayoutParams();
                // The error layout uses one 36dp row, so with the same numbers its margin is
                // 500+72-300+16 = 288px.
                marginLayoutParams1.topMargin = locationIntroduce[1] + SDKUtils.dip2px(36.0f) - left[1] + SDKUtils.dip2px(8.0f);
                error_layout.setLayoutParams(marginLayoutParams1);
            }
        });
        text_introduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog introduceDialog = new NoticeDialog(getContext());
                introduceDialog.show();
            }
        });
        empty_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouterManager.getInstance().startActivity(WeekMarketView.this.getContext(), SCHEME_MARKETING_PC_INTRODUCE, null);
            }
        });
        error_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the overview query for the selected day only, sending the same yyyyMMdd
                // string as both start and end.
                if (calendarSelect != null) {
                    String brandValue = ConfigHolder.getInstance().getValue();
                    SimpleProgressDialog.show(getContext());
                    StringBuilder sb = new StringBuilder();
                    sb.append(calendarSelect.getYear());
                    sb.append(DateTransUtil.addZero(calendarSelect.getMonth()));
                    sb.append(DateTransUtil.addZero(calendarSelect.getDay()));
                    marketPresenter.queryActivityOverview(brandValue, sb.toString(), sb.toString());
                }
            }
        });

        image_fold.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_marketing_monthChangeBtn");
                // The tap is always logged, but the month view only switches when a listener is
                // set and a day is selected.
                if (onMonthViewSwitchListener != null && calendarSelect != null) {
                    onMonthViewSwitchListener.onMonthViewSwitch(calendarSelect);
                }
            }
        });
    }

    private void initErrorView() {
        TextView text_introduce = (TextView) error_layout.findViewById(R.id.tv_network_error);
        String refresh = "当前网络不可用，请";
        String introduce = " 刷新 ";
        String end = " 后重试";
        String str = refresh + introduce + end;
        SpannableStringBuilder sb1 = new SpannableStringBuilder(str);
        // indexOf finds the first occurrence of the middle segment, and only that segment is
        // colored blue; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        int startColor = str.indexOf(introduce);
        int endColor = startColor + introduce.length();
        sb1.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), startColor, endColor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_introduce.setText(sb1);
    }

    /**
     * Restores the default empty-state icon and text, which a permission failure replaces, and
     * colors the second segment blue the same way initErrorView does.
     */
    private void initPcEmpty() {
        empty_icon.setImageResource(R.drawable.icon_vos_empty_big);
        TextView empty_text = empty_layout.findViewById(R.id.empty_text);
        String content = "暂无活动安排，";
        String introduce = "去PC创建活动";
        String text = content + introduce;
        SpannableStringBuilder sb2 = new SpannableStringBuilder(text);
        int startColor = text.indexOf(introduce);
        int endColor = startColor + introduce.length();
        sb2.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), startColor, endColor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        empty_text.setText(sb2);
    }


    /**
     * Queries the calendar for the stored range, deriving it from the first and last week items if
     * setUpPosition has not filled it yet.
     */
    private void loadCalenderData() {
        String brandValue = ConfigHolder.getInstance().getValue();
        if (TextUtils.isEmpty(mSelectStart) && !SDKUtils.isEmpty(mItems)) {
            identifyStartAndEnd(mItems.get(0), mItems.get(mItems.size() - 1));
        }
        marketPresenter.querySceneCalendar(brandValue, mSelectStart, mSelectEnd);
    }

    /**
     * Hides both overlays and shows the list. The count shows parents only, so two parents with
     * two and zero children display 2 while the list gets four rows: parent A, its two children,
     * then parent B.
     */
    private void setPlanListData(List<PlanParent> list) {
        empty_layout.setVisibility(GONE);
        error_layout.setVisibility(GONE);
        text_activity_num.setText(String.valueOf(list.size()));
        // Holds parents followed by their children
        List cloneList = new ArrayList<>();

        if (!SDKUtils.isEmpty(list)) {
            for (PlanParent parentTemp : list) {
                list.indexOf(parentTemp);
                if (!SDKUtils.isEmpty(parentTemp.planInfoList)) {
                    for (PlanChild child : parentTemp.planInfoList) {
                        // Each child takes its parent's sceneLevel, so the adapter can render
                        // child rows at the parent's level.
                        child.sceneLevel = parentTemp.sceneLevel;
                    }
                }
                if (parentTemp.planInfoList != null) parentTemp.addChildList(parentTemp.planInfoList);
                // Parents are marked expanded because their children are already inserted right
                // after them in the flat list.
                parentTemp.isExpand = true;
                cloneList.add(parentTemp);
                if (parentTemp.planInfoList != null) cloneList.addAll(parentTemp.planInfoList);
            }
        }
        marketWeekAdapter.setmDataList(cloneList);
    }


    private void setUpView() {
        // Inflating with this as root attaches the layout directly to the FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_market_week_view, this);
        xRecyclerView = (XRecyclerView) findViewById(R.id.market_list);
        empty_layout = findViewById(R.id.empty_layout);
        error_layout = findViewById(R.id.error_layout);
        empty_icon = (ImageView) findViewById(R.id.icon);
        empty_layout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        // The empty icon's parent must be a LinearLayout for this cast to hold; the icon is forced
        // to a 60dp square.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) empty_icon.getLayoutParams();
        int widthAndHeight = SDKUtils.dip2px(60f);
        param.width = widthAndHeight;
        param.height = widthAndHeight;
        empty_icon.setLayoutParams(param);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearLayout headerView = new LinearLayout(getContext());
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        xRecyclerView.addHeaderView(headerView);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_weekview_headerview, null);
        weekView = (WeekView) view.findViewById(R.id.week_view);
        text_activity_num = (TextView) view.findViewById(R.id.text_activity_num);
        ll_introduce =  view.findViewById(R.id.ll_introduce);
        text_introduce = (TextView) view.findViewById(R.id.text_introduce);
        weekTodoView = (MarketTodoView) view.findViewById(R.id.week_todoView);
        image_fold = view.findViewById(R.id.image_fold);
        headerView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        marketWeekAdapter = new MarketWeekAdapter(getContext(), new ArrayList<>());
        // The header wrapper sits around the real adapter, so the adapter's positions start after
        // the header.
        headerWrapAdapter = new HeaderWrapAdapter(marketWeekAdapter);
        xRecyclerView.setAdapter(headerWrapAdapter);
        xRecyclerView.setPullLoadEnable(false);
        xRecyclerView.setPullRefreshEnable(false);
        // Needs every field above to be assigned first, because it reads their views and attaches
        // listeners.
        initEmptyLayout();
    }

    private void setUpWeekView(int curPosition) {

        int initYear = 2021;
        int initMonth = 1;
        int initDay = 1;
        // Builds the week items for this page position from the fixed minimum date 2021-01-01.
        mItems = CalendarUtil.initCalendarForWeekView(CalendarUtil.getFirstCalendarStartWithMinCalendar(initYear, initMonth, initDay, curPosition + 1, 1), 1);
        if (!SDKUtils.isEmpty(mItems)) {
            identifySelectPosition();
            // This is read after identifySelectPosition may move the index.
            calendarSelect = mItems.get(WeekFragment.selectedDayOfWeek);
            weekView.setUpWeekData(mItems, WeekFragment.selectedDayOfWeek);
            weekView.setOnWeekViewSelectListener(new WeekView.OnWeekViewSelectListener() {
                @Override
                public void onDaySelected(int postion, Calendar calendar) {
                    // A day tap first retries a failed calendar query, even when the tap is then
                    // ignored for lack of permission.
                    if (!hasCalenderDataSuccess) {
                        loadCalenderData();
                    }
                    // Without permission the tap is ignored, and neither calendarSelect nor the
                    // shared index changes.
                    if (!hasDataPermission) {
                        return;
                    }
                    calendarSelect = calendar;
                    WeekFragment.selectedDayOfWeek = postion;
                    String brandValue = ConfigHolder.getInstance().getValue();
                    // A cached list for this day index is shown at once; otherwise the day is
                    // queried with a progress dialog.
                    if (planLists.get(postion) != null && !SDKUtils.isEmpty(planLists.get(postion))) {
                        List<PlanParent> result = planLists.get(postion);
                        setPlanListData(result);
                    } else {

                        if (calendarSelect != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(calendarSelect.getYear());
                            sb.append(DateTransUtil.addZero(calendarSelect.getMonth()));
                            sb.append(DateTransUtil.addZero(calendarSelect.getDay()));

                            SimpleProgressDialog.show(getContext());
                            marketPresenter.queryActivityOverview(brandValue, sb.toString(), sb.toString());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onQueryActivityOverviewFail(Exception e, ApiResponseObj<List<PlanParent>> responseObj) {
        // Closes the dialog opened before the query. The callback also covers requeries that
        // opened no dialog.
        SimpleProgressDialog.dismiss();
        // 3001: the account has no data permission
        if (responseObj != null && "3001".equals(responseObj.code)) {
            hasDataPermission = false;
            marketWeekAdapter.setmDataList(new ArrayList<>());
            empty_layout.setVisibility(VISIBLE);
            error_layout.setVisibility(GONE);
            text_activity_num.setText(String.valueOf(0));
            TextView empty_text = empty_layout.findViewById(R.id.empty_text);
            empty_text.setText("当前账号暂无权限\n如需开通权限，请用主账号配置授权");
            empty_icon.setImageResource(R.drawable.icon_vos_permissiondenied_normal);
            // Removing the click listener stops the permission message from routing to the
            // introduce page.
            empty_layout.setOnClickListener(null);
        } else {
            hasDataPermission = true;
            marketWeekAdapter.setmDataList(new ArrayList<>());
            error_layout.setVisibility(VISIBLE);
            empty_layout.setVisibility(GONE);
            text_activity_num.setText(String.valueOf(0));
            // Restores the default empty-state text and icon in case an earlier permission failure
            // replaced them.
            initPcEmpty();

        }

    }

    @Override
    public void onQueryActivityOverviewSuccess(List<PlanParent> planParentList) {
        SimpleProgressDialog.dismiss();
        // Any success restores permission, and initPcEmpty undoes a permission message left on the
        // empty layout.
        hasDataPermission = true;
        initPcEmpty();
        if (!SDKUtils.isEmpty(planParentList)) {
            // Today's results are never cached, so today's list is queried again each time the day
            // is selected.
            if (calendarSelect != null && !CalendarUtil.isCalenderToday(calendarSelect)) {
                // The cache key is the shared day index at callback time, not the index at the
                // moment the query was sent.
                planLists.put(WeekFragment.selectedDayOfWeek, planParentList);
            }
            setPlanListData(planParentList);
        } else {
            marketWeekAdapter.setmDataList(new ArrayList<>());
            empty_layout.setVisibility(VISIBLE);
            error_layout.setVisibility(GONE);
            text_activity_num.setText(String.valueOf(0));
            // The click route is attached again here because a permission failure removes it.
            empty_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouterManager.getInstance().startActivity(WeekMarketView.this.getContext(), SCHEME_MARKETING_PC_INTRODUCE, null);
                }
            });

        }
    }

    @Override
    public void onQuerySceneCalendarFail(Exception e, ApiResponseObj<List<CalenderData>> responseObj) {
        hasCalenderDataSuccess = false;
        // Code "3001" shows no toast; other failures show the server message, or a generic network
        // message when no response object exists.
        if (responseObj == null || !"3001".equals(responseObj.code)) {
            if (responseObj != null) {
                ToastManager.show(getContext(), responseObj.getErrorMsg());
            } else {
                ToastManager.show(getContext(), getContext().getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onQuerySceneCalendarSuccess(List<CalenderData> list) {
        hasCalenderDataSuccess = true;
        if (!SDKUtils.isEmpty(list)) {
            // No bars are drawn when the list is empty or groups into an empty map.
            Map map = TodoCalendarHelper.groupBySort(list);
            if (SDKUtils.isEmpty(map)) {
                weekTodoView.setVisibility(GONE);
            } else {
                weekTodoView.setVisibility(VISIBLE);
                List dataList = TodoCalendarHelper.buildTodoList(map);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) weekTodoView.getLayoutParams();
                layoutParams.width = SDKUtils.getScreenWidth(getContext());
                // One 14dp bar per row plus a 1dp gap between rows: three rows at a density of 2
                // give 3*28 + 2*2 = 88px.
                layoutParams.height = SDKUtils.dip2px(14.0f) * dataList.size() + SDKUtils.dip2px(1.0f) * (dataList.size() - 1);
                weekTodoView.setLayoutParams(layoutParams);
                weekTodoView.setUpOnDrawData(dataList);
            }
        } else {
            weekTodoView.setVisibility(GONE);
        }
    }

    /**
     * Called when this week page becomes visible again, so it picks up a brand change and any day
     * selected elsewhere.
     */
    public void onSelectMarkView() {
        if (isBrandChange) {
            // Cached lists belong to the old brand, so they are dropped before both queries run
            // again.
            planLists.clear();
            loadCalenderData();

            if (calendarSelect != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(calendarSelect.getYear());
                sb.append(DateTransUtil.addZero(calendarSelect.getMonth()));
                sb.append(DateTransUtil.addZero(calendarSelect.getDay()));

                String brandValue = ConfigHolder.getInstance().getValue();
                SimpleProgressDialog.show(getContext());
                marketPresenter.queryActivityOverview(brandValue, sb.toString(), sb.toString());
            }
            isBrandChange = false;
        }
        // Resyncs only when the shared index differs from the strip's own selection, clamping it
        // first as setUpWeekView does.
        if (weekView.selectPosition != WeekFragment.selectedDayOfWeek) {
            identifySelectPosition();
            int curWeekCalendarPosition = WeekFragment.selectedDayOfWeek;
            weekView.setSelectPosition(curWeekCalendarPosition);
            if (hasDataPermission) {
                // Serves the cache when possible; otherwise it queries the new day without a
                // progress dialog.
                if (planLists.get(curWeekCalendarPosition) != null && !SDKUtils.isEmpty(planLists.get(curWeekCalendarPosition))) {
                    setPlanListData(planLists.get(curWeekCalendarPosition));
                } else {
                    // The size check guards the lookup because the shared index may point past a
                    // shorter week list.
                    if (!SDKUtils.isEmpty(mItems) && mItems.size() > curWeekCalendarPosition) {
                        Calendar curCalendar = mItems.get(curWeekCalendarPosition);
                        calendarSelect = curCalendar;
                        if (curCalendar != null) {
                            String brandValue = ConfigHolder.getInstance().getValue();
                            StringBuilder sb = new StringBuilder();
                            sb.append(curCalendar.getYear());
                            sb.append(DateTransUtil.addZero(curCalendar.getMonth()));
                            sb.append(DateTransUtil.addZero(curCalendar.getDay()));
                            marketPresenter.queryActivityOverview(brandValue, sb.toString(), sb.toString());
                        }
                    }

                }
            }
        }
    }

    public void setOnMonthViewSwitchListener(MonthViewSwitchListener listener) {
        this.onMonthViewSwitchListener = listener;
    }

    /**
     * Entry point for a week page. setUpWeekView must run first because it fills mItems and
     * calendarSelect, which the range and overview queries below depend on.
     */
    public void setUpPosition(int position) {
        this.mCurrentPosition = position;
        setUpWeekView(position);
        String brandValue = ConfigHolder.getInstance().getValue();
        if (!SDKUtils.isEmpty(mItems)) {
            // The calendar query always uses the clamped range of the whole week, while the
            // overview query covers only the selected day.
            identifyStartAndEnd(mItems.get(0), mItems.get(mItems.size() - 1));
            marketPresenter.querySceneCalendar(brandValue, mSelectStart, mSelectEnd);
            if (calendarSelect != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(calendarSelect.getYear());
                sb.append(DateTransUtil.addZero(calendarSelect.getMonth()));
                sb.append(DateTransUtil.addZero(calendarSelect.getDay()));

                SimpleProgressDialog.show(getContext());
                marketPresenter.queryActivityOverview(brandValue, sb.toString(), sb.toString());
            }
        }
    }
}
