/*
 * Static entry points that turn a dialog id into a VipDialog: they resolve the model through
 * DialogDataManager, build the dialog with the caller's holder, then link a CustomHolderView back
 * to both.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.vipdialog;

import android.app.Activity;

import com.ralvevo.jalsalia.commons.ui.vipdialog.DialogModel;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class VipDialogFactory {

    public static VipDialog CreateDialog(Activity activity, IHolderView iHolderView, String dialogId) {
        // A null id, as SDKUtils.isNull judges it, yields null instead of a dialog, so callers
        // must check the result.
        if (SDKUtils.isNull(dialogId)) {
            return null;
        }
        DialogModel dialogModel = DialogDataManager.getInstance().getDialogModel(dialogId);
        VipDialog result = new VipDialog(activity, dialogModel, iHolderView);

        // Other IHolderView types get no references; a CustomHolderView needs both so click
        // tracking reports the model id instead of "-99" and its listeners receive this dialog.
        if (iHolderView instanceof CustomHolderView) {
            CustomHolderView customHolderView = (CustomHolderView) iHolderView;
            customHolderView.setDialogModel(dialogModel);
            customHolderView.setVipDialog(result);
        }
        return result;
    }

    /**
     * 不允许截屏
     *
     * @param activity
     * @param iHolderView
     * @param dialogId
     * @return
     */
    public static VipDialog CreateDialog(Activity activity, IHolderView iHolderView, String dialogId, boolean forbidScreenShot) {
        if (SDKUtils.isNull(dialogId)) {
            return null;
        }
        DialogModel dialogModel = DialogDataManager.getInstance().getDialogModel(dialogId);
        // Same steps as the other overload, with the flag passed on to the VipDialog constructor.
        VipDialog result = new VipDialog(activity, dialogModel, iHolderView, forbidScreenShot);

        if (iHolderView instanceof CustomHolderView) {
            CustomHolderView customHolderView = (CustomHolderView) iHolderView;
            customHolderView.setDialogModel(dialogModel);
            customHolderView.setVipDialog(result);
        }
        return result;
    }
}
