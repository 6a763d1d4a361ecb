/*
 * Supplies the header, content and footer views for a VipDialog from plain strings: a title, an
 * HTML content string, and either two side-by-side buttons or one submit button. A piece given as
 * null or empty is left out, and the shorter constructors pass empty strings for the pieces they
 * omit. The constructor also prepares the VipDialog.Builder returned by getBuilder, set for bottom
 * gravity, animated showing and full screen width; setCancelable adjusts it later. Button
 * TextViews exist only after getFooterView runs, and show and dismiss events go to an optional
 * NormalDialogCallBack.
 */
package com.ralvevo.jalsalia.commons.ui.vipdialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class NormalHolderView extends CustomHolderView {


    private String title;
    private String content;
    /**
     * An empty or null label hides that button's part of the footer.
     */
    private String leftBt,rightBt,submitBt;
    /**
     * Attached to the matching button through vipSetTag when the footer is built.
     */
    private String leftBtTag,rightBtTag,submitBtTag;
    /**
     * Assigned in getFooterView; null until then, or when no button label was given.
     */
    private TextView left_button;
    private TextView right_button;
    private TextView submit_button;
    private VipDialog.Builder builder;
    /**
     * -1 means no override; any other value replaces the content text's gravity.
     */
    private int contentViewGravity = -1;

    public NormalHolderView(Activity activity, ClickCallBack clickCallBack, String title, String content, String leftBt, String rightBt, String leftBtTag, String rightBtTag) {
        this(activity,clickCallBack,title,content,leftBt,rightBt,"",leftBtTag,rightBtTag,"");
    }

    public NormalHolderView(Activity activity, ClickCallBack clickCallBack, String content, String leftBt, String rightBt, String leftBtTag, String rightBtTag) {
        this(activity,clickCallBack,"",content,leftBt,rightBt,"",leftBtTag,rightBtTag,"");
    }

    public NormalHolderView(Activity activity, ClickCallBack clickCallBack, String title, String content, String submitBt, String submitBtTag) {
        this(activity,clickCallBack,title,content,"","",submitBt,"","",submitBtTag);
    }

    public NormalHolderView(Activity activity, ClickCallBack clickCallBack, String content, String submitBt, String submitBtTag) {
        this(activity,clickCallBack,"",content,"","",submitBt,"","",submitBtTag);
    }


    /**
     * clickCallBack, activity and inflater are base-class fields; inflater must be set here before
     * any get...View call.
     */
    public NormalHolderView(Activity activity, ClickCallBack clickCallBack, String title, String content, String leftBt, String rightBt, String submitBt, String leftBtTag, String rightBtTag, String submitBtTag){
        this.clickCallBack = clickCallBack;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.title = title;
        this.content = content;
        this.leftBt = leftBt;
        this.rightBt = rightBt;
        this.submitBt = submitBt;
        this.leftBtTag = leftBtTag;
        this.rightBtTag = rightBtTag;
        this.submitBtTag = submitBtTag;
        builder = new VipDialog.Builder();
        builder.gravity = Gravity.BOTTOM;
        builder.isShowWithAnim = true;
        // Measured once, at construction.
        builder.width = SDKUtils.getScreenWidth(activity);
    }

    @Override
    public View getContentView() {
        View view = null;
        // Returns null when content is empty, so the dialog has no body.
        if (!TextUtils.isEmpty(content)){
            view = inflater.inflate(R.layout.vip_dialog_normal_content, null);
            TextView textView = (TextView)view.findViewById(R.id.vip_dialog_normal_content_view);
            // getHeaderView inflates a fresh header just for this test and the view is discarded;
            // without a title the text is centered horizontally.
            if (getHeaderView() == null){
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Applied after the centering, so an explicit gravity takes precedence.
            if (contentViewGravity != -1){
                textView.setGravity(contentViewGravity);
            }
            // Content is parsed as HTML, so markup in it is rendered and not shown as literal
            // text.
            textView.setText(Html.fromHtml(content));
        }

        return view;
    }

    @Override
    public View getFooterView() {
        View view = null;
        if (!TextUtils.isEmpty(leftBt) || !TextUtils.isEmpty(rightBt) || !TextUtils.isEmpty(submitBt)){
            view = inflater.inflate(R.layout.vip_dialog_normal_footer, null);
            View vip_dialog_normal_multi_button = view.findViewById(R.id.vip_dialog_normal_multi_button);
            View vip_dialog_normal_one_button = view.findViewById(R.id.vip_dialog_normal_one_button);
            left_button = (TextView)view.findViewById(R.id.vip_dialog_normal_left_button);
            right_button = (TextView)view.findViewById(R.id.vip_dialog_normal_right_button);
            submit_button = (TextView)view.findViewById(R.id.vip_dialog_normal_submit_button);
            // All three buttons share the base class's onClickListener, whichever layout is
            // visible.
            left_button.setOnClickListener(onClickListener);
            right_button.setOnClickListener(onClickListener);
            submit_button.setOnClickListener(onClickListener);
            // The two-button layout needs both left and right labels; otherwise the single submit
            // button shows submitBt.
            if (!TextUtils.isEmpty(leftBt) && !TextUtils.isEmpty(rightBt)){
                vip_dialog_normal_multi_button.setVisibility(View.VISIBLE);
                vip_dialog_normal_one_button.setVisibility(View.GONE);
                left_button.setText(leftBt);
                vipSetTag(left_button, leftBtTag);
                right_button.setText(rightBt);
                vipSetTag(right_button, rightBtTag);
            }else {
                vip_dialog_normal_multi_button.setVisibility(View.GONE);
                vip_dialog_normal_one_button.setVisibility(View.VISIBLE);
                submit_button.setText(submitBt);
                vipSetTag(submit_button, submitBtTag);
            }
        }

        return view;
    }


    @Override
    public View getHeaderView() {
        View view = null;
        if (!TextUtils.isEmpty(title)){
            view = inflater.inflate(R.layout.vip_dialog_normal_header, null);
            TextView title_text = (TextView)view.findViewById(R.id.vip_dialog_normal_title_text);
            View vip_dialog_normal_title_text_view = view.findViewById(R.id.vip_dialog_normal_title_text_view);
            // The second header view is visible only when there is no content.
            if (TextUtils.isEmpty(content)){
                vip_dialog_normal_title_text_view.setVisibility(View.VISIBLE);
            }else{
                vip_dialog_normal_title_text_view.setVisibility(View.GONE);
            }
            title_text.setText(title);
        }

        return view;
    }

    @Override
    public CpProperty getButtonProperty(String tag) {
        return null;
    }

    @Override
    public CpProperty getDialogProperty(String tag) {
        return null;
    }

    @Override
    protected void onClick(View v) {

    }

    @Override
    public VipDialog.Builder getBuilder() {
        return builder;
    }


    /**
     * Null until getFooterView has built the footer.
     */
    public TextView getLeftButton(){
        return left_button;
    }

    public String getLeftBtTag() {
        return leftBtTag;
    }

    public TextView getRightButton() {
        return right_button;
    }

    public String getRightBtTag() {
        return rightBtTag;
    }

    public TextView getSubmitButton() {
        return submit_button;
    }

    /**
     * Forwarded only when a callback was registered.
     */
    @Override
    public void onDialogDismiss() {
        if (dialogCallBack != null){
            dialogCallBack.onDialogDismiss();
        }
    }

    @Override
    public void onDialogShow() {
        if (dialogCallBack != null){
            dialogCallBack.onDialogShow();
        }
    }

    private NormalDialogCallBack dialogCallBack;

    public interface NormalDialogCallBack{
        public void onDialogShow();
        public void onDialogDismiss();
    }

    public void setNormalDialogCallBack(NormalDialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    /**
     * Outside taps and the back key are switched together.
     */
    public void setCancelable(boolean cancelable){
        if (builder != null){
            builder.isOutsideDismiss = cancelable;
            builder.isKeyBackDismiss = cancelable;
        }
    }
    public void setContentViewGravity(int gravity){
        this.contentViewGravity = gravity;
    }
}
