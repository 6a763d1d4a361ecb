/*
 * Tab item for the button-tab component, built from an inflated layout with a text view and a
 * container. The ITabView methods return this view, no padding, left gravity and a layout mode of
 * 1. Selection is passed to both inner views, and setUpTabText sets the label.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.synerel.vosapp.workbench.R;

public class SimilerDetailTabView extends FrameLayout implements ITabView {

    private TextView tabView;

    public SimilerDetailTabView(@NonNull Context context) {
        this(context,null);
    }

    public SimilerDetailTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated for every creation path.
     */
    public SimilerDetailTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_similer_detail_tab,this,true);
        tabView = view.findViewById(R.id.home_top_text);
        contailer = view.findViewById(R.id.contailer);
    }

    /**
     * Declared without an initializer, so the value set by initView during construction is not
     * reset.
     */
    private View contailer;

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    @Override
    public int getGravityMode() {
        return Gravity.LEFT;
    }

    @Override
    public int getHorizontalLayoutMode() {
        return 1;
    }

    public void setUpTabText(String text){
        tabView.setText(text);
    }

    @Override
    public void setViewStatus(boolean isSelect) {
        tabView.setSelected(isSelect);
        contailer.setSelected(isSelect);
    }
}
