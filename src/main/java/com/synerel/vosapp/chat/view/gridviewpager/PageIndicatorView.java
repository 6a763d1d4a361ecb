/*
 * Draws a centered horizontal row of round dots, one per page, for GridViewPager. initIndicator
 * rebuilds the dots and marks the first one as selected, and setSelectedPage recolors them so only
 * the given position is highlighted. Dot size and margin are given in dp and converted to pixels
 * once, when the view is created.
 */
package com.synerel.vosapp.chat.view.gridviewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.ui.utils.SelectorUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {

    private Context mContext = null;

    /**
     * Holds dp until init converts it to pixels; 6 dp at density 3 becomes 18 px.
     */
    private int dotSize = 6;

    private int margins = 5;

    private List<View> indicatorViews = null;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);
        dotSize = SDKUtils.dip2px(context, dotSize);
        margins = SDKUtils.dip2px(context, margins);
    }

    /**
     * Builds a new drawable on every call, so each dot gets its own background instance.
     */
    Drawable getNormalDrawable() {
        return SelectorUtils.DrawableBuilder.withGradientDrawable()
                .setColor(ContextCompat.getColor(mContext, R.color.c_EDEDED))
                .setShape(GradientDrawable.OVAL)
                .setCornerRadius(100).build();
    }

    Drawable getSelectedDrawable() {
        return SelectorUtils.DrawableBuilder.withGradientDrawable()
                .setColor(ContextCompat.getColor(mContext, R.color._999999))
                .setShape(GradientDrawable.OVAL)
                .setCornerRadius(100).build();
    }

    public void initIndicator(int count) {
        // A repeat call removes the old dots before adding new ones, and a count of 0 leaves an
        // empty row.
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<>();
        } else {
            indicatorViews.clear();
            this.removeAllViews();
        }

        // One square LayoutParams of dotSize, with equal margins on all sides, is shared by every
        // dot.
        LinearLayout.LayoutParams lpv = new LayoutParams(dotSize, dotSize);
        lpv.setMargins(margins, margins, margins, margins);
        for (int i = 0; i < count; i++) {
            View indicatorView = new View(mContext);
            indicatorView.setBackground(getNormalDrawable());
            this.addView(indicatorView, lpv);
            indicatorViews.add(indicatorView);
        }
        if (indicatorViews.size() > 0) {
            indicatorViews.get(0).setBackground(getSelectedDrawable());
        }
    }

    public void setSelectedPage(int position) {
        // Requires an earlier initIndicator call. A position outside the range leaves every dot in
        // the normal color.
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == position) {
                indicatorViews.get(i).setBackground(getSelectedDrawable());
            } else {
                indicatorViews.get(i).setBackground(getNormalDrawable());
            }
        }
    }


}
