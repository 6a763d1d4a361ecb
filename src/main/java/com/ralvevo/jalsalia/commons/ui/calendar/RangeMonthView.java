/*
 * Lays out one month's days as a seven-column grid of whole weeks. initMonthWithDate builds the
 * days from the delegate's today and week start, and requestLayout lets onMeasure size the view to
 * rows times cell height. onDraw sets the cell width from the view width and draws only the
 * month's own days, so the fill cells stay blank. The package-private drawing hooks forward to the
 * public ones with hasScheme false.
 */
package com.ralvevo.jalsalia.commons.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Month grid with range selection. Subclasses draw the selected cells, the scheme marks and the
 * day text; x and y are the cell's top-left corner.
 */
public abstract class RangeMonthView extends BaseCalendarItemView {
    protected int mLineCount;

    public RangeMonthView(Context context) {
        super(context);
    }

    /**
     * Shows the given month (month is 1..12).
     */
    public void initMonthWithDate(int year, int month) {
        // setup should run first; without a delegate, no day is marked today and the week starts
        // on Sunday.
        mItems = CalendarUtil.initCalendarForMonthView(year, month, mDelegate != null ? mDelegate.getCurrentDay() : null,
                mDelegate != null ? mDelegate.getWeekStart() : CalendarViewDelegate.WEEK_START_WITH_SUN);
        // The grid holds whole weeks; e.g. a 31-day month that starts on a Tuesday, with a Sunday
        // start, gives 2 + 31 + 2 = 35 days, 5 rows.
        mLineCount = mItems.size() / 7;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Before any month is set, one row's height is reserved so the view is not measured at
        // zero height.
        setMeasuredDimension(width, mItemHeight * Math.max(mLineCount, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLineCount == 0) {
            return;
        }
        // Integer division drops the remainder, e.g. 1080 / 7 = 154 leaves 2px unused at the
        // right.
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (!calendar.isCurrentMonth()) {
                continue;
            }
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            drawDay(canvas, calendar, x, y, i);
        }
    }

    @Override
    void drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isStart, boolean isEnd) {
        onDrawSelected(canvas, calendar, x, y, false, isStart, isEnd);
    }

    @Override
    void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        onDrawText(canvas, calendar, x, y, false, isSelected);
    }

    @Override
    Calendar getCalendarAt(float x, float y) {
        if (mItemWidth == 0 || mItemHeight == 0) {
            return null;
        }
        // Row from y, column from x; e.g. with 154x168 cells, (400, 200) is row 1, column 2, index
        // 9.
        int index = (int) (y / mItemHeight) * 7 + (int) (x / mItemWidth);
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    /**
     * Draws a selected cell; returns whether the scheme should be drawn over it.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isStart, boolean isEnd);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
