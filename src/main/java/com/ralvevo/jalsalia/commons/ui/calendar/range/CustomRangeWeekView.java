/*
 * Draws the day cells of a one-row week strip for range selection: bands and circles in
 * mSelectedPaint for selected days, a stroked ring for scheme days, and the day number. There is
 * no y offset, so every cell is centred at mItemHeight / 2. The mRadius value from onPreviewHook
 * serves as both the circle radius and the band's half-height.
 */
package com.ralvevo.jalsalia.commons.ui.calendar.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralvevo.jalsalia.commons.ui.calendar.Calendar;
import com.ralvevo.jalsalia.commons.ui.calendar.RangeWeekView;

public class CustomRangeWeekView extends RangeWeekView {
    /**
     * Stays 0 until onPreviewHook runs, so rings and selection shapes have no size before then.
     */
    private int mRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isStart, boolean isEnd) {
        final int cx = x + mItemWidth / 2;
        final int cy = mItemHeight / 2;

        // A one-day range draws only a full-width band. The start adds a left half band under a
        // circle, the end a right half band, and middle days draw just the circle.
        if (isStart) {
            if (isEnd) {
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            }
        } else {
            if (isEnd) {
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }

        // Returns false on every path.
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // The baseline needs no row offset because the strip has a single row.
        final float baselineY = mTextBaseLine;
        final int cx = x + mItemWidth / 2;
        final boolean isInRange = isInRange(calendar);
        final boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            // Every selected day uses mSelectTextPaint; there is no separate bold paint for days
            // inside the range.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // Same integer math as the month view: a smaller side of 100 gives 100 / 5 * 2 = 40.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }
}
