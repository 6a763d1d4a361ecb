/*
 * Callbacks VipDialog2 uses: its constructor reads the view and layout getters once, and the rest
 * report show, back, dismiss and auto-dismiss events.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.view.View;

public interface VipDialogListener {
    View getHeaderView();

    View getContentView();

    View getFooterView();

    VipDialog2.DialogLayoutConfig getBuilder();

    void onDialogShow();

    void onDialogShown();

    void onDialogBackPressed();

    void onDialogDismiss();

    void onDialogAutoDismiss();

}
