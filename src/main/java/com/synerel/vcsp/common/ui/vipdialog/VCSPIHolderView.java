/*
 * Contract that dialog views implement to supply header, content and footer views, a builder, and
 * lifecycle callbacks.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.view.View;

/**
 * 弹层视图抽象，定义基本视图格式，方便扩展或统一修改样式
 * dialog窗口需要实现接口实现具体画面元素，不直接使用Dialog提供的函数
 */
public interface VCSPIHolderView {
	
	/**
	 * 生成Builder实例
	 */
    VCSPVipDialog.Builder getBuilder();
    /**
     * VCSPCustomHolderView leaves these three views, onDialogShow and onDialogDismiss
     * unimplemented, so its concrete subclasses must provide them.
     */
    View getContentView();
    View getHeaderView();
    View getFooterView();
    
    /**
     * 返回弹层视图实例
     */
    VCSPCustomHolderView getHolderView();
    
    
    void onDialogShow();
    
    /**
     * Dialog显示函数，请使用
     */
    void onDialogShown();
    
    /**
     * Dialog返回函数，请使用
     */
    void onDialogBackPressed();
    
    /**
     * Dialog消除函数，请使用
     */
    void onDialogDismiss();
    
    /**
     * Dialog显示失败函数，请使用
     */
    void onDialogShowFail();
    
    /**
     * Dialog延迟消除函数，请使用
     */
    void onDialogAutoDismiss();
}
