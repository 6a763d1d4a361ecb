/*
 * Draws days and handles taps for a row or grid whose range selection lives in a shared
 * CalendarViewDelegate, not in the view, so several views show one range. setup must run before
 * drawing or tapping: it copies the delegate's colours into the paints and fixes the cell height
 * and text baseline, while mItemWidth is set by the subclass when it draws. Each day goes through
 * drawDay, which has the subclass paint the selection shape, telling it whether the cell opens or
 * closes a run of selected days, and then the text. A tap updates the delegate and then redraws
 * every day view under the root.
 */
package com.ralvevo.jalsalia.commons.ui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the range month and week views: the paints, the cell size, the days shown and
 * the range selection kept in the delegate. A tap chooses the range start, then the end; a tap
 * before the start restarts the range. onCalederSelect lets a subclass adjust the ends after.
 */
public abstract class BaseCalendarItemView extends View {
    /**
     * Null until setup; while it is null, selection checks return false and taps do nothing.
     */
    protected CalendarViewDelegate mDelegate;
    /**
     * The days in cell order; index i is the i-th cell, and the neighbour checks below rely on
     * that.
     */
    protected List<Calendar> mItems = new ArrayList<>();

    /**
     * Zero until a subclass's onDraw runs, so a tap before the first draw gets a zero tap slop and
     * selects no day.
     */
    protected int mItemWidth;
    protected int mItemHeight;
    /**
     * Vertical offset of the text baseline from the cell top, shared by every cell because all
     * cells have one height.
     */
    protected float mTextBaseLine;

    protected final Paint mCurMonthTextPaint = new Paint();
    protected final Paint mOtherMonthTextPaint = new Paint();
    protected final Paint mSchemeTextPaint = new Paint();
    protected final Paint mSelectTextPaint = new Paint();
    protected final Paint mCurDayTextPaint = new Paint();
    protected final Paint mSelectedPaint = new Paint();
    protected final Paint mSchemePaint = new Paint();

    private float mDownX;
    private float mDownY;

