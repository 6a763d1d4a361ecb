/*
 * Shows one date as text between previous-day and next-day buttons, opens a DatePickerDialog on
 * tap, and reports changes through OnDialogSelectedListener. The displayed text is the only store
 * of the current date. Every handler parses the text with DateTransUtil, computes the new date,
 * writes it back and calls checkDateState to enable or disable the arrows. The arrows are checked
 * against the optional min and max date strings.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;

import java.util.Calendar;

public class DateChooseView extends RelativeLayout {

    private TextView mTvDate;
    private Context mContext;
    /**
     * Optional bounds in the same string format as the displayed date; TextUtils.isEmpty treats
     * both null and empty as no bound.
     */
    private String mMaxDate, mMinDate;
    private OnDialogSelectedListener mOnDialogSelectedListener;
    private TextView mTvDateRemark;
    private View mPreDateView, mNextDateView;
    private ImageView mIvPreDate, mIvNextDate;

    /**
     * onDialogShow fires just before the picker is built; onSelected fires after a picker or arrow
     * change, with a 1-based month.
     */
    public static interface OnDialogSelectedListener {

        public void onSelected(String currentDate, int year, int month, int day);

        public void onDialogShow();

    }

    public DateChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DateChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DateChooseView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * When differentDays from the shown date to mMaxDate is negative, the text is rewritten to the
     * max before the arrows are refreshed. There is no matching clamp against mMinDate.
     */
    private void checkDateState() {
        Calendar now = Calendar.getInstance();
        long current = DateTransUtil.getMillis(mTvDate.getText().toString());
        if(!TextUtils.isEmpty(mMaxDate)){
            int interval = DateTransUtil.differentDays(current, DateTransUtil.getMillis(mMaxDate));
            if(interval < 0){
                current = DateTransUtil.getMillis(mMaxDate);
                mTvDate.setText(mMaxDate);
            }
        }
        now.setTimeInMillis(current);
        checkDateState(now);
    }

    /**
     * Both arrows are first reset to enabled. An arrow is then disabled only when the day equals
     * the min or max day exactly, so a day beyond a bound leaves that arrow enabled. Each
     * container is toggled together with its icon.
     */
    private void checkDateState(Calendar calendar) {
        mPreDateView.setEnabled(true);
        mIvPreDate.setEnabled(true);
        if(!TextUtils.isEmpty(mMinDate)){
            if(DateTransUtil.isOnSameDayAndMonthYear(calendar.getTimeInMillis(), DateTransUtil.getMillis(mMinDate))){
                mPreDateView.setEnabled(false);
                mIvPreDate.setEnabled(false);
            }
        }

        mNextDateView.setEnabled(true);
        mIvNextDate.setEnabled(true);
        if(!TextUtils.isEmpty(mMaxDate)){
            if(DateTransUtil.isOnSameDayAndMonthYear(calendar.getTimeInMillis(), DateTransUtil.getMillis(mMaxDate))){
                mNextDateView.setEnabled(false);
                mIvNextDate.setEnabled(false);
            }
        }
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_date_choose, this);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mPreDateView = findViewById(R.id.fl_date_pre_layout);
        mNextDateView = findViewById(R.id.fl_date_next_layout);
        View dateLayout = findViewById(R.id.date_layout);
        mIvPreDate = (ImageView) findViewById(R.id.iv_date_pre);
        mIvNextDate = (ImageView) findViewById(R.id.iv_date_next);
        mTvDateRemark = findViewById(R.id.tv_date_remark);
        // Starts on today, so the arrow states exist before any bound is set.
        Calendar c = Calendar.getInstance();
        String date = DateTransUtil.getDate(c.getTimeInMillis());
        mTvDate.setText(date);

        checkDateState(c);

        dateLayout.setOnClickListener(v->{
            //显示日期
            long current = DateTransUtil.getMillis(mTvDate.getText().toString());
            final Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(current);
            //解析年月日
            if(mOnDialogSelectedListener != null){
                mOnDialogSelectedListener.onDialogShow();
            }
            // The picker's month is 0-based, like Calendar.MONTH, so it is set directly. The
            // listener gets monthOfYear + 1, so picking March passes 2 here and 3 to onSelected.
            // The new Calendar keeps the current time of day.
            DatePickerDialog picker = new DatePickerDialog(mContext,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String currentDate = DateTransUtil.getDate(calendar.getTimeInMillis());
                        //后续判断如果不是同一天才会更新日期
                        if(mTvDate.getText().toString().equals(currentDate)){
                            // Returning here also skips checkDateState and onSelected.
                            return;
                        }

                        mTvDate.setText(currentDate);
                        checkDateState(calendar);
                        if(mOnDialogSelectedListener != null){
                            mOnDialogSelectedListener.onSelected(currentDate, year, monthOfYear + 1, dayOfMonth);
                        }
                    }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
            // Bounds are read on each open, so later setMinDate or setMaxDate calls still reach
            // the picker.
            if(!TextUtils.isEmpty(mMinDate)){
                picker.getDatePicker().setMinDate(DateTransUtil.getMillis(mMinDate));
            }
            if(!TextUtils.isEmpty(mMaxDate)){
                picker.getDatePicker().setMaxDate(DateTransUtil.getMillis(mMaxDate));
            }
            picker.show();
        });

        // Steps back one day from the parsed text, then re-reads year, month and day from the
        // formatted result, so the listener gets what is displayed.
        mPreDateView.setOnClickListener(v-> {
            long current = DateTransUtil.getMillis(mTvDate.getText().toString());
            String preDayDate = DateTransUtil.getPreDayDate(current);
            mTvDate.setText(preDayDate);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(DateTransUtil.getMillis(preDayDate));
            checkDateState(now);
            if(mOnDialogSelectedListener != null){
                mOnDialogSelectedListener.onSelected(preDayDate, now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            }
        });

        mNextDateView.setOnClickListener(v ->{
            long current = DateTransUtil.getMillis(mTvDate.getText().toString());
            String nextDayDate = DateTransUtil.getNextDayDate(current);
            mTvDate.setText(nextDayDate);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(DateTransUtil.getMillis(nextDayDate));
            checkDateState(now);
            if(mOnDialogSelectedListener != null){
                mOnDialogSelectedListener.onSelected(nextDayDate, now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            }
        });
    }

    public String getCurrentDate() {
        return mTvDate.getText().toString();
    }

    /**
     * Changes only the text; unlike setCurrentDate, it neither clamps to the max nor updates the
     * arrows.
     */
    public void refreshDate(String date){
         mTvDate.setText(date);
    }

    /**
     * The text must be parseable by DateTransUtil.getMillis, since checkDateState reads it back.
     */
    public void setCurrentDate(String date) {
        mTvDate.setText(date);
        checkDateState();
    }

    /**
     * The null check covers layouts where findViewById found no remark view.
     */
    public void setDateRemark(String remark){
        if(mTvDateRemark != null){
            if(!TextUtils.isEmpty(remark)){
                mTvDateRemark.setVisibility(VISIBLE);
                mTvDateRemark.setText(remark);
            }else{
                mTvDateRemark.setVisibility(GONE);
            }
        }
    }

    /**
     * A max earlier than the shown date moves the shown date to the max without calling the
     * listener.
     */
    public void setMaxDate(String date) {
        mMaxDate = date;
        checkDateState();
    }

    /**
     * Only refreshes the arrows; a shown date before the new min stays as it is.
     */
    public void setMinDate(String date) {
        mMinDate = date;
        checkDateState();
    }

    public void setOnDialogSelectedListener(OnDialogSelectedListener listener) {
        mOnDialogSelectedListener = listener;
    }
}
