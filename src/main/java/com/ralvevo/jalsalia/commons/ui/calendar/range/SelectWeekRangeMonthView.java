/*
 * Turns a picked day into the seven-day week built around it, clamped to the calendar's minimum
 * and maximum dates, and draws month cells the same way as CustomRangeMonthView. onCalederSelect
 * writes both ends of that week straight into the delegate's range fields. The drawing hooks then
 * paint the band, the rounded selection block, the scheme ring and the day number from the
 * inherited cell metrics. onPreviewHook sets the ring radius and stroke style, and mItemSize is
 * filled on the first selected draw.
 */
package com.ralvevo.jalsalia.commons.ui.calendar.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarUtil;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarViewDelegate;
import com.ralvevo.jalsalia.commons.ui.calendar.RangeMonthView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.List;

/**
 * 在范围选择的基础上，改为选择周
 */
public class SelectWeekRangeMonthView extends RangeMonthView {

    /**
     * Fill paint for the band behind selected days.
     */
    private final Paint mSelectedRectPaint = new Paint();

    /**
     * Bold, centred paint for selected days with selected neighbours on both sides.
     */
    private final Paint mRangeSelectTextPaint = new Paint();

    /**
     * Scheme ring radius, 0 until onPreviewHook.
     */
    private int mRadius;

    /**
     * Half the side of the selection block; 0 means not computed yet.
     */
    private int mItemSize;

    // corner radius in px (16dp)
    private final int mDrawRadius;

    public SelectWeekRangeMonthView(Context context) {

        super(context);

        mSelectedRectPaint.setStyle(Paint.Style.FILL);
        mSelectedRectPaint.setAntiAlias(true);
        mSelectedRectPaint.setColor(ColorUtils.getColor(R.color.c_EDEEFF));

        mDrawRadius = SDKUtils.dip2px(16.0F);

        mRangeSelectTextPaint.setAntiAlias(true);
        mRangeSelectTextPaint.setStyle(Paint.Style.FILL);
        mRangeSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mRangeSelectTextPaint.setColor(ColorUtils.getColor(R.color._222222));
        mRangeSelectTextPaint.setFakeBoldText(true);
        mRangeSelectTextPaint.setTextSize(SDKUtils.dip2px(16.0F));
    }


    @Override
    protected void onCalederSelect(Calendar calendar, CalendarViewDelegate delegate) {
        java.util.Calendar.getInstance();
        // Builds the week row from the picked year, month and day, using the delegate's week start
        // for both the start lookup and the row.
        List<Calendar> mCurrentWeam = CalendarUtil.initCalendarForWeekView(CalendarUtil.getFirstCalendarStartWithMinCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay(),
                delegate.mWeekStart), delegate, delegate.getWeekStart());

        // Any result other than seven days returns early and leaves the current range untouched.
        if (SDKUtils.isEmpty(mCurrentWeam) || mCurrentWeam.size() != 7) {
            return;
        }

        // The first and last entries are the proposed range ends before clamping.
        Calendar firstDay = mCurrentWeam.get(0);
        Calendar lastDay = mCurrentWeam.get(mCurrentWeam.size() - 1);

        // The limits are joined as the year followed by padded month and day, so they can be
        // compared as strings with Calendar.toString(). The comparison is chronological only while
        // both sides share the same fixed digit layout.
        String maxDay = delegate.getMaxYear() + DateTransUtil.addZero(delegate.getMaxYearMonth()) + DateTransUtil.addZero(delegate.getMaxYearDay());
        String minDay = delegate.getMinYear() + DateTransUtil.addZero(delegate.getMinYearMonth()) + DateTransUtil.addZero(delegate.getMinYearDay());

        // A week starting before the minimum date starts on the minimum instead. The new Calendar
        // carries only year, month and day.
        if (minDay.compareTo(firstDay.toString()) > 0) {
            firstDay = new Calendar();
            firstDay.setYear(delegate.getMinYear());
            firstDay.setMonth(delegate.getMinYearMonth());
            firstDay.setDay(delegate.getMinYearDay());
        }

