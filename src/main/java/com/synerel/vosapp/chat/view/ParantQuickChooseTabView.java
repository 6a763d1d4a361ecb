/*
 * A selectable tab that inflates a text label inside a container and reports fixed layout settings
 * through ITabView. Text is set with setUpTabText, and setViewStatus marks the label and the
 * container selected or unselected together.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.synerel.vosapp.chat.R;

public class ParantQuickChooseTabView extends FrameLayout implements
        ITabView {

    private TextView tabView;
    private View contailer;

    public ParantQuickChooseTabView(Context context) {
        this(context, null);
    }

    public ParantQuickChooseTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParantQuickChooseTabView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with attachToRoot true returns this frame, so the lookups below search its newly
     * added children.
     */
    private void initView() {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_parent_quick_chose_tab , this, true);
        tabView = (TextView) v.findViewById(R.id.home_top_text);
        contailer = v.findViewById(R.id.contailer);
    }

    /**
     * Returns the frame itself, so callers get the label and container as one view.
     */
    @Override
    public View getTabView() {
        return this;
    }

    public void setUpTabText(String text) {
        tabView.setText(text);
    }


    @Override
    public void setViewStatus(boolean selected) {
        tabView.setSelected(selected);
        contailer.setSelected(selected);
    }

    /**
     * These three values are constants, the same for every instance whatever its text or selection
     * state.
     */
    @Override
    public int getHorizontalLayoutMode() {
        return 1;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    @Override
    public int getGravityMode() {
        return 4;
    }
}
