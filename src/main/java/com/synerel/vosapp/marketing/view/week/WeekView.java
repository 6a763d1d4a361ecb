/*
 * Shows one week as a horizontal strip of seven day cells inflated from a layout, where each cell
 * is a FrameLayout whose first child is a TextView. setUpWeekData binds the first seven Calendar
 * entries to the cells, stores each Calendar as the TextView's tag, styles the cells and attaches
 * click listeners. A click on an unselected day inside the allowed range calls setSelectPosition
 * to restyle the row from those tags, then reports the cell index and its Calendar to the
 * listener. Range checks compare calendar.toString() with minTime and maxTime as strings, so
 * setUpWeekData must run before setSelectPosition.
 */
package com.synerel.vosapp.marketing.view.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;

import app.marketing.TodoCalendarHelper;

import java.util.List;

public class WeekView extends LinearLayout {

    /**
     * Receives the index of the clicked cell, 0 to 6, as dayCode, together with that cell's
     * Calendar.
     */
    public interface OnWeekViewSelectListener {
        void onDaySelected(int dayCode, Calendar calendar);
    }

    private OnWeekViewSelectListener onWeekViewSelectListener;
    // Bounds of the selectable date range
    private String minTime = 2021 + DateTransUtil.addZero(1) + DateTransUtil.addZero(1);
    private String maxTime = TodoCalendarHelper.currentYear + DateTransUtil.addZero(TodoCalendarHelper.currentMonth)
            + DateTransUtil.addZero(TodoCalendarHelper.daysInCurrentMonth);

    public WeekView(@NonNull Context context) {
        this(context, null);
    }

    public WeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so setUpView runs once for every way the view is
     * created.
     */
    public WeekView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    private void setUpView() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with this as the parent adds the layout's children directly to this
        // LinearLayout, which is why getChildAt(0..6) reaches the day cells.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_week_view, this);
    }

    public void setOnWeekViewSelectListener(OnWeekViewSelectListener onWeekViewSelectListener) {
        this.onWeekViewSelectListener = onWeekViewSelectListener;
    }

    /**
     * Index of the cell last styled as selected. It keeps its old value when a position outside 0
     * to 6 is passed.
     */
    public int selectPosition = 0;

    /**
     * Restyles all seven cells from the Calendar tags set in setUpWeekData. Only the cell at
     * position is marked selected, and every other cell is reset.
     */
    public void setSelectPosition(int position){
        for (int i = 0; i < 7; ++i) {
            final FrameLayout frameLayout = (FrameLayout) this.getChildAt(i);
            if (frameLayout == null) {
                continue;
            }
            final TextView dayView = (TextView) frameLayout.getChildAt(0);
            if (dayView == null) {
                continue;
            }
            Calendar calendar = (Calendar) dayView.getTag();
            if (i == position) {
                selectPosition = i;
                dayView.setSelected(true);
                dayView.setTextColor(getResources().getColor(R.color.white));
                // A selected cell that is today gets the normal selected background, and any other
                // selected day gets the gray variant.
                if(calendar!=null && CalendarUtil.isCalenderToday(calendar)) {
                    dayView.setBackgroundResource(R.drawable.week_select_btn_normal);
                }else{
                    dayView.setBackgroundResource(R.drawable.week_select_btn_normal_gray);
                }
            } else {
                dayView.setSelected(false);
                // Unselected days inside the range get dark text and days outside it get light
                // text, but every unselected cell gets the same background.
                if(calendar.toString().compareTo(minTime)>=0 && calendar.toString().compareTo(maxTime)<=0){
                    dayView.setTextColor(getResources().getColor(R.color._222222));
                }else{
                    dayView.setTextColor(getResources().getColor(R.color._e1e1e1));
                }
                dayView.setBackgroundResource(R.drawable.month_ui_round_btn_disable);
            }
        }
    }

    /**
     * Does nothing for a null, empty or shorter-than-seven list. Entries beyond the seventh are
     * ignored.
     */
    public void setUpWeekData(List<Calendar> data, int selectDayPosition) {
        if (SDKUtils.isEmpty(data) || data.size() < 7) {
            return;
        }
        for (int i = 0; i < 7; ++i) {
            final Calendar calendar = data.get(i);
            final FrameLayout frameLayout = (FrameLayout) this.getChildAt(i);
            if (frameLayout == null) {
                continue;
            }
            final TextView dayView = (TextView) frameLayout.getChildAt(0);
            if (dayView != null) {
                dayView.setText(calendar.getDay() + "");
                // The tag is what setSelectPosition later reads back to decide each cell's style.
                dayView.setTag(calendar);
                if (i == selectDayPosition) {
                    selectPosition = i;
                    dayView.setSelected(true);
                    dayView.setTextColor(getResources().getColor(R.color.white));
                    if(CalendarUtil.isCalenderToday(calendar)) {
                        dayView.setBackgroundResource(R.drawable.week_select_btn_normal);
                    }else{
                        dayView.setBackgroundResource(R.drawable.week_select_btn_normal_gray);
                    }
                } else {
                    dayView.setSelected(false);
                    if(calendar.toString().compareTo(minTime)>=0 && calendar.toString().compareTo(maxTime)<=0){
                        dayView.setTextColor(getResources().getColor(R.color._222222));
                    }else{
                        dayView.setTextColor(getResources().getColor(R.color._e1e1e1));
                    }
                    dayView.setBackgroundResource(R.drawable.month_ui_round_btn_disable);
                }
            }
            // Copies the loop index into a final local so the anonymous listener captures this
            // cell's index and not the loop counter.
            final int position = i;
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping cell 3 whose date is in range and not selected calls
                    // setSelectPosition(3), then onDaySelected(3, calendar). Out-of-range days and
                    // the already selected day return early, so the listener never fires for them.
                    if(calendar.toString().compareTo(minTime)<0 || calendar.toString().compareTo(maxTime)>0){
                        return;
                    }
                    if (dayView.isSelected()) {
                        return;
                    }
                    setSelectPosition(position);
                    if (onWeekViewSelectListener != null) {
                        onWeekViewSelectListener.onDaySelected(position, calendar);
                    }
                }
            });
        }
    }
}
