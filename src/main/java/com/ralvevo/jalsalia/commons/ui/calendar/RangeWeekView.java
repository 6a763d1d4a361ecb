/*
 * Single-row form of the range view: its height is one cell and the day at index i is drawn at x =
 * i * cell width. It draws nothing while mItems is empty, so the days must first be put in mItems,
 * e.g. the seven from CalendarUtil.initCalendarForWeekView. Unlike the month view it draws every
 * day, and fill days of other months are drawn unselected.
 */
package com.ralvevo.jalsalia.commons.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One week row with range selection. Subclasses draw the selected cells, the scheme marks and
 * the day text; x is the cell's left edge.
 */
public abstract class RangeWeekView extends BaseCalendarItemView {

    public RangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        // The cell width comes from the view width at each draw, e.g. 1080 / 7 = 154.
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            drawDay(canvas, mItems.get(i), i * mItemWidth, 0, i);
        }
    }

    @Override
    void drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isStart, boolean isEnd) {
        // y is always 0 in a single row, so it is not passed on.
        onDrawSelected(canvas, calendar, x, false, isStart, isEnd);
    }

    @Override
    void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        onDrawText(canvas, calendar, x, false, isSelected);
    }

    @Override
    Calendar getCalendarAt(float x, float y) {
        if (mItemWidth == 0) {
            return null;
        }
        // Only x matters, since the whole height is one row.
        int index = (int) (x / mItemWidth);
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isStart, boolean isEnd);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
