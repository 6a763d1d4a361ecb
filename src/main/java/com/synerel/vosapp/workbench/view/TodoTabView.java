/*
 * Tab item for the button-tab component, built from an inflated layout with a text view and an
 * indicator view. The ITabView methods return this view, 8 dp of padding in pixels, left gravity
 * and a layout mode of 1. setViewStatus passes the selected state to the text and the indicator
 * together, and setUpTabText sets the label.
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
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

public class TodoTabView extends FrameLayout implements ITabView {

    private TextView tabView;

    public TodoTabView(@NonNull Context context) {
        this(context,null);
    }

    public TodoTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs for every creation path.
     */
    public TodoTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Attaches the inflated layout to this FrameLayout, so the found views live inside this
        // tab.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_todo_edit_tab,this,true);
        tabView = (TextView) view.findViewById(R.id.home_top_text);
        indictor = view.findViewById(R.id.view_indictor);
    }

    /**
     * Has no initializer, so the value assigned in initView during construction remains.
     */
    private View indictor;

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public int getPadding() {
        return SDKUtils.dip2px(8);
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
        indictor.setSelected(isSelect);
    }
}
