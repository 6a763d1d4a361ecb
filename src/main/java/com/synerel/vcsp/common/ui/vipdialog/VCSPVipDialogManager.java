/*
 * Keeps at most one current and one queued dialog per activity, keyed by the activity's hashCode.
 * Priority strings decide whether a new dialog shows now, replaces the queued one or is dropped.
 * Dialogs with priority "IS_INDEPENDENT_DIALOG" bypass both maps. Each dialog that is shown gets a
 * dismiss listener, so closes from inside it return to dismiss here. A negative event then
 * promotes the queued dialog; a positive event, used when replacing the current dialog or
 * finishing the activity, drops it.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.app.Activity;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPStringHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 优先级处理
 */
public class VCSPVipDialogManager {
	private static final VCSPVipDialogManager instance = new VCSPVipDialogManager();
	public static final int POSITIVE_EVENT=10;
    public static final int NEGATIVE_EVENT=11;
	private HashMap<Integer, VCSPVipDialog> currentDialogMap = new HashMap<Integer, VCSPVipDialog>();
	private HashMap<Integer, VCSPVipDialog> nextDialogMap = new HashMap<Integer, VCSPVipDialog>();

	
	public static VCSPVipDialogManager getInstance() {
		return instance;
	}
	
	/** oldPriority不为"-1"且newPriority数值不大于oldPriority时返回true */
	private boolean isNextShowDialog(String oldPriority,String newPriority){
		// A "-1" current or queued dialog makes this false, so nothing can queue behind it.
		// Otherwise, with old "3", a new "2" or "3" gives true and a new "5" gives false.
		if(TextUtils.equals("-1", oldPriority))return false;
		if(VCSPStringHelper.stringToInt(newPriority)<=VCSPStringHelper.stringToInt(oldPriority)){
			return true;
		}
		return false;
	}
	

	private void putCurrentDialog(Activity activity, VCSPVipDialog vipDialog) {
		if (activity == null) {
			return;
		}
		if (currentDialogMap == null) {
			currentDialogMap = new HashMap<Integer, VCSPVipDialog>();
		}
		// Entries are keyed by the activity's hashCode rather than by the activity object.
		currentDialogMap.put(Integer.valueOf(activity.hashCode()), vipDialog);
	}

	private void putNextDialog(Activity activity, VCSPVipDialog vipDialog) {
		if (activity == null) {
			return;
		}
		if (nextDialogMap == null) {
			nextDialogMap = new HashMap<Integer, VCSPVipDialog>();
		}
		nextDialogMap.put(Integer.valueOf(activity.hashCode()), vipDialog);
	}
	
	
	private void removeCurrentDialog(Activity activity) {
		if (getCurrentDialog(activity) != null) {
			currentDialogMap.remove(Integer.valueOf(activity.hashCode()));
		}
	}

	private void removeNextDialog(Activity activity) {
		if (getNextDialog(activity) != null) {
			nextDialogMap.remove(Integer.valueOf(activity.hashCode()));
		}
	}
	
	/**
	 * The default close is a negative event, so the queued dialog is shown next.
	 */
	public void dismiss(Activity activity,VCSPVipDialog vipDialog) {
		dismiss(activity, NEGATIVE_EVENT, vipDialog);
	}
	
	public VCSPVipDialog getCurrentDialog(Activity activity) {
		if (activity == null || currentDialogMap == null || currentDialogMap.size() <= 0) {
			return null;
		}
		return currentDialogMap.get(Integer.valueOf(activity.hashCode()));
	}

	public VCSPVipDialog getNextDialog(Activity activity) {
		if (activity == null || nextDialogMap == null || nextDialogMap.size() <= 0) {
			return null;
		}
		return nextDialogMap.get(Integer.valueOf(activity.hashCode()));
	}
	
