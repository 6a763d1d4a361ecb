/*
 * Horizontal strip of weekday labels, inflated from cv_week_bar directly into this LinearLayout.
 * The color and size setters loop over the direct children and cast each one to TextView. Any
 * non-TextView child in that layout would therefore make them throw ClassCastException.
 */
package com.synerel.vosapp.marketing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerel.vosapp.marketing.R;

public class WeekViewBar extends LinearLayout {


    public WeekViewBar(@NonNull Context context) {
        this(context, null);
    }

    public WeekViewBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekViewBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setUpView();
    }


    /**
     * 初始化
     */
    private void setUpView() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Passing this as the parent attaches the inflated views as direct children. The setters
        // below rely on that.
        LayoutInflater.from(getContext()).inflate(R.layout.cv_week_bar, this);
    }


    /**
     * 设置所有子项的文字颜色
     *
     * @param color 文字颜色
     */
    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView childAt = (TextView) getChildAt(i);
            childAt.setTextColor(color);
        }
    }


    /**
     * textSize is taken as raw pixels (COMPLEX_UNIT_PX), not sp, so callers must convert it first.
     */
    public void setTextSize(int textSize) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView childAt = (TextView) getChildAt(i);
            childAt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }


}
