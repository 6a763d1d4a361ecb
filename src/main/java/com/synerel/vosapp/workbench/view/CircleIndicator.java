/*
 * A horizontal row of circular dots marking the current page of a carousel. setCount rebuilds one
 * oval view per page. setCurrentPosition and refreshAllIndicators recolor those dots in place,
 * using the selected color for one dot and the default color for the rest. setupWithViewPager
 * registers this view as the pager's page listener, so page selections move the highlight. The
 * style setters rebuild only from a linked pager's adapter, so without setupWithViewPager a new
 * radius, distance or color waits until the next setCount.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.synerel.vosapp.workbench.R;

/**
 * 通用的轮播指示器
 * 可通过 setCount 设置显示的点的数量，viewpager 切换时，会自动跟随
 * 可通过 setCurrentPosition 设置当前在第几个点上
 *
 */

public class CircleIndicator extends LinearLayout implements  ViewPager.OnPageChangeListener{
    /**
     * Overwritten in the constructor: with no XML value, radius becomes 5dp in pixels and distance
     * becomes 8dp in pixels, not the literal 5 and 15 here.
     */
    private int radius = 5;//默认5，单位 px
    private int distance = 15;//默认15，单位 px
    /**
     * Both colors keep these defaults unless the XML attributes supply others.
     */
    private int defaultColor = Color.GRAY;//默认色值，底色
    private int selectColor = Color.BLUE;//默认色值，选中高亮
    // 只有一个点时是否隐藏
    private boolean hideWhenSingle = true;
    /**
     * setCount keeps this at or below count minus one, or at 0 when there are no dots.
     */
    private int currentPosition = 0;//当前显示在第几个点上
    private int count = 0;//指示器的点数