	/**
	 * The queued dialog is removed first, then the current one closes with a positive event, so
	 * nothing new appears on a finishing activity.
	 */
	public void onActivityFinish(Activity activity) {
		removeNextDialog(activity);
		dismiss(activity,POSITIVE_EVENT,getCurrentDialog(activity));
	}
	
	
	public void show(final Activity activity, final VCSPVipDialog vipDialog) {
		if (vipDialog == null) {
			return;
		}
		if(VCSPCommonsConfig.isDebug()&&vipDialog.getDialogModel()!=null){
			VCSPDialogModel dialogModel=vipDialog.getDialogModel();
			VCSPMyLog.info(getClass(),"show--id="+dialogModel.id+",priority="+dialogModel.priority+",name="+dialogModel.name);
		}
		if(vipDialog.getDialogModel()!=null&&TextUtils.equals("IS_INDEPENDENT_DIALOG",vipDialog.getDialogModel().priority)){
			vipDialog.setCallDismissListener(new VCSPVipDialog.CallDismissListener() {
				
				@Override
				public void callBack() {
					dismiss(activity,vipDialog);
				}
			});
			vipDialog.vipShow();
			return;
		}
		// Showing the dialog that is already current does nothing.
		if (activity != null && getCurrentDialog(activity) != vipDialog) {
			// The dialog shows at once when the slot is empty or its priority is "-1". Any current
			// dialog is first closed with a positive event, and that close also clears the queue,
			// so a "-1" dialog discards the queued one too.
			if (getCurrentDialog(activity) == null || (vipDialog.getDialogModel()!=null&&TextUtils.equals("-1",vipDialog.getDialogModel().priority))) {
				dismiss(activity,POSITIVE_EVENT,getCurrentDialog(activity));
				putCurrentDialog(activity, vipDialog);
				vipDialog.setCallDismissListener(new VCSPVipDialog.CallDismissListener() {
					
					@Override
					public void callBack() {
						dismiss(activity,vipDialog);
					}
				});
				vipDialog.vipShow();
				return;
			}
			// A dialog without a model or priority cannot be compared, so it is dropped while
			// another dialog is current.
			if(vipDialog.getDialogModel()==null||TextUtils.isEmpty(vipDialog.getDialogModel().priority))return;
			// Dropped when it cannot queue behind the current dialog's priority.
			if (getCurrentDialog(activity)!=null&&getCurrentDialog(activity).getDialogModel()!=null&&!TextUtils.isEmpty(getCurrentDialog(activity).getDialogModel().priority)&&!isNextShowDialog(getCurrentDialog(activity).getDialogModel().priority,vipDialog.getDialogModel().priority)) {
				sendDialogCp(getCurrentDialog(activity), vipDialog, 0, 1);
				return;
			}
			
			// Dropped when the queued dialog's priority keeps its place against the new one.
			if (getNextDialog(activity)!=null&&getNextDialog(activity).getDialogModel()!=null&&!TextUtils.isEmpty(getNextDialog(activity).getDialogModel().priority)&&!isNextShowDialog(getNextDialog(activity).getDialogModel().priority,vipDialog.getDialogModel().priority)) {
				sendDialogCp(getCurrentDialog(activity), vipDialog, 0, 2);
				return;
			}
			
			sendDialogCp(getCurrentDialog(activity), getNextDialog(activity), 0, 3);
			// The new dialog replaces any queued one.
			putNextDialog(activity, vipDialog);
		}
	}
	


	public void dismiss(Activity activity,int eventType,VCSPVipDialog vipDialog) {
		if(vipDialog!=null&&vipDialog.getDialogModel()!=null&&TextUtils.equals("IS_INDEPENDENT_DIALOG",vipDialog.getDialogModel().priority)){
			vipDialog.vipDismiss();
			return;
		}
		// A dialog that is not the current one, or any dialog when no current exists, just closes
		// without touching the maps.
		if (vipDialog!=null&&vipDialog!=getCurrentDialog(activity)||(vipDialog!=null&&getCurrentDialog(activity)==null)) {
			vipDialog.vipDismiss();
			return;
		}
		if (getCurrentDialog(activity) != null) {
			VCSPVipDialog currentDialog = getCurrentDialog(activity);
			VCSPVipDialog nextDialog = getNextDialog(activity);
			// Both slots are cleared before the queued dialog is passed to show, so show finds an
			// empty current slot and displays it directly.
			currentDialog.vipDismiss();
			removeCurrentDialog(activity);
			removeNextDialog(activity);
			boolean showNextDialog=false;
			int popUpFlagType=0;
			int popUpCameTypeP=4;
			if(eventType==NEGATIVE_EVENT){//消失后再弹窗
				showNextDialog=true;
				popUpFlagType=1;
				popUpCameTypeP=-99;
			}
			if(showNextDialog){
				show(activity, nextDialog);
			}
			sendDialogCp(currentDialog, nextDialog, popUpFlagType, popUpCameTypeP);
		}
	}
	
	@Retention(RetentionPolicy.SOURCE)
	public @interface VipDialogClickType {
	}

	private void sendDialogCp(VCSPVipDialog currentDialog, VCSPVipDialog shownDialog, int popUpFlagType, int popUpCameTypeP) {
	}
}