        // A week running past the maximum date likewise ends on the maximum.
        if (maxDay.compareTo(lastDay.toString()) < 0) {
            lastDay = new Calendar();
            lastDay.setYear(delegate.getMaxYear());
            lastDay.setMonth(delegate.getMaxYearMonth());
            lastDay.setDay(delegate.getMaxYearDay());
        }

        // Both ends are replaced together, overwriting any earlier range held by the delegate.
        delegate.mSelectedStartRangeCalendar = firstDay;
        delegate.mSelectedEndRangeCalendar = lastDay;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Outline ring, because onPreviewHook set the scheme paint to stroke.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isStart, boolean isEnd) {

        // Lazy, and retried while mItemWidth is 0. Example: mItemWidth 80 gives mItemSize 40, so
        // the band and block run from cy - 40 to cy + 40.
        if (mItemSize == 0) {
            mItemSize = mItemWidth / 2;
        }

        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;

        // A one-day range draws only the band. A start cell squares the block's left side, and end
        // and middle cells square its right side.
        if (isStart) {
            ////在开始的位置，有两种情况，一种是同时也是结束位置，一种是在中间
            if (isEnd) {
                //如果同时也是结束位置，那么整体都画背景色矩形，背1
                canvas.drawRect(x, cy - mItemSize, x + mItemWidth, cy + mItemSize, mSelectedRectPaint);
            } else {
                //开始和结束不在同一个位置
                //先拼接背景的矩形，背1
                canvas.drawRect(x, cy - mItemSize, cx, cy + mItemSize, mSelectedRectPaint);
                //画选中色圆角矩形
                canvas.drawRoundRect(new RectF(cx - mItemSize, cy - mItemSize, cx + mItemSize,
                        cy + mItemSize), mDrawRadius, mDrawRadius, mSelectedPaint);
                //再拼接一个右侧是圆角的选中色矩形
                canvas.drawRect(cx - mItemSize, cy - mItemSize,
                        cx - mItemSize + mDrawRadius, cy + mItemSize, mSelectedPaint);
            }
        } else {
            ////在结束的位置或者中间的位置
            if (isEnd) {
                ////如果在结束位置，因为开始位置已经处理了开始和结束在同一点的情况，那么这里只考虑开始和结束不在同一点的情况
                //先拼接背景的矩形，背1
                canvas.drawRect(cx, cy - mItemSize, x + mItemWidth, cy + mItemSize, mSelectedRectPaint);
            }

            ////背景已经画完了，那么开始画选中色背景
            canvas.drawRoundRect(new RectF(cx - mItemSize, cy - mItemSize, cx + mItemSize, cy + mItemSize), mDrawRadius, mDrawRadius, mSelectedPaint);
            //再拼接一个左侧是圆角的矩形
            canvas.drawRect(cx + mItemSize - mDrawRadius, cy - mItemSize, cx + mItemSize, cy + mItemSize, mSelectedPaint);
        }

        // Returns false on every path.
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baselineY = mTextBaseLine + y;
        final int cx = x + mItemWidth / 2;
        final boolean isInRange = isInRange(calendar);
        final boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {

            int selectedIndex = getSelectedIndex(calendar);

            // Inner days of the range use the bold paint; the range's edge days use
            // mSelectTextPaint.
            if (isSelectPreCalendar(calendar, selectedIndex) && isSelectNextCalendar(calendar, selectedIndex)) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mRangeSelectTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
            }

        } else if (hasScheme) {
            // Today always wins. Otherwise only enabled, in-range, current-month days get the
            // scheme paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            // Same rule, with mCurMonthTextPaint for ordinary days.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // Truncates before doubling: a smaller side of 96 gives 19 * 2 = 38.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }
}
