/*
 * Looks up the model for a dialog type in DialogManager, builds a VipDialog2 and wires a
 * BaseVipDialog listener to both.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.app.Activity;

import app.dialog.DialogManager;
import vcsp.util.DeviceUtils;

public class VipDialogFactory2 {
    public static VipDialog2 create(Activity activity, VipDialogListener listener, String dialogType) {
        if (DeviceUtils.isEmpty(dialogType)) {
            return null;
        }

        VCSPDialogModel model = DialogManager.getInstance().getDialog(dialogType);
        // The constructor queries the listener's views and layout before setModel and setDialog
        // below run, so those methods can't use model or dialog yet.
        VipDialog2 vipDialog = new VipDialog2(activity, model, listener);
        if (listener instanceof BaseVipDialog) {
            BaseVipDialog vcspVipDialog = (BaseVipDialog) listener;
            vcspVipDialog.setModel(model);
            vcspVipDialog.setDialog(vipDialog);
        }
        return vipDialog;
    }
}
