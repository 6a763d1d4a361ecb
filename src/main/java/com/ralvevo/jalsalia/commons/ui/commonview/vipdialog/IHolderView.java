/*
 * Contract between a VipDialog and the object that supplies its header, content and footer views
 * and reacts to its lifecycle; getHolderView gives callers the CustomHolderView base.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.vipdialog;

import android.view.View;

import com.ralvevo.jalsalia.commons.logger.CpProperty;

public interface IHolderView {
    View getContentView();

    View getHeaderView();

    View getFooterView();

    VipDialog.Builder getBuilder();

    CpProperty getDialogProperty(String dialogId);

    CpProperty getButtonProperty(String tag);

    void onDialogShowFail();

    void onDialogShow();

    void onDialogShown();

    void onDialogDismiss();

    void onDialogAutoDismiss();

    void onDialogBackPressed();
    
    CustomHolderView getHolderView();
}