    /**
     * Set only by setupWithViewPager, and refreshIndicators does nothing while it is null.
     */
    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initView();
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, for example 5dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
        return (int) (dp * this.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 从 xml 文件中读取属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // attrs can be null when the one-argument constructor is used, and the defaults passed to
        // each getter are then used. The TypedArray must be recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        radius = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_indicatorRadius, dpToPx(5));
        distance = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_indicatorDistance, dpToPx(8));
        defaultColor = typedArray.getColor(R.styleable.CircleIndicator_indicatorColor, defaultColor);
        selectColor = typedArray.getColor(R.styleable.CircleIndicator_indicatorSelectColor, selectColor);
        hideWhenSingle = typedArray.getBoolean(R.styleable.CircleIndicator_hideWhenSingle, true);
        typedArray.recycle();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 根据当前点数，设置点数的显示样式
     */
    private void createIndicators() {
        // Each dot gets its own GradientDrawable, so recoloring one leaves the others alone. The
        // row is count × 2r plus (count − 1) × distance wide, for example 3 dots with r = 5 and
        // distance = 8 give 30 + 16 = 46 px.
        for (int i = 0; i < count; i++) {
            View indicator = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setSize(radius * 2, radius * 2);
            drawable.setColor(defaultColor);
            indicator.setBackground(drawable);//添加圆点
            LayoutParams layoutParams = new LayoutParams(radius * 2, radius * 2);
            // Only dots after the first get a left margin, so spacing appears between dots and not
            // before the first.
            if (i != 0) {
                layoutParams.leftMargin = distance;
            }
            indicator.setLayoutParams(layoutParams);
            addView(indicator);

        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 获取指示器的点数
     */
    public int getIndicatorCount() {
        return count;
    }

    public boolean isHiddenWhenSingle() {
        return hideWhenSingle;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions from the pager go through the same range checks, so an out-of-range page is
        // ignored.
        setCurrentPosition(position);
    }

    /**
     * 设置指示器的点数，并重新生成视图
     * @param count       指示器的点数
     */
    public void setCount(int count) {
        // Clamps the selection to the new count: a position of 4 with a count of 3 becomes 2, and
        // a count of 0 or less becomes 0.
        if (count == 0) {
            currentPosition = 0;
        }
        if (currentPosition >= count) {
            currentPosition = count > 0 ? count - 1 : 0;
        }
        this.count = count;
        // Returning here skips removeAllViews, so old dots remain as hidden children. Their number
        // then differs from count, and setCurrentPosition does nothing until the dots are rebuilt.
        if (hideWhenSingle && count <= 1) {//当点数为 1 或以下时，是否设置隐藏控件
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Every call discards and recreates all dots, so size and spacing changes take effect
        // here.
        removeAllViews();//删除上一次的点
        createIndicators();//重新生成尺寸正确的点
        if (count > 0 && currentPosition < count) {
            refreshAllIndicators();
        }
    }

    /**
     * Applies only when the position is in range and the children match count, and otherwise the
     * stored position stays unchanged.
     */
    public void setCurrentPosition(int currentPosition) {
        if (currentPosition < 0 || currentPosition >= count) {
            return;
        }
        if (count <= 0) {
            return;
        }
        // Guards the hidden case from setCount, where the children were not rebuilt for the new
        // count.
        if (getChildCount() != count) {
            return;
        }
        // Two passes are used: every dot is reset to the default color, then only the chosen one
        // is highlighted.
        for (int index = 0; index < getChildCount(); index++) {
            View indicator = getChildAt(index);
            if (indicator != null && indicator.getBackground() instanceof GradientDrawable) {
                // 将所有点设置为默认色
                ((GradientDrawable) indicator.getBackground()).setColor(defaultColor);
            }
        }
        // 将该位置设置为高亮色
        this.currentPosition = currentPosition;
        View indicator = getChildAt(currentPosition);
        if (indicator != null && indicator.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) indicator.getBackground()).setColor(selectColor);
        }
    }

    /**
     * 设置指示器默认状态色值，底色
     *
     * @param defaultColor 指示器的底色
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        // Applied immediately only when a pager with an adapter is linked, and otherwise the value
        // is kept for the next setCount.
        refreshIndicators();
    }

    /**
     * 设置指示器的点间隔距离
     *
     * @param distance 指示器的间隔距离
     */
    public void setDistance(int distance) {
        this.distance = distance;
        refreshIndicators();
    }

    public void setHideWhenSingle(boolean hideWhenSingle) {
        this.hideWhenSingle = hideWhenSingle;
        // Rerunning setCount reapplies the hide rule and rebuilds or hides the dots to match the
        // new setting.
        setCount(this.count);
    }

    /**
     * 设置指示器的点半径
     *
     * @param radius 指示器半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
        refreshIndicators();
    }

    /**
     * 设置指示器默认状态色值，选中高亮色
     *
     * @param selectColor 指示器选中高亮色
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        refreshIndicators();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // A missing pager or adapter hides the indicator and leaves any previously linked pager in
        // the field.
        if (viewPager == null || viewPager.getAdapter() == null) {
            setVisibility(View.GONE);
            return;
        }
        this.viewPager = viewPager;
        //监听 viewpager 的 OnPageChangeListener，用于当 viewpager 自动滚动时，改变选中点的样式
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // The count is read from the adapter once here, and later adapter changes reach the dots
        // only through setCount or the style setters.
        setCount(viewPager.getAdapter().getCount());
        setCurrentPosition(viewPager.getCurrentItem());
    }

    /**
     * Recolors from the stored position and does nothing while the children are out of step with
     * count.
     */
    private void refreshAllIndicators() {
        if (getChildCount() != count) {
            return;
        }
        for (int index = 0; index < getChildCount(); index++) {
            View indicator = getChildAt(index);
            if (indicator != null && indicator.getBackground() instanceof GradientDrawable) {
                if (index == currentPosition) {
                    ((GradientDrawable) indicator.getBackground()).setColor(selectColor);
                } else {
                    ((GradientDrawable) indicator.getBackground()).setColor(defaultColor);
                }
            }
        }
    }

    /**
     * Rebuilds entirely from the linked pager's page count and current item, so it is a no-op
     * without a pager.
     */
    private void refreshIndicators() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            setCount(viewPager.getAdapter().getCount());
            setCurrentPosition(viewPager.getCurrentItem());
        }
    }

}
