/*
 * Builds a Dialog from the submit_dialog layout. It can show a title, body text or a custom view,
 * with either a left/right button pair or one submit button. Constructors store their arguments in
 * fields and then either call initView or inflate the layout and run initTitle, initViewContent
 * and initButton. The init methods read those fields, so the fields must be set first. A button
 * click reports a pair of flags to the DialogListener and closes the dialog through dismiss, which
 * setDismissable can turn off. show and dismiss log exceptions instead of throwing them.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class DialogViewer {

	/**
	 * When false, dismiss() does nothing, so button clicks leave the dialog open.
	 */
	private boolean mDismissable = true;

	private View customView;
	private Dialog dialog;
	private View oneView;
	private Button submitButtonView;
	private View multiView;
	private Button leftButtonView;
	private Button rightButtonView;
	private View titleLayout;
	private TextView titleTextView;
	private TextView contentView;

	private Context context;
	public static final int DIALOG_TITLE_STYLE_NORMAL = 0;
	public static final int DIALOG_TITLE_STYLE_SUCCESS = 1;
	public static final int DIALOG_TITLE_STYLE_ATTENTION = 2;
	public static final int DIALOG_TITLE_STYLE_ERROR = 3;

	/** 标题名称 */
	private String title;

	/** 标题样式 */
	private int titleStyle;

	/** 右侧按钮名称 */
	private String rightButtonText;
	private boolean isRightActive;

	/** 左侧按钮名称 */
	private String leftButtonText;

	/** 提交按钮名称 */
	private String submitButtonText;

	/** 内容 */
	private CharSequence content;

	/**
	 * Used as body text when content is empty. If both are set, content wins because initContent
	 * applies it last.
	 */
	private Spanned contentSpanned;

	private DialogListener dialogListener;
	
	private boolean isLeftActive;

	//##################################################
	// 构造方法区域
	//##################################################
	/**
	 * 标题 + 两边按钮
	 * @param context
	 * @param title
	 * @param buttonCancel
	 * @param button1
	 */
	public DialogViewer(Context context, String title, String buttonCancel, String button1) {
		// Passes no content, so initView's title-to-body swap applies when a title is given.
		this(context, title, 0, null, buttonCancel,false, button1,true, (DialogListener) null);
	}

	/**
	 * 自定义view样式弹框
	 * @param context
	 * @param view
	 * @param submitText
	 * @param dialogListener
	 */
	public DialogViewer(Context context,View view, String submitText,DialogListener dialogListener){
		// Delegates to the single-button custom-view constructor with no title. Setting the
		// listener afterwards still works because the click handlers read dialogListener only when
		// clicked.
		this(context,null,0,view,submitText);
		this.dialogListener = dialogListener;
	}

	/**
	 * content + 两边按钮 +listener
	 */
	public DialogViewer(Context context, String title, int titleStyle,
			CharSequence content, String leftButtonText, boolean isLeftActive,
			String rightButtonText, boolean isRightActive, DialogListener dialogListener) {
		super();
		this.context = context;
		this.title = title;
		this.titleStyle = titleStyle;
		this.content = content;
		this.leftButtonText = leftButtonText;
		this.rightButtonText = rightButtonText;
		this.dialogListener = dialogListener;
		this.isLeftActive = isLeftActive;
		this.isRightActive = isRightActive;
		initView();
	}

	/**
	 * spanned + 两边按钮 +listener
	 */
	public DialogViewer(Context context, String title, int titleStyle, String leftButtonText,
						boolean isLeftActive, String rightButtonText, boolean isRightActive, DialogListener dialogListener,
						Spanned contentSpanned) {
		super();
		this.context = context;
		this.title = title;
		this.titleStyle = titleStyle;
		this.contentSpanned = contentSpanned;
		this.leftButtonText = leftButtonText;
		this.rightButtonText = rightButtonText;
		this.dialogListener = dialogListener;
		this.isLeftActive = isLeftActive;
		this.isRightActive = isRightActive;

		// A lone button label becomes the submit button and both side labels are cleared. For
		// example, left "OK" and right null gives submitButtonText "OK", and initButton hides the
		// two-button row.
		if (!SDKUtils.isNull(leftButtonText) && SDKUtils.isNull(rightButtonText)) {
			submitButtonText = leftButtonText;
			this.leftButtonText = null;
			this.rightButtonText = null;
		}
		if (!SDKUtils.isNull(rightButtonText) && SDKUtils.isNull(leftButtonText)) {
			submitButtonText = rightButtonText;
			this.leftButtonText = null;
			this.rightButtonText = null;
		}
		initView();
	}

	/**
	 * content + 两边按钮 +listener
	 */
	public DialogViewer(Context context, String title, int titleStyle, CharSequence content, String leftButtonText, boolean isLeftActive,
						String rightButtonText,
						boolean isRightActive, String submitButtonText, DialogListener dialogListener) {
		super();
		this.context = context;
		this.title = title;
		this.titleStyle = titleStyle;
		this.content = content;
		this.leftButtonText = leftButtonText;
		this.rightButtonText = rightButtonText;
		this.dialogListener = dialogListener;
		this.isLeftActive = isLeftActive;
		this.isRightActive = isRightActive;
		// A non-null submitButtonText makes initButton hide the two-button row, even when side
		// labels are also given.
		this.submitButtonText = submitButtonText;
		initView();
	}

	/**
	 * 无title  两边按钮 +listener
	 * @param context
	 * @param title
	 * @param leftButtonText
	 * @param rightButtonText
	 * @param dialogListener
	 */
	public DialogViewer(Context context, String title, String leftButtonText, String rightButtonText,
					 DialogListener dialogListener) {
		this(context, title, DIALOG_TITLE_STYLE_ATTENTION,null,leftButtonText,false,
		 rightButtonText,true,dialogListener);
	}



	/**
	 * 标题样式+ content + 两边按钮 + listener
	 */
	public DialogViewer(Context context, String title, int titleStyle,
			CharSequence content, String leftButtonText,
			String rightButtonText, DialogListener dialogListener) {
		this(context, title, titleStyle, content, leftButtonText, false,
				rightButtonText, true, dialogListener);
	}

	/**
	 * 默认确认框
	 * @param context
	 * @param title
	 * @param dialogListener
	 */
	public DialogViewer(Context context, String title,DialogListener dialogListener) {
		// Passes no content, so the title ends up as the body text between Cancel on the left and
		// Confirm on the right.
		this(context, title, DIALOG_TITLE_STYLE_ATTENTION,null,context.getString(R.string.button_cancel),false,
				context.getString(R.string.button_comfirm),true,dialogListener);
	}

	/**
	 * 标题样式 + 底部唯一按钮 + customView
	 * @param context
	 * @param title
	 * @param titleStyle
	 * @param customView
	 * @param buttonText
	 */
	public DialogViewer(Context context, String title , int titleStyle, View customView, String buttonText) {
		super();
		this.context = context;
		this.title = title;
		this.titleStyle = titleStyle;
		this.submitButtonText = buttonText;
		this.customView = customView;

		// Custom-view constructors skip initView, so there is no title swap and initContent does
		// not run. contentView stays null here.
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.submit_dialog, null);
		dialog = new Dialog(context, R.style.dialog);
		dialog.getWindow().setContentView(contentLayout);

		initTitle();
		initViewContent();
		initButton();
	}

	/**
	 * 标题样式 + 底部两个按钮+customView
	 * @param context
	 * @param title
	 * @param titleStyle
	 * @param customView
	 * @param leftButtonText
	 * @param rightButtonText
	 * @param isLeftActive
	 * @param isRightActive
	 * @param dialogListener
	 */
	public DialogViewer(Context context, String title , int titleStyle, View customView,
						String leftButtonText, String rightButtonText,boolean isLeftActive,
						boolean isRightActive,DialogListener dialogListener) {
		super();
		this.context = context;
		this.title = title;
		this.titleStyle = titleStyle;
		this.leftButtonText = leftButtonText;
		this.rightButtonText = rightButtonText;
		this.dialogListener = dialogListener;
		this.customView = customView;

		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.submit_dialog, null);
		dialog = new Dialog(context, R.style.dialog);
		dialog.getWindow().setContentView(contentLayout);

		initTitle();
		initViewContent();
		initButton();
		// Colours go on only after initButton has looked up the buttons. The active side is red
		// and the other black.
		if (isLeftActive && leftButtonView != null) {
			leftButtonView.setTextColor(context.getResources().getColor(R.color.app_text_red));
		}else {
			if (leftButtonView != null) {
				leftButtonView.setTextColor(Color.BLACK);
			}
		}

		if (isRightActive && rightButtonView != null) {
			rightButtonView.setTextColor(context.getResources().getColor(R.color.app_text_red));
		}else {
			if (rightButtonView != null) {
				rightButtonView.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * 标题样式 + content + 单按钮 + listener
	 */
	public DialogViewer(Context context, String title, int titleStyle,
			CharSequence content, String submitButtonText,
			DialogListener dialogListener) {
		super();
		this.context = context;
		this.title = title;
		this.titleStyle = titleStyle;
		this.content = content;
		this.submitButtonText = submitButtonText;
		this.dialogListener = dialogListener;
		// No side labels are set, so only the single submit button is wired.
		initView();
	}

	/**
	 * 标题样式 + content + 单按钮 + listener + spanned
	 */
	public DialogViewer(Context context, String title, int titleStyle,
						CharSequence content, String submitButtonText,
						DialogListener dialogListener, Spanned contentSpanned) {
		super();
		this.context = context;
		this.title = title;
		this.titleStyle = titleStyle;
		this.content = content;
		this.dialogListener = dialogListener;
		this.submitButtonText = submitButtonText;
		this.contentSpanned = contentSpanned;
		initView();
	}


	
	
	private void initView() {
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.submit_dialog, null);
		dialog = new Dialog(context, R.style.dialog);
		dialog.getWindow().setContentView(contentLayout);
		// A title with no body is shown as body text instead. For example, title "Saved" with null
		// content becomes content "Saved", and initTitle then hides the title bar.
		if(!SDKUtils.isNull(title) && SDKUtils.isNull(content) && SDKUtils.isNull(contentSpanned)){
			content = title;
			title = null;
		}
		initTitle();
		initContent();
		initButton();
	}


	
	private void initTitle(){
		titleLayout = dialog.findViewById(R.id.title_layout);
		// The title bar is hidden by default and shown only when a title exists.
		titleLayout.setVisibility(View.GONE);
		titleTextView = (TextView)dialog.findViewById(R.id.title_text);
		
		if(!SDKUtils.isNull(title)){
			titleLayout.setVisibility(View.VISIBLE);
			titleTextView.setText(title);

			/************ title 字体加粗 */
			titleTextView.getPaint().setFakeBoldText(true);
			// A title with no body gets 20dp top and bottom margins. Through initView this cannot
			// happen, so only the custom-view constructors reach it.
			if (SDKUtils.isNull(content) && contentSpanned == null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleLayout.getLayoutParams();
				if (params != null) {
					int contentMarginTop = SDKUtils.dp2px(context, 20);
					int contentMarginBottom = SDKUtils.dp2px(context, 20);
					params.topMargin = contentMarginTop;
					params.bottomMargin = contentMarginBottom;
					titleLayout.setLayoutParams(params);
				}
			}
		}
	}

	private void initContent() {
		boolean hasTitle = !SDKUtils.isNull(title);
		contentView = (TextView) dialog.findViewById(R.id.content_view);
		contentView.setVisibility(View.GONE);
		// With neither kind of text, the body view stays hidden.
		if (SDKUtils.isNull(content) && contentSpanned == null) {
			return;
		}else {
			contentView.setVisibility(View.VISIBLE);
		}
		if (contentSpanned != null) {
			contentView.setText(contentSpanned);
		}
		if(!SDKUtils.isNull(content)){
			contentView.setText(content);
		}
		// Without a title, the body gets 20dp margins and horizontal centring. setContentLeft can
		// undo the centring later.
		if (!hasTitle) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentView.getLayoutParams();
			if (params != null) {
				int contentMarginTop = SDKUtils.dp2px(context, 20);
				int contentMarginBottom = SDKUtils.dp2px(context, 20);
				params.topMargin = contentMarginTop;
				params.bottomMargin = contentMarginBottom;
				contentView.setLayoutParams(params);
			}
			contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
	
	private void initButton(){
		multiView = dialog.findViewById(R.id.multi_button);
		leftButtonView = (Button) dialog.findViewById(R.id.left_button);
		// A null label leaves this button without text or a click handler. Its visibility is left
		// as the layout sets it.
		if(leftButtonText!=null){
			leftButtonView.setText(leftButtonText);
			leftButtonView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reports (true, false) to the listener before closing, so the dialog is still
					// showing when the listener runs.
					if(dialogListener!=null)
						dialogListener.onDialogClick(dialog,true,false);
					
					dismiss();
				}
			});
		}
		rightButtonView = (Button) dialog.findViewById(R.id.right_button);
		if(rightButtonText!=null){
			rightButtonView.setText(rightButtonText);
			rightButtonView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialogListener!=null)
						dialogListener.onDialogClick(dialog,false,true);
					
					dismiss();
				}
			});
		}
		
		oneView = dialog.findViewById(R.id.one_button);
		submitButtonView = (Button) dialog.findViewById(R.id.submit_button);
		
		// Any submit label switches to the single-button row and hides the pair, even if side
		// labels were wired above.
		if(submitButtonText !=null){
			multiView.setVisibility(View.GONE);
			oneView.setVisibility(View.VISIBLE);
			submitButtonView.setText(submitButtonText);
			submitButtonView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the side buttons, this closes first and then reports (true, true).
					DialogViewer.this.dismiss();
					if(dialogListener!=null)
						dialogListener.onDialogClick(dialog,true,true);
				}
			});
		}
	}

	private void initViewContent() {
		if (customView != null) {
			LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container_view);
			// Replaces whatever the layout put in the container with the caller's view.
			container.removeAllViews();
			container.addView(customView);
		}
	}
	
	public void dismiss() {
		try {
			// Skipped when dismissing is turned off or the dialog is not showing. Exceptions are
			// logged.
			if(mDismissable && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch(Exception e) {
			MyLog.error(getClass(), e);
		}
		
	}
	
	public View getContentView() {
		return contentView;
	}
	
	public View getCustomView() {
		return customView;
	}

	public Button getLeftButtonView() {
		return leftButtonView;
	}

	public Button getRightButtonView() {
		return rightButtonView;
	}
	
	/**
	 * Returns false when no dialog exists.
	 */
	public boolean isShowing() {
		boolean result = false;
		if(dialog != null) {
			result = dialog.isShowing();
		}
		return result;
	}
	
	public void setCancelable(boolean cancelable) {
		if(dialog != null) {
			dialog.setCancelable(cancelable);
		} 
	}
	
	/**
	 * Relies on contentView, which only initContent sets, so it applies to the text-body
	 * constructors.
	 */
	public void setContentCenter() {
		this.contentView.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setContentLeft() {
		this.contentView.setGravity(Gravity.LEFT);
	}
	
	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	/**
	 * Takes effect only when a dialog exists. Every constructor creates one before returning.
	 */
	public void setDismissable(boolean dismissable) {
		if(this.dialog != null) {
			this.mDismissable = dismissable;
		}
	}
	
	public void setLeftButtonText(String leftButtonText) {
		leftButtonView.setText(leftButtonText);
	}
	
	/**
	 * Forwarded to the underlying dialog, so it fires on button clicks and on any other dismissal.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		if(dialog != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
	}
	
	private DialogInterface.OnDismissListener onDismissListener;
	
	/**
	 * Changes only the text. If initTitle hid the title bar because no title was given, the bar
	 * stays hidden.
	 */
	public void setTitleTextView(String text){
		titleTextView.setText(text);
	}
	
	public void setTitleViewBoldText(boolean bo){
		titleTextView.getPaint().setFakeBoldText(bo);		//需要加粗就传true，不需加粗传false
	}
	
	/**
	 * Returns this for chaining. A call while the dialog is already showing does nothing, and
	 * exceptions from show are logged, not thrown.
	 */
	public DialogViewer show() {
		DialogViewer result = this;
		try {
			if(dialog != null && !dialog.isShowing()) {
				dialog.show();
			} 
		}catch(Exception e) {
			com.ralvevo.jalsalia.commons.utils.MyLog.error(getClass(), e);
		}
		return result;
	}


	
}