    /**
     * The text paints share centre alignment and a 16dp size; their colours are only set in setup.
     */
    BaseCalendarItemView(Context context) {
        super(context);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(SDKUtils.dip2px(context, 16));
        }
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
        mCurMonthTextPaint.setColor(delegate.mCurMonthTextColor);
        mOtherMonthTextPaint.setColor(delegate.mOtherMonthTextColor);
        mSchemeTextPaint.setColor(delegate.mCurMonthTextColor);
        mSelectTextPaint.setColor(delegate.mSelectedTextColor);
        mCurDayTextPaint.setColor(delegate.mCurDayTextColor);
        mSelectedPaint.setColor(delegate.mSelectedThemeColor);
        mSchemePaint.setColor(delegate.mSchemeColor);
        // A delegate height of 0 or less falls back to 56dp.
        mItemHeight = delegate.mCalendarItemHeight > 0 ? delegate.mCalendarItemHeight : SDKUtils.dip2px(getContext(), 56);
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean from the cell centre
        // centres the glyphs; e.g. ascent -30 and descent 8 in a 100px cell give 50 + 11 = 61.
        mTextBaseLine = mItemHeight / 2f - (m.ascent + m.descent) / 2f;
    }

    /** Subclasses may adjust the range ends after a day was chosen. */
    protected void onCalederSelect(Calendar calendar, CalendarViewDelegate delegate) {
    }

    /** Called before drawing, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** True refuses the day. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    protected boolean isInRange(Calendar calendar) {
        return mDelegate != null && mDelegate.isInRange(calendar);
    }

    protected boolean isCalendarSelected(Calendar calendar) {
        // With no start nothing is selected; with a start but no end, only the start day; with
        // both, every day from start to end inclusive in date order.
        if (mDelegate == null || mDelegate.mSelectedStartRangeCalendar == null) {
            return false;
        }
        if (mDelegate.mSelectedEndRangeCalendar == null) {
            return calendar.equals(mDelegate.mSelectedStartRangeCalendar);
        }
        return calendar.compareTo(mDelegate.mSelectedStartRangeCalendar) >= 0
                && calendar.compareTo(mDelegate.mSelectedEndRangeCalendar) <= 0;
    }

    protected int getSelectedIndex(Calendar calendar) {
        return mItems.indexOf(calendar);
    }

    /** Whether the day before the one at calendarIndex is selected too. */
    protected boolean isSelectPreCalendar(Calendar calendar, int calendarIndex) {
        // The first cell, or a day not found (index -1), has no earlier neighbour in mItems, so
        // the previous calendar day is built and checked; that lets a run continue across views.
        if (calendarIndex <= 0) {
            return isCalendarSelected(shift(calendar, -1));
        }
        return isCalendarSelected(mItems.get(calendarIndex - 1));
    }

    /** Whether the day after the one at calendarIndex is selected too. */
    protected boolean isSelectNextCalendar(Calendar calendar, int calendarIndex) {
        // A day not found or the last cell falls back to the next calendar day.
        if (calendarIndex < 0 || calendarIndex >= mItems.size() - 1) {
            return isCalendarSelected(shift(calendar, 1));
        }
        return isCalendarSelected(mItems.get(calendarIndex + 1));
    }

    /**
     * Goes through java.util.Calendar so month and year ends roll over; e.g. 2024-02-29 shifted by
     * 1 gives 2024-03-01.
     */
    private static Calendar shift(Calendar calendar, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return CalendarUtil.newCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** Draws one day at cell (x, y). */
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, int index) {
        // Only current-month days get the selection shape and selected text; fill days of other
        // months are drawn unselected.
        boolean selected = isCalendarSelected(calendar) && calendar.isCurrentMonth();
        if (selected) {
            // A cell starts a run when the day before is not selected, and ends one when the day
            // after is not; a start chosen alone has both true.
            boolean isStart = !isSelectPreCalendar(calendar, index);
            boolean isEnd = !isSelectNextCalendar(calendar, index);
            drawSelected(canvas, calendar, x, y, isStart, isEnd);
        }
        drawText(canvas, calendar, x, y, selected);
    }

    abstract void drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isStart, boolean isEnd);

    abstract void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    /** The day under the point, or null. */
    abstract Calendar getCalendarAt(float x, float y);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is a down then an up within a third of a cell each way, e.g. under 20px with 60px
        // cells; returning true on down is needed to receive the up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mItemWidth / 3f && Math.abs(event.getY() - mDownY) < mItemHeight / 3f) {
                    Calendar calendar = getCalendarAt(event.getX(), event.getY());
                    // Taps on fill days of other months are ignored.
                    if (calendar != null && calendar.isCurrentMonth()) {
                        onDayClick(calendar);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onDayClick(Calendar calendar) {
        if (mDelegate == null) {
            return;
        }
        CalendarView.OnCalendarRangeSelectListener listener = mDelegate.mCalendarRangeSelectListener;
        // A day outside the delegate's min-max range, or one the subclass refuses, only notifies
        // the listener and changes nothing.
        if (!isInRange(calendar) || onCalendarIntercept(calendar)) {
            if (listener != null) {
                listener.onCalendarSelectOutOfRange(calendar);
            }
            return;
        }
        Calendar start = mDelegate.mSelectedStartRangeCalendar;
        boolean isEnd;
        // A new start is taken when there is none, when a full range already exists, or when the
        // tap is before the start; otherwise the tap becomes the end, so tapping the start again
        // gives a one-day range.
        if (start == null || mDelegate.mSelectedEndRangeCalendar != null || calendar.compareTo(start) < 0) {
            mDelegate.mSelectedStartRangeCalendar = calendar;
            mDelegate.mSelectedEndRangeCalendar = null;
            isEnd = false;
        } else {
            mDelegate.mSelectedEndRangeCalendar = calendar;
            isEnd = true;
        }
        // Runs before the listener, so the listener sees any ends the hook moved.
        onCalederSelect(calendar, mDelegate);
        if (listener != null) {
            // Also reports true when the hook set an end while a start was being chosen.
            listener.onCalendarRangeSelect(calendar, isEnd || mDelegate.mSelectedEndRangeCalendar != null);
        }
        invalidateCalendarViews();
    }

    /** Redraws every day view that shares this delegate, so ranges across months update. */
    private void invalidateCalendarViews() {
        // The range can span views of several months, so all day views in the hierarchy are
        // redrawn, not only this one.
        View root = getRootView();
        if (root != null) {
            invalidateAll(root);
        } else {
            invalidate();
        }
    }

    private static void invalidateAll(View view) {
        // A day view is invalidated without searching inside it; only view groups are searched
        // further.
        if (view instanceof BaseCalendarItemView) {
            view.invalidate();
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                invalidateAll(group.getChildAt(i));
            }
        }
    }
}
