/*
 * Creates a VCSPVipDialog for a dialog id by looking up its model, or returns null when
 * VCSPSDKUtils.isNull reports the id; for VCSPCustomHolderView holders it also links the model and
 * dialog back into the holder.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.app.Activity;

import com.synerel.vcsp.common.utils.VCSPSDKUtils;

public class VCSPVipDialogFactory {
	
	public static VCSPVipDialog CreateDialog(Activity activity,VCSPIHolderView holderView,String id){
		if(VCSPSDKUtils.isNull(id))return null;
		VCSPDialogModel dialogModel=VCSPDialogDataManager.getInstance().getDialogModel(id);
		VCSPVipDialog vipdialog=new VCSPVipDialog(activity, dialogModel, holderView);
		if(holderView instanceof VCSPCustomHolderView){
			VCSPCustomHolderView customHolderView=(VCSPCustomHolderView)holderView;
			customHolderView.setDialogModel(dialogModel);
			customHolderView.setVipDialog(vipdialog);
		}
		return vipdialog;
	}
	

}
