/*
 * Builds section title TextViews with bold 13sp text in the shared title color, 12dp top and 6dp
 * bottom padding and no side padding.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

/**
 * 标题View工厂
 */
 abstract class TitleViewFactory {

     /**
      * Holds a color resource id, resolved for each context through ContextCompat when a view is
      * made.
      */
     static final int titleColor = com.synerel.vosapp.workbench.R.color._222222;

    static TextView createTitleView(Context context, String title) {
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextColor(ContextCompat.getColor(context, TitleViewFactory.titleColor));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setPadding(0, SDKUtils.dip2px(12), 0, SDKUtils.dip2px(6));
        return tv;
    }
}
