package com.synerel.vosapp.marketing.view.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.model.TodoDrawModel;
import com.synerel.vosapp.marketing.view.MarketTodoView;

import java.util.List;

import com.synerel.vosapp.marketing.listener.OnMonthItemClickListener;

import app.marketing.TodoCalendarHelper;

public class MonthItemView extends LinearLayout implements View.OnClickListener {
    private MonthWeekView month_weekview;
    private MarketTodoView marketTodoView;
    private OnMonthItemClickListener onMonthItemClick;
    private List<Calendar> mItems;

    public MonthItemView(Context context) {
        this(context, null);
    }

    public MonthItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setOnClickListener(this);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_month_weekview, this, true);
        month_weekview = findViewById(R.id.month_weekview);
        marketTodoView = findViewById(R.id.week_todoView);
    }

    /**
     * mX and mY hold the latest down or up position, and isClick is cleared by a vertical drag.
     */
    protected float mX, mY;
    boolean isClick = true; //是否能点击
    /**
     * The column is x divided by one seventh of the display width, capped at 6. For example, on a
     * 1080px display each column is 154px, so x=500 gives column 3. The method returns null when
     * the row has too few days.
     */
    protected Calendar getIndex() {
        int itemWidth = SDKUtils.getDisplayWidth(getContext()) / 7;
        int position = (int) mX / itemWidth;
        if (position >= 7) {
            position = 6;
        }
        if (!SDKUtils.isEmpty(mItems) && mItems.size() > position) {
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (!isClick) {
            return;
        }
        Calendar calendar = getIndex();
        if (calendar != null) {
            // The day is checked by comparing calendar.toString() as text against strings built
            // from the year, then addZero of the month and the day. This only orders correctly
            // when both use the same digit layout.
            String end = String.valueOf(TodoCalendarHelper.currentYear) + DateTransUtil.addZero(TodoCalendarHelper.currentMonth) + DateTransUtil.addZero(TodoCalendarHelper.daysInCurrentMonth);
            String start = "2021" + DateTransUtil.addZero(1) + DateTransUtil.addZero(1);
            // An out-of-range tap falls through with no callback.
            if (calendar.toString().compareTo(end) > 0 || calendar.toString().compareTo(start) < 0) {

            } else {
                if (onMonthItemClick != null) {
                    onMonthItemClick.onItemClick(calendar, mItems);
                }
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures are not consumed, and no click state is updated.
        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mX = event.getX();
                this.mY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isClick) {
                    // Vertical travel of more than 50px cancels the click, and it stays cancelled
                    // until the next ACTION_DOWN.
                    isClick = Math.abs(event.getY() - this.mY) <= 50;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Recording the release point means getIndex, called from onClick after ACTION_UP,
                // hits the column where the finger lifted.
                this.mX = event.getX();
                this.mY = event.getY();
                break;
        }
        // super performs the click dispatch that ends in onClick.
        return super.onTouchEvent(event);
    }

    public void setCalenderData(List<Calendar> mItems, int currentMonth, List<List<TodoDrawModel>> mTodoDatas) {
        month_weekview.setCalenderData(mItems, currentMonth);
        this.mItems = mItems;
        if (!SDKUtils.isEmpty(mTodoDatas)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) marketTodoView.getLayoutParams();
            params.width = SDKUtils.getScreenWidth(getContext());
            params.height = SDKUtils.dip2px(1) * (mTodoDatas.size() - 1) + SDKUtils.dip2px(14) * mTodoDatas.size();
            marketTodoView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) marketTodoView.getLayoutParams();
            params.width = SDKUtils.getScreenWidth(getContext());
            params.height = SDKUtils.dip2px(61);
            marketTodoView.setLayoutParams(params);

        }
        marketTodoView.setUpOnDrawData(mTodoDatas);


    }

    public void setOnMonthItemClick(OnMonthItemClickListener onMonthItemClick) {
        this.onMonthItemClick = onMonthItemClick;
    }
}
