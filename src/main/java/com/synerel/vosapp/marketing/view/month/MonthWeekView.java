/*
 * Draws one row of calendar day numbers in a custom view, one day per column across seven equal
 * columns. Colours, text size, circle radius and row height come from styled XML attributes with
 * fallbacks, and two bold text paints are built from them when the view is constructed.
 * setCalenderData supplies the day list and the reference month, then invalidate leads to onDraw,
 * which passes each day and its index to onDrawText. Today gets a filled circle behind a
 * contrasting number, days of the reference month use one colour, and all other days use a muted
 * paint.
 */
package com.synerel.vosapp.marketing.view.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.marketing.R;

import java.util.Date;
import java.util.List;

public class MonthWeekView extends View {
    private int current_month_text_color;
    private int other_month_text_color;
    private int select_day_text_color;
    private int selected_theme_color;
    private int day_text_size;
    private int selected_circle_radius;
    /**
     * Fixed row height in pixels; it sets the circle's vertical centre and the text baseline.
     */
    private int week_view_height;

    private Paint currentMonth;
    private Paint otherMonth;

    /**
     * Today as an eight-character year, month and day string, fixed when the view is constructed.
     */
    private String mCurrentDate;
    private int mCurrentMonth;//当前月份
    /**
     * Shared vertical baseline for every day number, computed once from the font metrics.
     */
    private float mTodoTextBaseLine;

    private List<Calendar> mItems;

    public MonthWeekView(Context context) {
        this(context, null);
    }

    public MonthWeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initData();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Each attribute falls back to its default when absent from the XML; recycle must run
        // after all reads, since the TypedArray cannot be used afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthWeekView);
        current_month_text_color = typedArray.getColor(R.styleable.MonthWeekView_current_month_text_color, 0xFF333333);
        select_day_text_color = typedArray.getColor(R.styleable.MonthWeekView_select_day_text_color, 0xFFFFFFFF);
        other_month_text_color = typedArray.getColor(R.styleable.MonthWeekView_other_month_text_color, 0xFFD3D6DA);
        selected_theme_color = typedArray.getColor(R.styleable.MonthWeekView_selected_theme_color, 0xFF575CDE);
        day_text_size = typedArray.getDimensionPixelSize(R.styleable.MonthWeekView_day_text_size, SDKUtils.dip2px(16));
        selected_circle_radius = typedArray.getDimensionPixelSize(R.styleable.MonthWeekView_selected_circle_radius, SDKUtils.dip2px(14));
        week_view_height = typedArray.getDimensionPixelSize(R.styleable.MonthWeekView_week_view_height, SDKUtils.dip2px(42));
        typedArray.recycle();
    }

    private void initData() {
        // No colour is set here because onDrawText sets it before each use, switching between the
        // highlight, selected-text and current-month colours.
        currentMonth = new Paint();
        currentMonth.setAntiAlias(true);
        currentMonth.setStyle(Paint.Style.FILL);
        currentMonth.setTextSize(day_text_size);
        currentMonth.setTypeface(Typeface.DEFAULT_BOLD);

        otherMonth = new Paint();
        otherMonth.setAntiAlias(true);
        otherMonth.setStyle(Paint.Style.FILL);
        otherMonth.setColor(other_month_text_color);
        otherMonth.setTextSize(day_text_size);
        otherMonth.setTypeface(Typeface.DEFAULT_BOLD);

        Date date = new Date();
        // Year, month and day joined together and compared in onDrawText with each Calendar's
        // toString, so today is highlighted only when that string has the same form.
        mCurrentDate = CalendarUtil.getDateString("yyyy", date) + CalendarUtil.getDateString("MM", date) + CalendarUtil.getDateString("dd", date);
        Paint.FontMetrics fontMetrics = currentMonth.getFontMetrics();
        // Top is negative, so this centres the text box vertically: with height 120, top -40 and
        // bottom 10, the baseline is (120 - 10 + 40) / 2 = 75.
        mTodoTextBaseLine = (week_view_height - fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制文本
        if (SDKUtils.isEmpty(mItems)) {
            return;
        }

        // Integer division: a width of 1080 gives columns of 154 px and leaves 2 px unused at the
        // right edge; item i occupies column i.
        int columnWidth = getWidth() / 7;
        for (int i = 0; i < mItems.size(); i++) {
            onDrawText(canvas, mItems.get(i), columnWidth, i);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the size the parent offers, whatever its mode.
        setMeasuredDimension(measureWidth(widthMeasureSpec), MeasureSpec.makeMeasureSpec(week_view_height, MeasureSpec.EXACTLY));
    }

    private int measureWidth(int widthMeasureSpec) {
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * 绘制文本
     *
     * @param canvas
     * @param index
     */
    private void onDrawText(Canvas canvas, Calendar calendar, int columnWidth, int index) {
        // For today, the circle is drawn first so the number painted after it sits on top.
        if (mCurrentDate.equals(calendar.toString())) {
            int widthStart = index * columnWidth;
            int centre = columnWidth / 2;
            int circleWidth = widthStart + centre;
            currentMonth.setColor(selected_theme_color);
            // The circle is centred in its column: with columnWidth 154 and index 2, x = 308 + 77
            // = 385.
            canvas.drawCircle(circleWidth, week_view_height / 2, selected_circle_radius, currentMonth);
            String dayText = String.valueOf(calendar.getDay());
            Rect rect = new Rect();
            currentMonth.getTextBounds(dayText, 0, dayText.length(), rect);
            // Horizontal centring comes from the measured glyph bounds: text 40 px wide in a 154
            // px column starts 57 px in.
            int dayStart = (columnWidth - rect.width()) / 2;
            int finalDayStart = widthStart + dayStart;
            currentMonth.setColor(select_day_text_color);
            canvas.drawText(dayText, finalDayStart, mTodoTextBaseLine, currentMonth);
        } else {
            String dayText = String.valueOf(calendar.getDay());
            Rect rect = new Rect();
            // Bounds are measured with currentMonth even for other-month days; both paints share
            // text size and typeface, so the widths agree.
            currentMonth.getTextBounds(dayText, 0, dayText.length(), rect);
            int dayStart = (columnWidth - rect.width()) / 2;
            int finalDayStart = index * columnWidth + dayStart;
            // Any day whose month differs from the reference month takes the muted paint.
            if (mCurrentMonth != calendar.getMonth() || mCurrentMonth < calendar.getMonth()) {
                canvas.drawText(dayText, finalDayStart, mTodoTextBaseLine, otherMonth);
            } else {
                currentMonth.setColor(current_month_text_color);
                canvas.drawText(dayText, finalDayStart, mTodoTextBaseLine, currentMonth);
            }
        }

    }

    /**
     * Keeps the list reference rather than copying it and stores the month that each Calendar's
     * getMonth is compared with; invalidate then schedules a redraw with the new data.
     */
    public void setCalenderData(List<Calendar> items, int currentMonth) {
        mItems = items;
        mCurrentMonth = currentMonth;
        invalidate();
    }

}
