/*
 * Pull-to-refresh layout that supplies a VipPtrHeader as its header view; the one- and
 * two-argument constructors chain down to the three-argument one with null attributes and style 0.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VipPtrLayout extends VipPtrLayoutBase {

    public VipPtrLayout(Context context) {
        this(context, null);
    }

    public VipPtrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createHeader() {
        return new VipPtrHeader(getContext());
    }
}
