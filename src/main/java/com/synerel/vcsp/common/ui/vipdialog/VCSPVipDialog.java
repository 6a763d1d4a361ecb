/*
 * A Dialog that places the header, content and footer views of a VCSPIHolderView into one
 * full-window layout, sized and positioned by the holder's Builder. The public show and dismiss do
 * nothing, so the dialog opens only through vipShow and closes through vipDismiss, and both also
 * notify the holder. Outside taps, back presses, the auto-dismiss timer and a failed show all go
 * through callDismiss. callDismiss hands the close to the manager's listener when one is set. When
 * the model's autoDismiss is "1", a Handler posts a delayed message at show time that closes the
 * dialog.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synerel.vcsp.common.ui.R;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPStringHelper;

public class VCSPVipDialog extends Dialog{
	private Activity context;
	private LinearLayout rootView;
	private VCSPIHolderView holderView;
	private LayoutInflater inflater;
	private VCSPVipDialog.Builder builder;
	private CallDismissListener callDismissListener;
	/**
	 * Auto-dismiss delay in milliseconds, used when the model's dismissLatency, read through
	 * VCSPStringHelper.stringToInt, is not above zero.
	 */
	private int time=2000;//默认自动弹窗消失时间
	private Handler handler;
	private VCSPDialogModel dialogModel;
	
	public VCSPVipDialog(Activity context,VCSPDialogModel dialogModel,VCSPIHolderView view) {
		super(context, R.style.VCSPVipDialogStyle);
		this.context = context;
		this.holderView = view;
		inflater = LayoutInflater.from(context);
		// The model must be stored before initAutoDismiss reads it. initView can return early and
		// leave builder and rootView null, which later stops vipShow.
		setDialogModel(dialogModel);
		initAutoDismiss();
		initView();
		setListener();
	}

	private void initAutoDismiss(){
		if(dialogModel!=null&&TextUtils.equals("1",dialogModel.autoDismiss)){
			handler=new Handler(){
				
				@Override
                public void handleMessage(Message msg) {
					// handler is nulled in onDetachedFromWindow, so a message handled after
					// detachment does nothing.
					if(handler!=null){
						if(holderView!=null){
							holderView.onDialogAutoDismiss();
						}
						callDismiss();
					}
				}
			};
		}
	}

	private void initView() {
		if (context == null || holderView == null) {
			return;
		}
		View headerView = holderView.getHeaderView();
		View contentView = holderView.getContentView();
		View footerView = holderView.getFooterView();
		// With no header, content or footer nothing is built, and the dialog can never be shown.
		if (headerView == null && contentView == null && footerView == null) {
			return;
		}
		builder = holderView.getBuilder() == null ? new Builder() : holderView.getBuilder();//建造者模式
		View view = inflater.inflate(R.layout.vcsp_vip_dialog_layout, null);
		rootView = view.findViewById(R.id.vip_dialog_layout_content);
		View bgView = view.findViewById(R.id.vip_dialog_layout_bg);
		FrameLayout topFrame = view.findViewById(R.id.vip_dialog_layout_content_top);
		FrameLayout centerFrame = view.findViewById(R.id.vip_dialog_layout_content_center);
		FrameLayout bottomFrame = view.findViewById(R.id.vip_dialog_layout_content_bottom);
		// The content box takes the Builder's size, gravity and margins inside the full-window
		// layout; e.g. the normal holder's 300 dp width with the default CENTER gravity gives a
		// 300 dp box centred on screen.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(builder.width, builder.height);
		params.gravity = builder.gravity;
		params.setMargins(builder.left, builder.top, builder.right, builder.bottom);
		rootView.setLayoutParams(params);
		// Setting a listener makes the content box clickable, so taps on it are consumed there.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		if (headerView != null) {
			topFrame.addView(headerView);
		}
		if (contentView != null) {
			centerFrame.addView(contentView);
		}
		if (footerView != null) {
			bottomFrame.addView(footerView);
		}
		
		setContentView(view);
		if (getWindow() != null) {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
		bgView.setBackgroundColor(Color.parseColor("#" + "00000000"));
		
		if(!builder.isTranslucent){
			//关闭透明底板效果，去掉黑色遮罩(无遮罩)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
		// isOutsideDismiss is read only here, at construction; changing the Builder later does not
		// add or remove this listener.
		if (builder.isOutsideDismiss) {
			bgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callDismiss();
				}
			});
		}
		if (builder.isShowWithAnim) {
			setShowWithAnim();
		}
	}
	
	private void setListener(){
		setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				if (holderView!= null)
					holderView.onDialogShown();//对话框显示后回调{被弹出时回调}
			}
		});
	}

	/**
	 * Anchors the window at the bottom at full size and applies the enter animation style.
	 */
	private void setShowWithAnim() {
		Window w = getWindow();
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		w.setWindowAnimations(R.style.vcsp_dialog_enter_style);//弹出动画
	}
	
	private void startAutoDismiss(){
		if(handler!=null&&dialogModel!=null&&TextUtils.equals("1",dialogModel.autoDismiss)){
			int delay=time;
			// e.g. dismissLatency "500" gives a 500 ms delay, while "0" keeps the 2000 ms default.
			if(VCSPStringHelper.stringToInt(dialogModel.dismissLatency)>0){
				delay=VCSPStringHelper.stringToInt(dialogModel.dismissLatency);
			}
			handler.sendEmptyMessageDelayed(0, delay);
		}
	}
	
	public VCSPDialogModel getDialogModel() {
		return dialogModel;
	}
	
	public VCSPCustomHolderView getHolderView() {
		if(holderView!=null)return holderView.getHolderView();
		return null;
	}
	
	public void setDialogModel(VCSPDialogModel dialogModel) {
		this.dialogModel = dialogModel;
	}
	
	private void autoSendDialogCp(){
	}
    
	/**
	 * When the manager has set a listener, the close goes back through it so its per-activity
	 * slots are cleared; otherwise the dialog closes itself.
	 */
	private void callDismiss() {
		if (callDismissListener != null) {
			callDismissListener.callBack();
		} else {
			vipDismiss();
		}
	}

	void dialogShowFail() {
		if (holderView != null) {
			holderView.onDialogShowFail();
		}
	}
	
	@Override
    public void onBackPressed() {
		// The holder is told about a back press only while the dialog is showing. Because
		// super.onBackPressed is not called, the dialog stays open unless isKeyBackDismiss is set.
		if(holderView!=null&&isShowing()){
			holderView.onDialogBackPressed();
		}
		if (builder != null && builder.isKeyBackDismiss) {
			callDismiss();
		}
	}

	/**
	 * The public show and dismiss are no-ops; callers use VCSPVipDialogManager, which reaches
	 * vipShow and vipDismiss inside the package.
	 */
	@Override
	public void dismiss() {};

	@Override
	public void show() {};

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending auto-dismiss message and nulls the handler so a late message is
		// ignored.
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
	}

	/**接口回调方法，展示时调用**/
	void vipShow() {
		try {
			// Shows only for a live activity, a fully built layout and a dialog not already
			// showing. The holder's onDialogShow runs before super.show, and onDialogShown runs
			// later from the OnShowListener.
			if(context!=null&&!context.isFinishing()){
				if (holderView != null && !isShowing() && builder != null && rootView != null) {
					if(holderView!=null){
						holderView.onDialogShow();
					}
					super.show();
					startAutoDismiss();
					autoSendDialogCp();
				}
			}
		} catch (Exception e) {
			// A failed show is logged and routed through callDismiss, so the manager can clear its
			// slot.
			VCSPMyLog.error(VCSPVipDialog.class, "VipDialog show fail", e);
			callDismiss();
		}
	};

	/**接口回调方法**/
	void vipDismiss() {
		try {
			// Only a showing dialog notifies its holder and closes, so repeated calls do nothing.
			if (isShowing()) {
				if (holderView != null) {
					holderView.onDialogDismiss();
				}
				super.dismiss();
			}
		} catch (Exception e) {
			VCSPMyLog.error(VCSPVipDialog.class, "VipDialog dismiss fail", e);
		}
	};

	void setCallDismissListener(CallDismissListener listener) {
		callDismissListener = listener;
	}

	interface CallDismissListener {
		void callBack();
	}
	
	 /**
	  * builder参数
      * */
	public static class Builder {
		public boolean isOutsideDismiss = true;//外部封号可以关闭
		public boolean isKeyBackDismiss = true;//返回键是否关闭
		public boolean isTranslucent = true;//底板透明度，false无遮罩
		public int gravity = Gravity.CENTER;//居中
		public int left = 0;
		public int right = 0;
		public int bottom = 0;
		public int top = 0;
		/**
		 * Width and height go straight into FrameLayout.LayoutParams, so they are pixels or the
		 * WRAP_CONTENT/MATCH_PARENT constants.
		 */
		public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		public boolean isShowWithAnim = false;//是否开启窗口展示动画
	}

}
