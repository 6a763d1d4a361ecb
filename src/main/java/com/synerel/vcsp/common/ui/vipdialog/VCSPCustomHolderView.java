/*
 * Abstract base for dialog views. One shared click listener runs an optional hook, then the
 * subclass's onClick, then an external ClickCallBack, in that order. Back presses are forwarded to
 * a BackPressedListener. The dialog and its model are injected through the setters, and the
 * lifecycle hooks default to doing nothing.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.synerel.vcsp.common.task.VCSPBaseTaskPresenter;

/**
 * 弹层默认视图
 *
 */
public abstract class VCSPCustomHolderView extends VCSPBaseTaskPresenter implements VCSPIHolderView {
	protected VCSPVipDialog vipDialog;
	protected ClickCallBack clickCallBack;
	protected Activity activity;
	protected VCSPDialogModel dialogModel;
	
    protected LayoutInflater inflater;
	
	
    
	public VCSPCustomHolderView(Activity activity){
		this.activity = activity;
	}
	
	public VCSPCustomHolderView(){
	}
	
	/**
	 * vipDialog is read at click time, so callbacks see whatever setVipDialog last stored, or null
	 * if it was never called.
	 */
	protected View.OnClickListener onClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			autoSendCp(v);
			
			VCSPCustomHolderView.this.onClick(v);
			if(clickCallBack != null){
				clickCallBack.onClick(v,vipDialog);
			}
			
		}
	};
	
	protected void autoSendCp(View view){
		
	}
	
	protected abstract void onClick(View v);
	
	

	@Override
	public VCSPVipDialog.Builder getBuilder() {
		return null;
	}
    @Override
    public VCSPCustomHolderView getHolderView() {
        return this;
    }
	
	@Override
	public void onDialogShown() {
		
	}
	
	@Override
	public void onDialogBackPressed() {
		// With no listener set, a back press does nothing here.
		if(backPressedListener != null){
			backPressedListener.onExecute(vipDialog);
		}
	}
	
	@Override
	public void onDialogShowFail() {

	}
	
	@Override
	public void onDialogAutoDismiss() {

	}
	
	private BackPressedListener backPressedListener;
	
	
	protected void vipSetTag(View view, String tag) {
		// Null views and empty tags are skipped, so an existing tag is never overwritten with an
		// empty one.
		if (view == null || TextUtils.isEmpty(tag)) {
			return;
		}
		
		view.setTag(tag);
	}
	
	
	public void setBackPressedListener(BackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}
	protected void setDialogModel(VCSPDialogModel dialogModel) {
		this.dialogModel = dialogModel;
	}
	protected void setVipDialog(VCSPVipDialog vipDialog) {
		this.vipDialog = vipDialog;
	}
	
	/**
	 * 点击事件回调
	 *
	 */
	public interface ClickCallBack{
		public void onClick(View v, VCSPVipDialog vipDialog);
	}
	
	public interface BackPressedListener {
		public void onExecute(VCSPVipDialog vipDialog);
	}
}
