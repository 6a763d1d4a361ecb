package com.synerel.vosapp.marketing.view.month;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.model.CalenderData;
import com.synerel.vosapp.marketing.model.MonthViewListData;
import com.synerel.vosapp.marketing.model.PlanParent;

import java.util.ArrayList;
import java.util.List;

import com.synerel.vosapp.marketing.listener.OnMonthItemClickListener;
import com.synerel.vosapp.marketing.listener.OnWeekViewSwitchListener;

import marketing.MarketingPresenter;

import app.marketing.ConfigHolder;
import app.marketing.TodoCalendarHelper;

public class MonthViewItemRecycleView extends RecyclerView implements MarketingPresenter.MarketingCallback {
    private MonthViewItemRecycleView.MonthAdapter monthAdapter;
    private List<MonthViewListData> mDataList;
    private List<Calendar> mItems;
    public int mYear, mMonth;
    private OnWeekViewSwitchListener onWeekViewSwitchListener;
    private MarketingPresenter marketPresenter;
    /**
     * These are the text forms of the month's first and last day in the grid, used as the query
     * bounds.
     */
    private String selectStartDate;
    private String selectEndDate;
    /**
     * This is set from outside; onSelectMarkView re-queries once and then clears it.
     */
    public boolean isBrandChange;

    public MonthViewItemRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public MonthViewItemRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthViewItemRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initView(context);
        // The presenter reports its results back through this view's MarketingCallback methods.
        marketPresenter = new MarketingPresenter(context, this);
    }

    /**
     * mItems must hold at least weekNum×7 days. Each row is a subList view of mItems, e.g. 5 weeks
     * give [0,7), [7,14) and so on up to [28,35).
     */
    private void buildCalenderData(int weekNum) {
        mDataList = new ArrayList<>();
        for (int i = 0; i < weekNum; i++) {
            MonthViewListData monthViewListData = new MonthViewListData();
            monthViewListData.mCurrentMonth = mMonth;
            monthViewListData.mItems = mItems.subList(i * 7, (i + 1) * 7);
            mDataList.add(monthViewListData);
        }
    }

    private void initView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        monthAdapter = new MonthAdapter(getContext());
        setAdapter(monthAdapter);
    }

    public void initMonthDate(int year, int month, Calendar mToDay) {
        this.mYear = year;
        this.mMonth = month;
        // The cell count is leading days from the previous month, plus this month's days, plus
        // trailing days. For example, 3 + 31 + 1 = 35 cells, which is 5 rows, with the 1st at
        // index 3 and the 31st at index 5×7-1-1 = 33.
        int mDiffEnd = CalendarUtil.getMonthEndDiff(year, month, 1);
        //上一个月补全在本页的天数
        int mDiffStart = CalendarUtil.getMonthViewStartDiff(mYear, mMonth, 1);
        //本月天数
        int mDayCount = CalendarUtil.getMonthDaysCount(year, month);
        mItems = CalendarUtil.initCalendarForMonthView(year, month, mToDay, 1);
        int itemCount = mDayCount + mDiffStart + mDiffEnd;
        // Integer division gives the row count, which is exact only when the cell count is a
        // multiple of 7.
        int itemSize = itemCount / 7;
        // The guard keeps both bound indexes inside mItems. Otherwise no rows are built and no
        // query is sent.
        if (!SDKUtils.isEmpty(mItems) && mItems.size() > mDiffStart && mItems.size() > (itemSize * 7 - 1 - mDiffEnd)) {
            String brandIds = ConfigHolder.getInstance().getValue();
            selectStartDate = mItems.get(mDiffStart).toString();
            selectEndDate = mItems.get(itemSize * 7 - 1 - mDiffEnd).toString();
            buildCalenderData(itemSize);
            monthAdapter.setmDataList(mDataList);
            SimpleProgressDialog.show(getContext());
            marketPresenter.querySceneCalendar(brandIds, selectStartDate, selectEndDate);
        }
    }

    @Override
    public void onQueryActivityOverviewFail(Exception e, ApiResponseObj<List<PlanParent>> responseObj) {

    }

    @Override
    public void onQueryActivityOverviewSuccess(List<PlanParent> data) {

    }

    @Override
    public void onQuerySceneCalendarFail(Exception e, ApiResponseObj<List<CalenderData>> responseObj) {
        SimpleProgressDialog.dismiss();
        // Code "3001" is dropped silently. Any other failure shows the server's message, or a
        // network error when there is no response.
        if (responseObj != null && "3001".equals(responseObj.code)) {
            return;
        }
        if (responseObj != null) {
            ToastManager.show(getContext(), responseObj.getErrorMsg());
        } else {
            ToastManager.show(getContext(), getContext().getString(R.string.network_error));
        }
    }

    @Override
    public void onQuerySceneCalendarSuccess(List<CalenderData> brandCalendarVoList) {
        SimpleProgressDialog.dismiss();
        if (SDKUtils.isEmpty(brandCalendarVoList) || SDKUtils.isEmpty(mItems) || SDKUtils.isEmpty(mDataList)) {
            return;
        }
        // The merged list replaces mDataList, so later queries build on it.
        mDataList = TodoCalendarHelper.fillMonthTodos(brandCalendarVoList, mItems, mDataList);
        monthAdapter.setmDataList(mDataList);

    }

    /**
     * This acts only when isBrandChange is set. It works out the date bounds from mYear and mMonth
     * if none are stored yet, queries with the current brand ids, and clears the flag.
     */
    public void onSelectMarkView() {
        if (isBrandChange) {
            if (TextUtils.isEmpty(selectStartDate)) {
                int mDiffEnd = CalendarUtil.getMonthEndDiff(mYear, mMonth, 1);
                //上一个月补全在本页的天数
                int mDiffStart = CalendarUtil.getMonthViewStartDiff(mYear, mMonth, 1);
                //本月天数
                int mDayCount = CalendarUtil.getMonthDaysCount(mYear, mMonth);
                // The grid here is built with a null today, since it is only used for the bound
                // dates.
                mItems = CalendarUtil.initCalendarForMonthView(mYear, mMonth, null, 1);
                int itemCount = mDayCount + mDiffStart + mDiffEnd;
                int itemSize = itemCount / 7;
                if (!SDKUtils.isEmpty(mItems) && mItems.size() > mDiffStart && mItems.size() > (itemSize * 7 - 1 - mDiffEnd)) {
                    selectStartDate = mItems.get(mDiffStart).toString();
                    selectEndDate = mItems.get(itemSize * 7 - 1 - mDiffEnd).toString();
                }
            }
            SimpleProgressDialog.show(getContext());
            marketPresenter.querySceneCalendar(ConfigHolder.getInstance().getValue(), selectStartDate, selectEndDate);
            isBrandChange = false;
        }
    }

    /**
     * The adapter is raw-typed, and each entry is expected to be a MonthViewListData.
     */
    class MonthAdapter extends RecyclerView.Adapter {
        private List dataList;
        private Context context;

        public MonthAdapter(Context context) {
            this.context = context;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public MonthItemView monthItemView;

            public MyViewHolder(View itemView) {
                super(itemView);
                monthItemView = itemView.findViewById(R.id.month_itemView);
            }
        }

        public void bindItem(MyViewHolder holder, int position) {
            MonthViewListData monthViewListData = (MonthViewListData) dataList.get(position);
            holder.monthItemView.setCalenderData(monthViewListData.mItems, monthViewListData.mCurrentMonth, monthViewListData.mTodoDatas);
            // A fresh listener is installed on each bind, forwarding the tapped day and that row's
            // seven days.
            holder.monthItemView.setOnMonthItemClick(new OnMonthItemClickListener() {
                @Override
                public void onItemClick(Calendar index, List<Calendar> weekItems) {
                    if (onWeekViewSwitchListener != null) {
                        onWeekViewSwitchListener.onWeekViewSwitch(index, weekItems);
                    }
                }
            });
        }

        @Override
        public MonthViewItemRecycleView.MonthAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MonthViewItemRecycleView.MonthAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_monthview_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Before the first setmDataList the list is null, and no rows are shown.
            int size = 0;
            if (dataList != null) {
                size = dataList.size();
            }
            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MonthViewItemRecycleView.MonthAdapter.MyViewHolder myViewHolder = (MonthViewItemRecycleView.MonthAdapter.MyViewHolder) holder;
            bindItem(myViewHolder, position);
        }

        public void setmDataList(List dataList) {
            this.dataList = dataList;
            // Every data change triggers a full rebind of all rows.
            notifyDataSetChanged();
        }
    }

    public void setOnWeekViewSwitchListener(OnWeekViewSwitchListener onWeekViewSwitchListener) {
        this.onWeekViewSwitchListener = onWeekViewSwitchListener;
    }
}
