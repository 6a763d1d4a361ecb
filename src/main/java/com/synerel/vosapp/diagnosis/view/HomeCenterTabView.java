/*
 * Builds one tab for a ButtonTabLayout-style bar. It is a FrameLayout that inflates a text label
 * and an indicator view, and it reports its layout settings through ITabView. Selection is shown
 * by toggling the selected state of both child views together.
 */
package com.synerel.vosapp.diagnosis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.R;

public class HomeCenterTabView extends FrameLayout implements ITabView {
    private TextView tabView;
    private View indictor;

    public HomeCenterTabView(@NonNull Context context) {
        this(context,null);
    }

    public HomeCenterTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every constructor chains here, so the layout is inflated once however the view is created.
     */
    public HomeCenterTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Because the layout is attached to this view, the returned view is this FrameLayout
        // itself, and the lookups below search its new children.
        View topTapView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_center_tab, this, true);
        tabView = topTapView.findViewById(R.id.home_top_text);

        indictor = topTapView.findViewById(R.id.view_indictor);
    }

    @Override
    public int getHorizontalLayoutMode() {
        return 1;
    }



    @Override
    public int getPadding() {
        // Converts 8 dp to pixels for the current screen density.
        return SDKUtils.dip2px(8);
    }

    @Override
    public int getGravityMode() {
        return 3;
    }

    public void setUpTabText(String text){
        tabView.setText(text);
    }

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public void setViewStatus(boolean isSelected) {
        tabView.setSelected(isSelected);
        indictor.setSelected(isSelected);
    }
}
