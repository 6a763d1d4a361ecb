/*
 * A tab item for the button tab bar that inflates an icon, a label and a count badge into this
 * FrameLayout. It implements ITabView so the tab layout can mark the icon and label selected
 * together. All three constructors end in initView, so the child views exist before
 * setUpImageAndText, setBadgeCount or setViewStatus can run. Those three methods would throw if
 * reached any other way.
 */
package com.synerel.vosapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.synerel.vosapp.R;

public class HomeTabView extends FrameLayout implements ITabView {

    private TextView tv_count;
    private TextView tv_menu;
    private ImageView iv_menu;
    private View fl_count;


    public HomeTabView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the layout's children go under this FrameLayout, and the
        // returned root is this view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu, this, true);
        iv_menu = root.findViewById(R.id.iv_menu);
        tv_menu = root.findViewById(R.id.tv_menu);
        fl_count=root.findViewById(R.id.fl_count);
        tv_count = root.findViewById(R.id.tv_count);
    }

    public void setBadgeCount(String msg){
        // Null or empty text hides the whole badge container. Any other string, such as "5", shows
        // the container with that text.
        if (TextUtils.isEmpty(msg)){
            fl_count.setVisibility(GONE);
        }else{
            fl_count.setVisibility(VISIBLE);
            tv_count.setText(msg);
        }
    }

    /**
     * Expects a drawable resource id, since it goes straight to setImageResource.
     */
    public void setUpImageAndText(int imgResId, String text) {
        iv_menu.setImageResource(imgResId);
        tv_menu.setText(text);
    }

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public void setViewStatus(boolean isSelected) {
        // Only the selected flag is set on the icon and the label. Any selected-state drawable or
        // color list they use then changes how they look.
        iv_menu.setSelected(isSelected);
        tv_menu.setSelected(isSelected);
    }

    @Override
    public int getHorizontalLayoutMode() {
        return 0;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    @Override
    public int getGravityMode() {
        return 3;
    }

}
