package com.ralvevo.jalsalia.commons.ui.commonview.buttontab;

import android.view.View;

/**
 * @ClassName ITabView
 */
public interface ITabView {

    /**
     * Items 都会被平分宽度
     */
    int DIVIDER_EQUAL = 0;


    /**
     * Items 不会被平分
     */
    int WRAP_CONTENT = 1;

    /**
     * 左对齐
     */
    int LEFT = 3;


    /**
     * 居中对齐
     */
    int CENTER = 4;


    /**
     * 调用此方法切换tab 页面
     * @param mode
     */
    void setViewStatus(boolean mode);


    /**
     * 设置按钮的 width mode
     */
    int getHorizontalLayoutMode();

    /**
     * {@link #getHorizontalLayoutMode()} 为 {@link #WRAP_CONTENT} 的时候需要指定间隔宽度
     */
    int getPadding();


    /**
     * 设置 按钮的显示方式
     */
    int getGravityMode();


    /**
     * tab 的view
     */
    View getTabView();
}
