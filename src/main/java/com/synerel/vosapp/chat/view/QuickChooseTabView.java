/*
 * Implements a tab item for the buttontab framework by inflating a text label inside a container
 * and marking both as selected or not to match the tab's checked state. Its layout hints are fixed
 * values: vertical orientation, left gravity and zero padding.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.synerel.vosapp.chat.R;

public class QuickChooseTabView extends FrameLayout implements ITabView {
    private TextView tabView;
    private View contailer;

    public QuickChooseTabView(Context context) {
        // The shorter constructors delegate to the three-argument one, so initView runs whichever
        // constructor the inflater uses.
        this(context,null);
    }

    public QuickChooseTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public QuickChooseTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
       // With attachToRoot set to true the layout is added under this FrameLayout and inflate
       // returns this view, which is why getTabView can return this.
       View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_chose_tab,this,true);
       tabView = rootView.findViewById(R.id.home_top_text);
       contailer = rootView.findViewById(R.id.contailer);
    }

    public void setUpTabText(String tabText) {
        tabView.setText(tabText);
    }

    @Override
    public void setViewStatus(boolean isChecked) {
        tabView.setSelected(isChecked);
        contailer.setSelected(isChecked);
    }

    @Override
    public int getHorizontalLayoutMode() {
        return LinearLayout.VERTICAL;
    }

    @Override
    public int getGravityMode() {
        return Gravity.LEFT;
    }

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public int getPadding() {
        return 0;
    }
}
