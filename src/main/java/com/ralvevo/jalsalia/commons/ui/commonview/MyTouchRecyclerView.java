/*
 * A RecyclerView that waits to intercept a child's touch until the finger passes the touch slop
 * along an axis the layout manager can scroll. Until then, children keep gestures along the other
 * axis. It tracks one pointer id and its start point across multi-touch events and keeps its slop
 * in step with setScrollingTouchSlop. It also reports a click when a touch is released within 100
 * ms.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyTouchRecyclerView extends RecyclerView {

    private long mDownTime;
    private final static long IntervalTime = 100;
    /**
     * Pixel threshold for interception; starts at the scaled default slop.
     */
    private int mTouchSlop;
    /**
     * Id of the pointer whose movement decides interception; -1 until the first ACTION_DOWN.
     */
    private int mScrollPointerId = -1;
    private static final int INVALID_POINTER = -1;
    private int mInitialTouchX;
    private int mInitialTouchY;
    private View.OnClickListener mOnClickListener;

    public MyTouchRecyclerView(Context context) {
        this(context, null);
    }

    public MyTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 按下时记录起点；非拖动状态下移动时，只有可滚动方向上的距离超过touchSlop才交给父类判断是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so the pointer-down and pointer-up actions match
        // their cases. actionIndex is the finger that changed.
        final int action = MotionEventCompat.getActionMasked(event);
        final int actionIndex = MotionEventCompat.getActionIndex(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = MotionEventCompat.getPointerId(event, 0);
                // Adding 0.5 before the int cast rounds to the nearest pixel: 10.6 becomes 11 and
                // 10.4 becomes 10.
                mInitialTouchX = (int) (event.getX() + 0.5f);
                mInitialTouchY = (int) (event.getY() + 0.5f);
                return super.onInterceptTouchEvent(event);

            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest finger becomes the tracked one and its position the start point.
                mScrollPointerId = MotionEventCompat.getPointerId(event, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(event, actionIndex) + 0.5f);
                mInitialTouchY = (int) (MotionEventCompat.getY(event, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(event);

            // When the tracked finger lifts, another finger becomes the tracked pointer, and its
            // position becomes the new start point.
            case MotionEvent.ACTION_POINTER_UP:
                if (MotionEventCompat.getPointerId(event, actionIndex) == mScrollPointerId) {
                    // The replacement takes index 1 if index 0 lifted, otherwise index 0.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = MotionEventCompat.getPointerId(event, newIndex);
                    mInitialTouchX = (int) (MotionEventCompat.getX(event, newIndex) + 0.5f);
                    mInitialTouchY = (int) (MotionEventCompat.getY(event, newIndex) + 0.5f);
                }
                return super.onInterceptTouchEvent(event);

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(event, mScrollPointerId);
                // The tracked pointer is absent from this event, so interception is refused.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(event, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(event, index) + 0.5f);
                // While dragging, this check is skipped and control falls out of the block into
                // default, leaving RecyclerView to continue the drag.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    // A layout manager must be set before any move reaches here.
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // An axis qualifies when it is scrollable, its distance exceeds the slop, and
                    // either it dominates or the other axis is scrollable. With slop 8 on a
                    // vertical-only list, dx 30 and dy 5 gives false, so the child keeps the
                    // swipe; dx 5 and dy 20 gives true.
                    boolean shouldIntercept =
                            (canScrollHorizontally && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically))
                                    ||
                                    (canScrollVertically && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally));

                    if (shouldIntercept) {
                        return super.onInterceptTouchEvent(event);
                    } else {
                        return false;
                    }
                }
            }
            default:
                return super.onInterceptTouchEvent(event);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownTime = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                //判断按下与弹起时间，小于这个时间，就认为是点击事件。
                boolean flag = SystemClock.uptimeMillis() - mDownTime < IntervalTime;
                // getAction is unmasked here, so secondary-pointer events match neither case.
                if (flag) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(MyTouchRecyclerView.this);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // Copies RecyclerView's chosen slop so interception uses the same threshold; any other
        // constant leaves mTouchSlop unchanged.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Stored for onTouchEvent and also passed up.
        mOnClickListener = l;
        super.setOnClickListener(l);
    }
}
