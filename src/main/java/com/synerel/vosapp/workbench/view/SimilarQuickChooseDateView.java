/*
 * A compound view with three quick date-range rows (three, seven and thirty days), where each row
 * shows as selected through its text state and a visible icon. A click clears all rows, highlights
 * the clicked one, stores a start date from DateTransUtil.getNDaysData and passes it to the
 * optional listener. setDateSelected works the other way: it highlights the row that matches a
 * given start date, without storing a date or notifying anyone. reset and setViewSelected use the
 * child views looked up in initView, which the constructor runs.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.synerel.vosapp.workbench.R;

public class SimilarQuickChooseDateView extends LinearLayout implements View.OnClickListener {

    /**
     * Start date of the last clicked row; null before any click and after any reset, including the
     * reset inside setDateSelected.
     */
    private String mStartDate;
    private TextView mTvThree;
    private TextView mTvSeven;
    private TextView mTvThirty;
    private View mIvThree;
    private View mIvSeven;
    private View mIvThirty;
    private OnQuickDateChooseListener onQuickDateChooseListener;

    public SimilarQuickChooseDateView(Context context) {
        this(context, null);
    }

    public SimilarQuickChooseDateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarQuickChooseDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_similar_quick_date, this);
        findViewById(R.id.ll_recent_three_days).setOnClickListener(this);
        findViewById(R.id.ll_recent_seven_days).setOnClickListener(this);
        findViewById(R.id.ll_recent_thirty_days).setOnClickListener(this);

        mTvThree = findViewById(R.id.tv_three_days);
        mTvSeven = findViewById(R.id.tv_seven_days);
        mTvThirty = findViewById(R.id.tv_thirty_days);

        mIvThree = findViewById(R.id.iv_three_days);
        mIvSeven = findViewById(R.id.iv_seven_days);
        mIvThirty = findViewById(R.id.iv_thirty_days);

        // The three-day row starts highlighted while mStartDate stays null, so getStartDate
        // returns null until a row is clicked.
        setViewSelected(mTvThree, mIvThree);
    }

    public String getStartDate() {
        return mStartDate;
    }

    @Override
    public void onClick(View v) {
        // Clearing first keeps at most one row highlighted; a view id that matches no branch
        // leaves every row cleared and sends null to the listener.
        reset();
        if (v.getId() == R.id.ll_recent_three_days) {
            setViewSelected(mTvThree, mIvThree);
            // The offsets 2, 6 and 29 are the same day differences that setDateSelected checks, so
            // a range picked here is highlighted again there.
            mStartDate = DateTransUtil.getNDaysData(2);
        } else if (v.getId() == R.id.ll_recent_seven_days) {
            setViewSelected(mTvSeven, mIvSeven);
            mStartDate = DateTransUtil.getNDaysData(6);
        } else if (v.getId() == R.id.ll_recent_thirty_days) {
            setViewSelected(mTvThirty, mIvThirty);
            mStartDate = DateTransUtil.getNDaysData(29);
        }
        if (onQuickDateChooseListener != null) {
            onQuickDateChooseListener.onDateSelected(mStartDate);
        }
    }

    public void reset() {
        mStartDate = null;

        mTvThree.setSelected(false);
        mIvThree.setVisibility(View.GONE);

        mTvSeven.setSelected(false);
        mIvSeven.setVisibility(View.GONE);

        mTvThirty.setSelected(false);
        mIvThirty.setVisibility(View.GONE);
    }

    public void setDateSelected(String startDate, String endDate) {
        reset();
        // If either date is empty, all rows stay cleared; endDate is not used otherwise.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return;
        }
        long startTimeMillis = DateTransUtil.getMillis(startDate);
        long todayStartTimeMillis = DateTransUtil.getTodayStart();
        // For example, when differentDays returns 2 the three-day row is highlighted; any value
        // other than 2, 6 or 29 leaves no row highlighted.
        int differDays = DateTransUtil.differentDays(startTimeMillis, todayStartTimeMillis);

        if (differDays == 2) {
            setViewSelected(mTvThree, mIvThree);
        } else if (differDays == 6) {
            setViewSelected(mTvSeven, mIvSeven);
        } else if (differDays == 29) {
            setViewSelected(mTvThirty, mIvThirty);
        }

    }

    public void setOnQuickDateChooseListener(OnQuickDateChooseListener onQuickDateChooseListener) {
        this.onQuickDateChooseListener = onQuickDateChooseListener;
    }

    public interface OnQuickDateChooseListener {
        void onDateSelected(String startDate);
    }

    /**
     * Only marks this one row and clears no others, so callers run reset first.
     */
    public void setViewSelected(TextView bgView, View iconView) {
        bgView.setSelected(true);
        iconView.setVisibility(View.VISIBLE);
    }

}
