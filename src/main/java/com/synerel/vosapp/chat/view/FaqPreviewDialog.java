/*
 * Builds a full-width preview of one quick-reply FAQ entry, anchored to the bottom of the screen,
 * for the VipDialog framework, which calls getBuilder for window settings and getContentView for
 * the body. getContentView inflates the layout and fills the keyword, content, an image or video
 * cover, and a type label from the FaqModle. It also attaches the click handlers. Tapping the
 * image opens the video link or an image browser. The reply and send buttons hand the entry to
 * FaqActionListener and then close the dialog through VipDialogManager. The remaining overrides
 * return null or do nothing.
 */
package com.synerel.vosapp.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

import java.util.ArrayList;

/**
 * 快捷短语预览弹框
 */
public class FaqPreviewDialog extends CustomHolderView {


    private ImageView closeView;
    private TextView keywordView;
    private TextView typeView;
    private TextView contentView;
    private ImageView imageView;
    private TextView replyButton;
    private TextView sendButton;
    private Activity hostActivity;
    private ReplySentenceVO.FaqModle faqModel;
    /**
     * Optional; when it is null, the reply and send buttons do nothing, and they do not close the
     * dialog either.
     */
    private FaqActionListener listener;
    private TextView titleView;

    public FaqPreviewDialog(Activity activity, ReplySentenceVO.FaqModle faqModle, FaqActionListener listener) {
        super(activity);
        this.hostActivity = activity;
        this.faqModel = faqModle;
        this.listener = listener;
    }

    @Override
    public VipDialog.Builder getBuilder() {
        VipDialog.Builder builder = new VipDialog.Builder();
        // Neither an outside tap nor the back key closes this dialog; within this class it is
        // dismissed by the close icon and by the reply and send buttons.
        builder.isOutsideDismiss = false;
        builder.isKeyBackDismiss = false;
        builder.width = SDKUtils.getScreenWidth(hostActivity);
        builder.gravity = Gravity.BOTTOM;
        return builder;
    }



    public interface FaqActionListener {
        void onReplySelected(ReplySentenceVO.FaqModle faq);
        void onSendSelected(ReplySentenceVO.FaqModle faq);
    }

    @Override
    public View getContentView() {
        View root = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_preview_holder, null);
        titleView = root.findViewById(R.id.tv_dialog_title);
        closeView = root.findViewById(R.id.iv_dialog_close);
        keywordView = root.findViewById(R.id.tv_keywrord);
        typeView = root.findViewById(R.id.tv_type);
        contentView = root.findViewById(R.id.tv_content);
        imageView = root.findViewById(R.id.im_image);
        replyButton = root.findViewById(R.id.textview_text);
        sendButton = root.findViewById(R.id.textview_send);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity and vipDialog are not declared here and come from CustomHolderView.
                VipDialogManager.getInstance().dismiss(activity, vipDialog);
            }
        });

        // With no model, the text views keep their layout defaults and the image and type label
        // stay as inflated.
        if(faqModel != null) {
            keywordView.setText(faqModel.keywords);
            contentView.setText(faqModel.content);
            // A still image takes priority over a video cover; with neither, the image view is
            // hidden so it takes no space.
            if (!TextUtils.isEmpty(faqModel.img)) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(hostActivity, faqModel.img, imageView);
            } else if (!TextUtils.isEmpty(faqModel.video_cover_url)) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(hostActivity, faqModel.video_cover_url, imageView);
            } else{
                imageView.setVisibility(View.GONE);
            }
            typeView.setVisibility(View.VISIBLE);
            // Type "common" is labelled 团体; any other value, including null, is labelled 个人.
            typeView.setText(TextUtils.equals("common", faqModel.type) ? "团体" : "个人");
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video link takes precedence over the image, so an entry with both opens the
                // video page even while the still image is what is shown. Otherwise a lone image
                // is passed in a one-item list to ImageBrowseActivity under the key "image_list",
                // and an entry with neither does nothing.
                if (!TextUtils.isEmpty(faqModel.video)) {
                      UniveralProtocolRouterAction.jumpToHtml(hostActivity, faqModel.video);
                } else if (!TextUtils.isEmpty(faqModel.img)) {
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(faqModel.img);
                    Intent intent = new Intent(hostActivity, ImageBrowseActivity.class);
                    intent.putExtra("image_list", imageList);
                    hostActivity.startActivity(intent);
                }
            }
        });
         replyButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(listener != null) {
                     // The listener runs first and the dialog is closed after it returns.
                     listener.onReplySelected(faqModel);
                     VipDialogManager.getInstance().dismiss(activity, vipDialog);
                 }
             }
         });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSendSelected(faqModel);
                    VipDialogManager.getInstance().dismiss(activity, vipDialog);
                }
            }
        });


        return root;
    }

    @Override
    protected void onClick(View v) {

    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public CpProperty getDialogProperty(String action) {
        return null;
    }

    @Override
    public CpProperty getButtonProperty(String buttonName) {
        return null;
    }

    @Override
    public void onDialogDismiss() {

    }
}
