/*
 * Drives a filter bar with three entries: a date range, a multi-select appeal status and a
 * category/brand "more" filter. Each entry opens its own popup and reports choices through
 * FilterChangeListener. The constructor builds the views and popups first and only then seeds a
 * default date range, because that step writes into the calendar popup. Appeal statuses are
 * fetched through GoodsSimilarPresenter, cached in statusData and turned into the status popup's
 * options when that popup is first built. Each entry's label is highlighted while its popup is
 * open and recoloured on dismiss according to whether a selection is held.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.state.CommonStatePopWindow;
import com.ralvevo.jalsalia.commons.ui.commonview.state.StatusCommonType;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.AppealStatus;
import com.synerel.vosapp.workbench.presenter.GoodsSimilarPresenter;

import java.util.ArrayList;
import java.util.List;

public class SimilarGoodsFilterView extends LinearLayout implements View.OnClickListener, CalendarPopup.OnDateSelectedListener {

    private TextView mTvDate;
    private TextView mTvMore;
    private TextView mTvAppeal;
    private View bottomLine;

    private CalendarPopup mCalendarPop;
    private SimilarMoreFilterPopupWindow mMorePopupWindow;
    private FilterChangeListener mFilterChangeListener; // 选择后回调

    /**
     * Kept as the strings handed in by the calendar or formatted by DateTransUtil; getStartDate
     * and getEndDate return them as stored.
     */
    private String mStartDate;
    private String mEndDate;
    // 日期格式化
    public static final String DATE_FORMAT = "MM.dd";

    private String mFirstCategory = "";
    private String mSecondCategory = "";
    /**
     * These final lists are cleared and refilled in place. The same instances are passed to the
     * listener and the more popup, so a later selection changes lists they were already given.
     */
    private final List<String> mThirdCategory = new ArrayList<>();
    private final List<String> mBrandSns = new ArrayList<>();

    /**
     * Empty until the first successful load; it is read into the popup's items only when that
     * popup is first created.
     */
    private List<AppealStatus> statusData = new ArrayList<>();

    private CommonStatePopWindow commonStatePopWindow;
    /**
     * Last confirmed appeal statuses; it drives the label and is copied into the popup each time
     * it opens.
     */
    private List<StatusCommonType.StatusItem> mSelectList = new ArrayList<>();

    public SimilarGoodsFilterView(Context context) {
        this(context, null);
    }

    public SimilarGoodsFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarGoodsFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Must run after initView, because setDateRangeInner uses mCalendarPop and mTvDate, which
        // initView creates.
        initData();
    }

    private void initData() {
        // The default range runs from DateTransUtil.getNDaysData(2) to today; it is shown and
        // pushed into the calendar, and no listener is called.
        String startDate = DateTransUtil.getNDaysData(2);
        String endDate = DateTransUtil.getTodayData();
        setDateRangeInner(startDate, endDate);
    }

    /**
     * Each AppealStatus becomes one option, with its code from appealStatus and its label from
     * appealStatusName, in list order.
     */
    private StatusCommonType initStatusData(){

        StatusCommonType statusCommonType = new StatusCommonType();
        statusCommonType.isMultipleChoice = true;
        statusCommonType.title = "（可多选）";

        List<StatusCommonType.StatusItem> statusItems = new ArrayList<>();
        for (AppealStatus item: statusData){
            StatusCommonType.StatusItem statusItem = new StatusCommonType.StatusItem();
            statusItem.code = item.appealStatus;
            statusItem.msg = item.appealStatusName;
            statusItems.add(statusItem);
        }
        statusCommonType.items = statusItems;
        return statusCommonType;
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_filter_similar_goods, this);
        findViewById(R.id.fl_date_layout).setOnClickListener(this);
        findViewById(R.id.fl_appeal_layout).setOnClickListener(this);
        findViewById(R.id.fl_more_layout).setOnClickListener(this);
        mTvDate = findViewById(R.id.tv_date);
        mTvAppeal = findViewById(R.id.tv_appeal);
        mTvMore = findViewById(R.id.tv_more);
        bottomLine = findViewById(R.id.bottom_line);
        // On confirm, the popup's choices replace the stored ones. Only brand codes and
        // third-level categories reach the listener; the first and second category are kept only
        // to restore the popup's selection.
        mMorePopupWindow = new SimilarMoreFilterPopupWindow(getContext(), (firstCategory, secondCategory, thirdCategory, brandSns) -> {
            mFirstCategory = firstCategory;
            mSecondCategory = secondCategory;
            mThirdCategory.clear();
            mBrandSns.clear();
            if (!SDKUtils.isEmpty(thirdCategory)) {
                mThirdCategory.addAll(thirdCategory);
            }
            if (!SDKUtils.isEmpty(brandSns)) {
                mBrandSns.addAll(brandSns);
            }
            updateMoreButtonStatus();
            if (mFilterChangeListener != null) {
                mFilterChangeListener.onMoreFilterChanged(mBrandSns, mThirdCategory);
            }
            MyLog.debug(SimilarGoodsFilterView.class, mBrandSns.toString());
            MyLog.debug(SimilarGoodsFilterView.class, mThirdCategory.toString());
        });
        mMorePopupWindow.setSelectedCategory(mFirstCategory, mSecondCategory, mThirdCategory);
        mMorePopupWindow.setOnDismissListener(this::updateMoreButtonStatus);

        mCalendarPop = new CalendarPopup(getContext(), this);
        // Closing the calendar only resets the label's colour and arrow; the date text changes in
        // onDateSelected.
        mCalendarPop.setOnDismissListener(() -> {
            mTvDate.setTextColor(getResources().getColor(R.color._222222));
            mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_date_layout) {
            // A tap while the calendar is open is ignored. Otherwise the calendar is reloaded with
            // the stored range and quick-pick selection before it is anchored to this bar.
            if (!mCalendarPop.isShowing()) {
                mTvDate.setTextColor(getResources().getColor(R.color.vos_blue));
                mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);
                mCalendarPop.setStartDate(mStartDate);
                mCalendarPop.setEndDate(mEndDate);
                mCalendarPop.setQuickDateSelected(mStartDate, mEndDate);
                mCalendarPop.showAtAnchor(this);
            }
        } else if (view.getId() == R.id.fl_appeal_layout) {

            showStatusPop();

        } else if (view.getId() == R.id.fl_more_layout) {
            showMoreFilerPopupWindow();
        }
    }

    private void onStatusPopShow(){
        Rect rect = new Rect();
        bottomLine.getGlobalVisibleRect(rect);
        int bottom = rect.bottom;

        // Caps the popup to the space between the divider's bottom edge and the screen bottom.
        // Example: screen height 2000 with the divider ending at 400 gives 1600.
        int maxHeight = SDKUtils.getScreenHeight(getContext()) - bottom; // 弹窗展示最大高度

        mTvAppeal.setTextColor(getResources().getColor(R.color.vos_blue));
        mTvAppeal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);

        // Created lazily once, so its options come from statusData as it was at first show.
        if (commonStatePopWindow == null) {
            StatusCommonType statusCommonType = initStatusData();
            commonStatePopWindow = new CommonStatePopWindow(getContext(), statusCommonType,
                    selectList -> {
                        // The popup is dismissed before mSelectList is updated, so dismiss
                        // handling still sees the old list; the setUpStatusText call below paints
                        // the confirmed one.
                        commonStatePopWindow.dismiss();
                        mSelectList = selectList;
                        if (mFilterChangeListener != null) {
                            mFilterChangeListener.onStatusChanged(selectList);
                        }

                        setUpStatusText(selectList);
                    });
        }

        commonStatePopWindow.showUpView(bottomLine);
        commonStatePopWindow.setMaxHeight(maxHeight);
        // Runs after creation and showing, so the popup holds the last confirmed selection.
        setStateSelectTmp();

        // Re-registered on each show. Closing without confirming rebuilds the label from
        // mSelectList, which also drops the highlight when nothing is selected.
        commonStatePopWindow.setOnDismissListener(() -> setUpStatusText(mSelectList));
    }

    private void setStateSelectTmp() {
        // 传入公共弹窗之前复制一遍
        List<StatusCommonType.StatusItem> tempList = new ArrayList<>();
        // Shallow copy: the popup works on its own list, so mSelectList changes only through the
        // confirm callback, although the item objects are shared.
        for (StatusCommonType.StatusItem statusItem : mSelectList) {
            tempList.add(statusItem);
        }
        if (commonStatePopWindow != null) {
            commonStatePopWindow.setSelectList(tempList);
        }
    }

    public void setFilterChangeListener(FilterChangeListener filterChangeListener) {
        this.mFilterChangeListener = filterChangeListener;
    }

    private void setDateRangeInner(String startDate, String endDate) {
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        setDateText(mStartDate, mEndDate);
        mCalendarPop.setStartDate(mStartDate);
        mCalendarPop.setEndDate(mEndDate);
    }

    private void setDateText(String start, String end) {
        // With only a start date, it is shown alone in DateTransUtil.getDate's default format.
        // With both dates, each is formatted with DATE_FORMAT and joined by a hyphen. Without a
        // start date, the label keeps its current text.
        if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            end = start;
            long endMillis = DateTransUtil.getMillis(end);
            String endDate = DateTransUtil.getDate(endMillis);
            mTvDate.setText(endDate);
        } else if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            long startMillis = DateTransUtil.getMillis(start);
            long endMillis = DateTransUtil.getMillis(end);
            String timeRange = (DateTransUtil.getDate(startMillis, DATE_FORMAT) + "-" + DateTransUtil.getDate(endMillis, DATE_FORMAT));
            mTvDate.setText(timeRange);
        }
    }

    /**
     * 显示更多筛选弹窗
     */
    private void showMoreFilerPopupWindow() {
        mTvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);
        mTvMore.setTextColor(ColorUtils.getColor(R.color.vos_blue));
        // Pushes the stored selection before showing, so the popup reflects the last confirmed
        // choice; the popup takes this bar's width.
        mMorePopupWindow.setSelectedCategory(mFirstCategory, mSecondCategory, mThirdCategory);
        mMorePopupWindow.setSelectedBrandSns(mBrandSns);
        mMorePopupWindow.showBelowView(getWidth(), this);
    }

    /**
     * 设置已选状态列表
     */
    public void setSelectStatusData(List<StatusCommonType.StatusItem> list) {
        // Null or empty input is ignored, so this method cannot clear an existing selection.
        if (!SDKUtils.isEmpty(list)) {
            mSelectList = list;
            setUpStatusText(list);
        }
    }

    private void setUpStatusText(List<StatusCommonType.StatusItem> list){

        // A null list restores the default label, colour and arrow; an empty list reaches the same
        // result through the branches below.
        if (list == null){
            mTvAppeal.setTextColor(getResources().getColor(R.color._222222));
            mTvAppeal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
            mTvAppeal.setText("申诉状态");
            return;
        }

        if (SDKUtils.isEmpty(list)){
            mTvAppeal.setTextColor(getResources().getColor(R.color._222222));
            mTvAppeal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
        } else {
            mTvAppeal.setTextColor(getResources().getColor(R.color.vos_blue));
            mTvAppeal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_blue, 0);
        }

        // Joins the labels with "; " and trims the tail. Example: items A and B give "A; B; ",
        // removing the last character leaves "A; B;", and the endsWith check drops the semicolon,
        // leaving "A; B".
        if (!SDKUtils.isEmpty(list)){
            StringBuilder msg = new StringBuilder();
            for (StatusCommonType.StatusItem item : list) {
                msg.append(item.msg);
                msg.append("; ");
            }

            if (msg.length() > 1) {
                msg.deleteCharAt(msg.length() - 1);
                if (msg.toString().endsWith(";")) {
                    msg.deleteCharAt(msg.length() - 1);
                }
            }

            mTvAppeal.setText(msg.toString());
        } else {
            mTvAppeal.setText("申诉状态");
        }

    }

    /**
     * 拉取申诉状态接口
     */
    private void showStatusPop() {

        // 如果已有申诉状态数据，则直接弹出状态窗口
        if (!SDKUtils.isEmpty(statusData)) {
            // Cached options skip the network request.
            onStatusPopShow();
            return;
        }

        // 否则请求接口获取申诉状态数据
        SimpleProgressDialog.show(getContext());

        // While no options are cached, each tap starts a new presenter and request; the progress
        // dialog stays until either callback dismisses it.
        GoodsSimilarPresenter presenter = new GoodsSimilarPresenter(getContext(), null);
        presenter.setSimilarGroupCallback(new GoodsSimilarPresenter.SimilarGroupCallback() {
            @Override
            public void onGroupsError(Exception e, String msg) {
                SimpleProgressDialog.dismiss();
                ToastManager.show(getContext(), "获取申诉状态失败");
            }

            @Override
            public void onGroupsLoaded(List list) {
                SimpleProgressDialog.dismiss();
                // Stored even when empty, so the next tap requests the options again.
                statusData = list;
                if (!SDKUtils.isEmpty(statusData)) {
                    onStatusPopShow();
                } else {
                    ToastManager.show(getContext(), "获取申诉状态失败");
                }
            }
        });

        presenter.loadSimilarTypes();
    }

    private void updateMoreButtonStatus() {
        // Only brand codes and third-level categories decide the highlight; a first or second
        // category on its own leaves the button grey.
        if (mBrandSns.isEmpty() && mThirdCategory.isEmpty()) {
            mTvMore.setTextColor(ColorUtils.getColor(R.color._222222));
            mTvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
        } else {
            mTvMore.setTextColor(ColorUtils.getColor(R.color.vos_blue));
            mTvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_blue, 0);
        }
    }

    /**
     * 日期范围选择回调
     */
    @Override
    public void onDateSelected(String startDate, String endDate) {
        // A pick without a start date is dropped. A pick with only a start date is stored and
        // shown but not reported.
        if (TextUtils.isEmpty(startDate)) {
            return;
        }
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        setDateText(startDate, endDate);

        if (mFilterChangeListener != null && (!TextUtils.isEmpty(startDate)) && (!TextUtils.isEmpty(endDate))) {
            // Both dates go through millis into DateTransUtil.getDate's default format before they
            // reach the listener, so this format can differ from the label's DATE_FORMAT.
            startDate = DateTransUtil.getDate(DateTransUtil.getMillis(startDate));
            endDate = DateTransUtil.getDate(DateTransUtil.getMillis(endDate));
            mFilterChangeListener.onDateRangeChanged(startDate, endDate);
        }
    }

    /**
     * 设置日期范围（可外部主动调用，更新日期筛选器）
     *
     * @param startTime 开始日期（毫秒）
     * @param endTime   结束日期（毫秒）
     */
    public void setDateRange(long startTime, long endTime) {
        // Non-positive millis are rejected; valid values update the label and the calendar but do
        // not call the listener.
        if (startTime <= 0 || endTime <= 0) {
            return;
        }

        String startDate = DateTransUtil.getDate(startTime);
        String endDate = DateTransUtil.getDate(endTime);
        this.setDateRangeInner(startDate, endDate);
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public interface FilterChangeListener {
        /**
         * 日期范围改变回调
         */
        void onDateRangeChanged(String start, String end);

        /**
         * 更多筛选条件改变回调
         */
        void onMoreFilterChanged(List<String> brandSns, List<String> thirdCategory);

        // 申诉状态改变回调
        void onStatusChanged(List<StatusCommonType.StatusItem> list);
    }
}
