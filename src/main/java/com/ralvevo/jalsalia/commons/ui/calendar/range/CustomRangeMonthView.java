/*
 * Draws each day cell of a range-picking month grid. Selected days get a background band in
 * mSelectedRectPaint and a rounded block in mSelectedPaint, and days with a scheme get a stroked
 * ring. The day number is drawn in a paint chosen from selection, today, month, range and
 * intercept state. onPreviewHook sizes the ring and switches the scheme paint to stroke.
 * onDrawSelected paints the selection shapes from the inherited mItemWidth and mItemHeight, and
 * onDrawText places the number on mTextBaseLine.
 */
package com.ralvevo.jalsalia.commons.ui.calendar.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.CalendarViewDelegate;
import com.ralvevo.jalsalia.commons.ui.calendar.RangeMonthView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class CustomRangeMonthView extends RangeMonthView {
   
    /**
     * Fill paint for the background band behind selected days.
     */
    private final Paint mSelectedRectPaint = new Paint();

    /**
     * Bold paint for a selected day whose neighbours on both sides are selected too; centre
     * alignment lets drawText take the cell centre cx as its x.
     */
    private final Paint mRangeSelectTextPaint = new Paint();

    /**
     * Scheme ring radius; stays 0 until onPreviewHook sets it.
     */
    private int mRadius;

    /**
     * Half the side of the square selection block; 0 means not computed yet.
     */
    private int mItemSize;

    // corner radius in px (16dp)
    private final int mDrawRadius;

    public CustomRangeMonthView(Context context) {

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
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Draws only an outline because onPreviewHook set mSchemePaint to stroke.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    /**
     * No extra work when a day is picked; SelectWeekRangeMonthView uses this hook to widen the
     * pick to a week.
     */
    @Override
    protected void onCalederSelect(Calendar calendar, CalendarViewDelegate delegate) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isStart, boolean isEnd) {

        // Filled lazily from mItemWidth, and retried on later calls while the width is still 0.
        // Example: mItemWidth 100 at x 0 gives mItemSize 50 and cx 50, so the block spans 0 to
        // 100, exactly the cell width, and the band height is 100 whatever mItemHeight is.
        if (mItemSize == 0) {
            mItemSize = mItemWidth / 2;
        }

        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;

        // A one-day range draws only the full-width band. A start cell covers the block's left
        // corners with a plain strip, leaving it round on the right. End and middle cells cover
        // the right corners instead.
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

            // A day that passes both isSelectPreCalendar and isSelectNextCalendar takes the bold
            // range paint; other selected days use mSelectTextPaint.
            if (isSelectPreCalendar(calendar, selectedIndex) && isSelectNextCalendar(calendar, selectedIndex)) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mRangeSelectTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
            }

        } else if (hasScheme) {
            // Today always takes mCurDayTextPaint. Otherwise only a current-month day that is in
            // range and not intercepted gets the scheme paint; every other day falls back to
            // mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            // Same choice as the scheme case, with mCurMonthTextPaint for ordinary in-range days.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // Division runs before multiplication, so the remainder is dropped first: a smaller side
        // of 104 gives 104 / 5 = 20, then 40.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }
}
