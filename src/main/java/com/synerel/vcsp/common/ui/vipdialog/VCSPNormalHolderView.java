/*
 * Builds a dialog body from plain strings: an optional title header, an optional content text, and
 * a footer with either two buttons side by side or one single button. Every constructor funnels
 * into the ten-argument one, passing empty strings for unused parts, and creates a Builder 300 dp
 * wide. VCSPVipDialog calls getHeaderView, getContentView and getFooterView in that order. Each of
 * them returns null when its strings are empty, so that part is left out. Show and dismiss events
 * are forwarded to an optional NormalDialogCallBack.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.vcsp.common.ui.R;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

public class VCSPNormalHolderView extends VCSPCustomHolderView {
	private Button left_button;//双button左边
	private Button right_button;//双button右边
	private Button submit_button;//单button
	private String title;
	private String content;
	private String leftBt;
	private String rightBt;
	private String submitBt;
	private String leftBtTag;
	private String rightBtTag;
	private String submitBtTag;
	private VCSPVipDialog.Builder builder;
	/**
	 * -1 means no override; any other value is applied in getContentView after the default
	 * centring, so it replaces it.
	 */
	private int contentViewGravity=-1;//内容view 排列

	/**
	 * Content with one button and no title: the empty title makes getHeaderView return null, and
	 * the empty leftBt sends getFooterView to the single-button branch.
	 */
	public VCSPNormalHolderView(Activity activity, ClickCallBack clickCallBack, String content, String submitBt,
			String submitBtTag) {
		this(activity, clickCallBack, "",content, "","", submitBt,  "","", submitBtTag);
	}
	
	public VCSPNormalHolderView(Activity activity, ClickCallBack clickCallBack,String content,String leftBt,String rightBt,String leftBtTag,String rightBtTag) {
		this(activity,clickCallBack,"",content,leftBt,rightBt,"",leftBtTag,rightBtTag,"");
	}
	
	public VCSPNormalHolderView(Activity activity, ClickCallBack clickCallBack, String title,String content,String submitBt,String submitBtTag) {
		this(activity,clickCallBack,title,content,"","",submitBt,"","",submitBtTag);		
	}

	public VCSPNormalHolderView(Activity activity, ClickCallBack clickCallBack,String title, String content, String leftBt, String rightBt, String leftBtTag, String rightBtTag) {
		this(activity,clickCallBack,title,content,leftBt,rightBt,"",leftBtTag,rightBtTag,"");
	}

	/**
	 * An empty string marks a part as absent, because each view getter tests its strings with
	 * TextUtils.isEmpty, which treats null the same way.
	 */
	public VCSPNormalHolderView(Activity activity, ClickCallBack clickCallBack,String title, String content, String leftBt, String rightBt, String submitBt, String leftBtTag, String rightBtTag, String submitBtTag) {
		this.clickCallBack = clickCallBack;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.title = title;
		this.content = content;
		this.leftBt = leftBt;
		this.rightBt = rightBt;
		this.submitBt = submitBt;
		this.leftBtTag = leftBtTag;
		this.rightBtTag = rightBtTag;
		this.submitBtTag = submitBtTag;
		builder = new VCSPVipDialog.Builder();
		// Width is converted from 300 dp to pixels for this activity; the other Builder fields
		// keep their defaults until setCancelable changes them on this same object.
		builder.width = VCSPSDKUtils.dp2px(activity, 300);
	}

	@Override
	public VCSPVipDialog.Builder getBuilder() {
		return builder;
	}

	@Override
	public View getContentView() {
		if (!TextUtils.isEmpty(content)) {
			View contentView = inflater.inflate(R.layout.vcsp_vip_dialog_normal_content, null);
			TextView textView = contentView.findViewById(R.id.vip_dialog_normal_content_view);
			// Calling getHeaderView here inflates a separate header view only to test whether a
			// title exists; with no title the text is centred horizontally.
			if (getHeaderView() == null) {//没有标题的显示在中间
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			// An explicit gravity from setContentViewGravity wins over the centring above, e.g.
			// Gravity.LEFT stays left even when there is no title.
			if(contentViewGravity!=-1){
				textView.setGravity(contentViewGravity);
			}
			textView.setText(content);
			return contentView;
		}
		return null;
	}

	@Override
	public View getFooterView() {
		// A footer is built when any one of the three button labels is non-empty.
		if (!TextUtils.isEmpty(leftBt) || !TextUtils.isEmpty(rightBt) || !TextUtils.isEmpty(submitBt)) {
			View footView = inflater.inflate(R.layout.vcsp_vip_dialog_normal_footer, null);
			View dialog_button_multi = footView.findViewById(R.id.vip_dialog_normal_multi_button);
			View dialog_button_single = footView.findViewById(R.id.vip_dialog_normal_one_button);
			// The button fields are assigned only here, so getLeftButton, getRightButton and
			// getSubmitButton return null until the footer has been built. All three get the
			// listener even when their row is hidden.
			left_button = footView.findViewById(R.id.vip_dialog_normal_left_button);
			right_button = footView.findViewById(R.id.vip_dialog_normal_right_button);
			submit_button = footView.findViewById(R.id.vip_dialog_normal_submit_button);
			left_button.setOnClickListener(onClickListener);
			right_button.setOnClickListener(onClickListener);
			submit_button.setOnClickListener(onClickListener);

			// The two-button row needs both labels. If only one of leftBt and rightBt is set, the
			// single button shows submitBt instead, e.g. leftBt "OK" with rightBt "" and submitBt
			// "" shows one button with no text.
			if (!TextUtils.isEmpty(leftBt) && !TextUtils.isEmpty(rightBt)) {
				dialog_button_multi.setVisibility(View.VISIBLE);
				dialog_button_single.setVisibility(View.GONE);
				left_button.setText(leftBt);
				vipSetTag(left_button, leftBtTag);
				right_button.setText(rightBt);
				vipSetTag(right_button, rightBtTag);
			} else {
				dialog_button_multi.setVisibility(View.GONE);
				dialog_button_single.setVisibility(View.VISIBLE);
				submit_button.setText(submitBt);
				vipSetTag(submit_button, submitBtTag);
			}
			return footView;
		}
		return null;
	}

	@Override
	public View getHeaderView() {
		if (!TextUtils.isEmpty(title)) {
			View headerView = inflater.inflate(R.layout.vcsp_vip_dialog_normal_header, null);
			TextView titleTv = headerView.findViewById(R.id.vip_dialog_normal_title_text);
			View titleTextView = headerView.findViewById(R.id.vip_dialog_normal_title_text_view);
			// The toggled view is visible only when there is no content text, and gone when
			// content follows the title.
			if(TextUtils.isEmpty(content)){
				titleTextView.setVisibility(View.VISIBLE);
			}else{
				titleTextView.setVisibility(View.GONE);
			}
			titleTv.setText(title);
			return headerView;
		}
		return null;
	}

	@Override
	protected void onClick(View v) {
	}

	public Button getLeftButton() {
		return left_button;
	}

	public Button getRightButton() {
		return right_button;
	}

	public Button getSubmitButton() {
		return submit_button;
	}

	@Override
	public void onDialogDismiss() {
		// Without setNormalDialogCallBack these events are simply dropped.
		if(dialogCallBack!=null){
			dialogCallBack.onDialogDismiss();
		}
	}

	@Override
	public void onDialogShow() {
		if(dialogCallBack!=null){
			dialogCallBack.onDialogShow();
		}
	}
	
	/**
	 * VCSPVipDialog reads isOutsideDismiss once while building its view, so it must be set before
	 * the dialog is created; isKeyBackDismiss is checked on every back press.
	 */
	public void setCancelable(boolean cancelable){
		if(builder!=null){
			builder.isOutsideDismiss=cancelable;
			builder.isKeyBackDismiss=cancelable;
		}
	}
	
	/**
	 * 设置content排列方式
	 */
	public void setContentViewGravity(int contentViewGravity) {
		this.contentViewGravity = contentViewGravity;
	}
	
	private NormalDialogCallBack dialogCallBack;
	public void setNormalDialogCallBack(NormalDialogCallBack dialogCallBack){
		this.dialogCallBack=dialogCallBack;
	}
	
	public interface NormalDialogCallBack {
    	public void onDialogShow();//页面显示回调
    	public void onDialogDismiss();//页面消失回调
	}

}
