/*
 * Partial VipDialogListener for concrete dialogs. The factory injects the model and the VipDialog2
 * it builds. Subclasses supply the header, content and footer views and handle onContentClick.
 * Button views can share buttonClickListener, which runs onPreClick, then onContentClick, then the
 * outside clickCallback with the owning dialog.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.app.Activity;
import android.view.View;

import app.task2.TaskHost;

public abstract class BaseVipDialog extends TaskHost implements VipDialogListener {
    protected Activity activity;

    protected OnDialogClickListener clickCallback;
    private OnBackPressedListener backPressedListener;
    protected VipDialog2 dialog;

    protected VCSPDialogModel model;


    protected void setModel(VCSPDialogModel model) {
        this.model = model;
    }

    protected void setDialog(VipDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDialogShown() {

    }

    @Override
    public void onDialogBackPressed() {
        // Only forwards the event; VipDialog2 decides from cancelOnBack whether back also closes
        // the dialog.
        if (backPressedListener != null) {
            backPressedListener.onBack(dialog);
        }
    }

    @Override
    public void onDialogAutoDismiss() {
    }

    @Override
    public VipDialog2.DialogLayoutConfig getBuilder() {
        // Null makes VipDialog2 fall back to a default DialogLayoutConfig.
        return null;
    }

    protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPreClick(v);
            onContentClick(v);
            if (clickCallback != null) {
                clickCallback.onDialogClick(v, dialog);
            }
        }
    };

    protected  void onPreClick(View v){
    };
    protected abstract void onContentClick(View v);


    public interface OnDialogClickListener{
        public void onDialogClick(View v, VipDialog2 dialog);
    }

    public interface OnBackPressedListener{
        void onBack(VipDialog2 dialog);

    }
}
