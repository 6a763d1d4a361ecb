/*
 * Serves as its own tab view by inflating a single text label whose selected state shows the
 * selection, and reports wrap-content width, zero padding and centered gravity.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.buttontab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.R;

/**
 * @ClassName ButtonTabView
 * @描述 公共按钮
 */
public class ButtonTabView extends FrameLayout implements ITabView {
    private TextView tabView;

    public ButtonTabView(@NonNull Context context) {
        this(context, null);
    }

    public ButtonTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // If the layout lacks a view with id home_top_text, tabView is null and the setters below
        // throw.
        tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_button_tab, this, true).findViewById(R.id.home_top_text);
    }

    public void setUpTabText(String txt) {
        tabView.setText(txt);
    }

    @Override
    public void setViewStatus(boolean isSelect) {
        // Only the inner label gets the selected flag, not this frame, so selected-state styling
        // must sit on the label.
        tabView.setSelected(isSelect);
    }

    @Override
    public int getHorizontalLayoutMode() {
        return ITabView.WRAP_CONTENT;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    @Override
    public int getGravityMode() {
        return ITabView.CENTER;
    }

    @Override
    public View getTabView() {
        // Returning this means the host layout adds the whole frame and sets its click listener on
        // it.
        return this;
    }
}
