/*
 * Shows an appeal form for a single merchandise item and submits it in one of two modes, chosen
 * once in onCreate from the launching intent. When an appealPageInfo JSON extra parses with a
 * non-null pageInfo4Single, the pcp flow is used; otherwise an AppealReason extra drives the
 * legacy flow, and the activity closes if neither is present. initViews fills the header, binds
 * listeners and then calls the mode's fill method, while the reason dialog, text watchers, image
 * picking and upload all end in updateSubmitState, which gates the confirm button. Submitting
 * builds a parameter map for the mode's presenter, and on success it posts an event and finishes.
 */
package com.synerel.vosapp.workbench.activity.compareprice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.span.VipTagSpan;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.log.VLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.commons.logic.model.SubmitPriceAppealSuccessEvent;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.AppealPageInfo;
import com.synerel.vosapp.workbench.model.AppealPageInfoSingle;
import com.synerel.vosapp.workbench.model.AppealReason;
import com.synerel.vosapp.workbench.model.AppealReasonType;
import com.synerel.vosapp.workbench.model.MerchandiseDetail;
import com.synerel.vosapp.workbench.model.PcpAppealData;
import com.synerel.vosapp.workbench.model.SubmitAppealResult;
import com.synerel.vosapp.workbench.view.DialogAppealReasonHolder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.synerel.vosapp.workbench.event.AppealRefreshEvent;

import presenter2.VosCommonPresenter;

import workbench.appeal.AppealDetailPresenter;


public class GoodsAppealActivity extends BaseActivity {

    /**
     * Source of the legacy flow's goods header, merchandise number and reason list; it is non-null
     * whenever hasPageInfo() is false, because onCreate finishes otherwise.
     */
    private AppealReason appealReasonData;
    /**
     * Present only when an existing appeal is being edited; it prefills content, proof image or
     * link in the legacy flow and switches the title.
     */
    private MerchandiseDetail merchandiseDetail;
    /**
     * Currently selected reason code; it starts from the intent, or from the pcp data when that
     * exists, and an empty value keeps the confirm button disabled.
     */
    private String reasonTypeCode;
    /**
     * Legacy only: "1" shows the image section and sends an image list, "2" shows the link section
     * and sends the link, and any other value hides both.
     */
    private String appealTemplateType;
    /**
     * Remote URL of the proof image, set after a successful upload or from a legacy prefill;
     * resetImage nulls it.
     */
    private String appealImageUrl;
    /**
     * Parsed pcp page data; null or lacking pageInfo4Single means the legacy flow.
     */
    private AppealPageInfo pageInfo;

    private ImageView appealPicCloseView;
    private ImageView appealPicView;
    private Button confirmButton;
    private EditText contentEdit;
    private EditText linkEdit;
    private TextView contentSizeText;
    private TextView reasonText;

    /**
     * Single test for the mode switch used throughout; both levels must be non-null, so pcp code
     * may dereference pageInfo.pageInfo4Single after it returns true.
     */
    private boolean hasPageInfo() {
        return pageInfo != null && pageInfo.pageInfo4Single != null;
    }

    /**
     * Asks for the storage permission group and, once it is granted, opens the system picker for
     * any image type; the result comes back in onActivityResult under request code 0. A denial
     * does nothing.
     */
    private void pickImage(View view) {
        Map<String, String> values = new HashMap<>();
        values.put(Manifest.permission_group.STORAGE, "读取相册权限");
        checkPermissionByGroup(5, new String[]{Manifest.permission_group.STORAGE}, new PermissionCallback(values) {
            @Override
            public void onPermissionOk() {
                Intent passIntent = new Intent(Intent.ACTION_PICK);
                passIntent.setType("image/*");
                startActivityForResult(passIntent, 0);
            }

            @Override
            public void onPermissionDeny() {
            }
        });
    }

    /**
     * Sends the pcp form when page info exists and the legacy form otherwise, which matches the
     * mode that initViews laid out.
     */
    private void onSubmitClick(View v) {
        if (hasPageInfo()) {
            submitPcpAppeal();
        } else {
            submitLegacyAppeal();
        }
    }

    /**
     * Opens the image browser on one fixed sample image, passed as a serializable list under
     * "image_list".
     */
    private void showCatPic(View v) {
        List<String> images = new ArrayList<>();
        images.add("https://img.example/appeal/example1.png");
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        intent.putExtra("image_list", (Serializable) images);
        startActivity(intent);
    }

    /**
     * Same as showCatPic, but with the second sample image.
     */
    private void showDogPic(View v) {
        List<String> images = new ArrayList<>();
        images.add("https://img.example/appeal/example2.png");
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        intent.putExtra("image_list", (Serializable) images);
        startActivity(intent);
    }

    private void onImageCloseClick(View v) {
        resetImage();
    }

    /**
     * Bound only when the pcp data has reason options, so the list passed on is non-empty.
     */
    private void onPcpReasonClick(PcpAppealData data, View v) {
        showPcpReasonDialog(data.appealReasonTypeOptions);
    }

    /**
     * Bound only in the legacy flow, where appealReasonData is non-null and its reason list was
     * non-empty.
     */
    private void onReasonClick(View v) {
        showReasonDialog(appealReasonData.appealReasonTypes);
    }

    /**
     * Shows nothing for a null or empty list. The holder is given the current code, and a pick
     * stores the new code and name, re-runs the pcp fill, and then clears the content, link and
     * image so no input from the previous reason carries over.
     */
    private void showPcpReasonDialog(ArrayList<PcpAppealData.AppealReasonTypeOption> reasonTypes) {
        if (PreCondictionChecker.isNotEmpty(reasonTypes)) {
            DialogAppealReasonHolder<PcpAppealData.AppealReasonTypeOption> holder = new DialogAppealReasonHolder<>(this, reasonTypes, new DialogAppealReasonHolder.SelectListener<PcpAppealData.AppealReasonTypeOption>() {
                @Override
                public void onDialogCreated(final VipDialog dialog) {
                    VipDialogManager.getInstance().dismiss(GoodsAppealActivity.this, dialog);
                }

                @Override
                public void onItemSelected(PcpAppealData.AppealReasonTypeOption item, final VipDialog dialog) {
                    VipDialogManager.getInstance().dismiss(GoodsAppealActivity.this, dialog);

                    reasonTypeCode = item.appealReasonType;
                    reasonText.setText(item.appealReasonTypeName);
                    fillPcpDetail();
                    contentEdit.setText(null);
                    linkEdit.setText(null);
                    resetImage();
                }
            });
            holder.setReasonCode(reasonTypeCode);
            VipDialog dialog = VipDialogFactory.CreateDialog(this, holder, "-1");
            VipDialogManager.getInstance().show(this, dialog);
        }
    }

    /**
     * Legacy version of the reason picker. A pick stores both the code and its template type,
     * looks up the display text by code in the full reason list, and re-runs fillLegacyDetail so
     * that the image or link section matches the new template before the inputs are cleared.
     */
    private void showReasonDialog(List<AppealReasonType> reasonTypes) {
        if (PreCondictionChecker.isNotEmpty(reasonTypes)) {
            DialogAppealReasonHolder<AppealReasonType> holder = new DialogAppealReasonHolder<>(this, reasonTypes, new DialogAppealReasonHolder.SelectListener<AppealReasonType>() {
                @Override
                public void onDialogCreated(final VipDialog dialog) {
                    VipDialogManager.getInstance().dismiss(GoodsAppealActivity.this, dialog);
                }

                @Override
                public void onItemSelected(AppealReasonType item, final VipDialog dialog) {
                    VipDialogManager.getInstance().dismiss(GoodsAppealActivity.this, dialog);

                    reasonTypeCode = item.code;
                    appealTemplateType = item.appealTemplateType;

                    if (PreCondictionChecker.isNotEmpty(appealReasonData.appealReasonTypes)) {
                        for (AppealReasonType t : appealReasonData.appealReasonTypes) {
                            if (TextUtils.equals(reasonTypeCode, t.code)) {
                                reasonText.setText(t.msg);
                                break;
                            }
                        }
                    }
                    fillLegacyDetail();
                    contentEdit.setText(null);
                    linkEdit.setText(null);
                    resetImage();
                }
            });
            holder.setReasonCode(reasonTypeCode);
            VipDialog dialog = VipDialogFactory.CreateDialog(this, holder, "-1");
            VipDialogManager.getInstance().show(this, dialog);
        }
    }

    /**
     * Builds the legacy request from the current state: a one-element merchandise number list, the
     * reason code and the content, plus either the proof image list (only if an image URL exists)
     * or the link text, depending on appealTemplateType. On success it posts an AppealRefreshEvent
     * that carries the server result and closes the screen; on error it only shows the message, so
     * the user can retry.
     */
    private void submitLegacyAppeal() {
        AppealDetailPresenter presenter = new AppealDetailPresenter(this);
        presenter.setSubmitListener(new AppealDetailPresenter.SubmitListener() {
            @Override
            public void onSubmitError(String error) {
                ToastManager.show(GoodsAppealActivity.this, error);
            }

            @Override
            public void onSubmitSuccess(SubmitAppealResult data) {
                ToastManager.show(GoodsAppealActivity.this, "提交申诉成功");
                AppealRefreshEvent event = new AppealRefreshEvent();
                event.result = data;
                VipEventbus.getDefault().post(event);
                finish();
            }
        });

        List<String> nos = new ArrayList<>();
        nos.add(appealReasonData.merchandiseNo);

        HashMap<String, Object> map = new HashMap<>();
        map.put("merchandiseNos", nos);
        map.put("appealReasonType", reasonTypeCode);
        map.put("appealContent", contentEdit.getText().toString());

        if (TextUtils.equals("1", appealTemplateType)) {      //截图
            if (!TextUtils.isEmpty(appealImageUrl)) {
                List<String> imageList = new ArrayList<>();
                imageList.add(appealImageUrl);
                map.put("imageUrlList", imageList);
            }
        } else if (TextUtils.equals("2", appealTemplateType)) {     //外链
            map.put("opponMerchandiseUrl", linkEdit.getText().toString());
        }

        presenter.submitAppeal(map);
    }

    /**
     * Builds the pcp request. The issue id, submitJson and merchandise number are passed back
     * unchanged from the page info, the content goes under "appealReason", and the image is added
     * only when an upload has produced a URL. On success it posts SubmitPriceAppealSuccessEvent
     * and finishes.
     */
    private void submitPcpAppeal() {
        AppealPageInfoSingle pageInfoSingle = pageInfo.pageInfo4Single;

        HashMap<String, Object> map = new HashMap<>();
        map.put("pcpIssueInfoId", pageInfo.pcpIssueInfoId);
        map.put("submitJson", pageInfoSingle.submitJson);
        map.put("merchandiseNo", pageInfoSingle.merchandiseNo);
        map.put("appealReasonType", reasonTypeCode);
        map.put("appealReason", contentEdit.getText().toString());
        if (!TextUtils.isEmpty(appealImageUrl)) {
            List<String> images = new ArrayList<>();
            images.add(appealImageUrl);
            map.put("appealContextList", images);
        }

        VosCommonPresenter presenter = new VosCommonPresenter(this);
        presenter.setSubmitListener(new VosCommonPresenter.SubmitCallback() {
            @Override
            public void onError(Exception e, String error) {
                ToastManager.show(GoodsAppealActivity.this, error);
            }

            @Override
            public void onSuccess(Object data) {
                ToastManager.show(GoodsAppealActivity.this, "提交申诉成功");
                SubmitPriceAppealSuccessEvent event = new SubmitPriceAppealSuccessEvent();
                VipEventbus.getDefault().post(event);
                finish();
            }
        });
        presenter.submitForm(map);
    }

    /**
     * The confirm button is enabled only when both the content and the reason code are non-empty;
     * the pcp flow additionally needs an uploaded image if appealProofIsNecessary is set. For
     * example, with content "abc", code "3" and a necessary proof but no image URL, the result is
     * true && false = disabled. The link field never affects the result.
     */
    private void updateSubmitState() {
        boolean isContentValid = !TextUtils.isEmpty(contentEdit.getText().toString());
        boolean isReasonValid = !TextUtils.isEmpty(reasonTypeCode);
        boolean enabled = isContentValid && isReasonValid;

        if (hasPageInfo()) {
            PcpAppealData appealData = pageInfo.pageInfo4Single.pcpAppealData;
            if (appealData != null && appealData.appealProofIsNecessary) {
                boolean isImageValid = !TextUtils.isEmpty(appealImageUrl);
                enabled = (enabled && isImageValid);
            }
        }
        confirmButton.setEnabled(enabled);
    }

    /**
     * Shows the image or link section for the current template and prefills it from
     * merchandiseDetail. For the image template, only the first proof image is used, and it
     * becomes appealImageUrl directly without an upload. The content is prefilled in both cases,
     * and the button state is recomputed last.
     */
    private void fillLegacyDetail() {
        View imageLayout = findViewById(R.id.appeal_pic_layout);
        View linkLayout = findViewById(R.id.appeal_link_layout);
        if (TextUtils.equals("1", appealTemplateType)) {        //截图
            imageLayout.setVisibility(View.VISIBLE);
            linkLayout.setVisibility(View.GONE);

            if (merchandiseDetail != null && PreCondictionChecker.isNotEmpty(merchandiseDetail.appealProofImg)) {
                appealImageUrl = merchandiseDetail.appealProofImg.get(0);
                if (!TextUtils.isEmpty(appealImageUrl)) {
                    GlideUtils.loadRoundImage(this, appealImageUrl, appealPicView, SDKUtils.dip2px(4.0F));
                    appealPicCloseView.setVisibility(View.VISIBLE);
                }
            }
        } else if (TextUtils.equals("2", appealTemplateType)) {     //外链
            linkLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);

            if (merchandiseDetail != null && !TextUtils.isEmpty(merchandiseDetail.proofOpponMerchandiseUrl)) {
                linkEdit.setText(merchandiseDetail.proofOpponMerchandiseUrl);
            }
        } else {
            linkLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        }
        if (merchandiseDetail != null && !TextUtils.isEmpty(merchandiseDetail.appealReason)) {
            contentEdit.setText(merchandiseDetail.appealReason);
        }
        updateSubmitState();
    }

    /**
     * Must only run when hasPageInfo() is true. It shows the image section only when the proof
     * should be shown and never hides it again. When prefilled reason text exists, the cursor
     * moves to its end and the counter is refreshed.
     */
    private void fillPcpDetail() {
        PcpAppealData appealData = pageInfo.pageInfo4Single.pcpAppealData;
        if (appealData != null) {
            if (appealData.appealProofIsShow) {
                View imageLayout = findViewById(R.id.appeal_pic_layout);
                imageLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(appealData.appealReason)) {
                contentEdit.setText(appealData.appealReason);
                contentEdit.setSelection(contentEdit.getText().length());

                // Also written directly here, because the same text may already be in the field,
                // and then setText would not change the count that the watcher shows.
                contentSizeText.setText(contentEdit.getText().length() + "/300");
            }
        }
        updateSubmitState();
    }

    /**
     * Order matters: every view that bindListeners and the text watchers touch is found before
     * bindListeners runs, and the fill method is called last, so its setText calls already go
     * through the watchers and update the counter and button state.
     */
    private void initViews() {
        appealPicView = findViewById(R.id.iv_appeal_pic);
        appealPicCloseView = findViewById(R.id.iv_appeal_pic_close);
        appealPicCloseView.setOnClickListener(this::onImageCloseClick);

        confirmButton = findViewById(R.id.btn_confirm);

        contentEdit = findViewById(R.id.tv_appeal_content_value);
        linkEdit = findViewById(R.id.tv_appeal_link_value);

        contentSizeText = findViewById(R.id.tv_appeal_content_size);

        bindListeners();

        TextView appealReasonTitle = findViewById(R.id.tv_appeal_reason_title);
        // The span covers only index 0, the leading asterisk that marks the field as required.
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder("*申诉原因");
        titleBuilder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color._EC5042, getTheme())),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appealReasonTitle.setText(titleBuilder);

        TextView appealContentTitle = findViewById(R.id.tv_appeal_content_title);
        SpannableStringBuilder contentTitleBuilder = new SpannableStringBuilder("*申诉内容");
        contentTitleBuilder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color._EC5042, getTheme())),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appealContentTitle.setText(contentTitleBuilder);

        // The pcp content limit is enforced with a 300-character input filter; the legacy flow
        // sets no filter and only colours its /50 counter.
        if (hasPageInfo()){
            PcpAppealData appealData = pageInfo.pageInfo4Single.pcpAppealData;
            if (appealData != null) {
                // The proof title gets the required asterisk only when an image is mandatory,
                // which matches the extra check in updateSubmitState.
                if (appealData.appealProofIsNecessary) {
                    TextView appealPicTitle = findViewById(R.id.tv_appeal_pic_title);
                    SpannableStringBuilder picTitleBuilder = new SpannableStringBuilder("*价格举证（截图）");
                    picTitleBuilder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color._EC5042, getTheme())),
                            0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appealPicTitle.setText(picTitleBuilder);
                }
            }
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
            contentSizeText.setText(contentEdit.getText().length() + "/300");
        }

        ImageView image = findViewById(R.id.iv_goods_image);
        // When a state label is shown, only the top corners of the pcp image are rounded;
        // otherwise all four corners are.
        if (hasPageInfo()) {
            int cornerSize = SDKUtils.dip2px(this, 6.0F);
            if (!TextUtils.isEmpty(pageInfo.issueMStateName)) {
                TextView stateName = findViewById(R.id.tv_state_name);
                stateName.setVisibility(View.VISIBLE);
                stateName.setText(pageInfo.issueMStateName);

                GlideUtils.loadRoundCircleImage(this, pageInfo.pageInfo4Single.imageUrl, image, cornerSize, RoundedCornersTransformation.CornerType.TOP);
            } else {
                GlideUtils.loadRoundImage(this, pageInfo.pageInfo4Single.imageUrl, image, cornerSize);
            }
        } else {
            GlideUtils.loadRoundImage(this, appealReasonData.merchandiseImg, image, SDKUtils.dip2px(6.0F));
        }

        TextView name = findViewById(R.id.tv_goods_name);
        if (hasPageInfo()) {
            // The text is assembled as status + " brand" + " name", so the tag span covers the
            // status and the bold span starts one character past it, skipping the space. For
            // example, a 3-character status and brand " Foo" (length 4) give bold over indices 4
            // to 7, which is exactly "Foo".
            String status = pageInfo.pageInfo4Single.onSale ? "上架中" : "已下架";
            String brandName = " " + SDKUtils.getIsNullOrEmptyString(pageInfo.pageInfo4Single.brandStoreName);
            String merchandiseName = " " + SDKUtils.getIsNullOrEmptyString(pageInfo.pageInfo4Single.merchandiseName);
            SpannableString string = new SpannableString(status + brandName + merchandiseName);

            VipTagSpan.Builder tagSpanBuilder = VipTagSpan.Builder.withBackgroundColor(0xFFF6F6FF)
                    .setCornerRadius(SDKUtils.dip2px(this, 2.0F))
                    .setTagHeight(SDKUtils.dip2px(this, 18.0F))
                    .setTextSize(SDKUtils.dip2px(this, 12.0F))
                    .setTextPadding(SDKUtils.dip2px(this, 4.0F))
                    .setTextColor(0xFF5258FF);
            string.setSpan(tagSpanBuilder.build(), 0, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            string.setSpan(new StyleSpan(Typeface.BOLD), status.length() + 1, status.length() + brandName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            name.setText(string);
        } else {
            // Here the brand has no leading space, so the bold span starts at 0 and runs the
            // length of the brand.
            String brandName = SDKUtils.getIsNullOrEmptyString(appealReasonData.brandName);
            String merchandiseName = " " + SDKUtils.getIsNullOrEmptyString(appealReasonData.merchandiseName);
            SpannableString string = new SpannableString(brandName + merchandiseName);
            string.setSpan(new StyleSpan(Typeface.BOLD), 0, brandName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(string);
        }

        TextView goodsId = findViewById(R.id.tv_goods_mid);
        if (hasPageInfo()) {
            if (!TextUtils.isEmpty(pageInfo.pageInfo4Single.merchandiseNo)) {
                goodsId.setText("商品ID　" + pageInfo.pageInfo4Single.merchandiseNo);
            } else {
                // The pcp flow hides the ID row when there is no number, while the legacy flow
                // always shows it.
                goodsId.setVisibility(View.GONE);
            }
        } else {
            goodsId.setText("商品ID：" + appealReasonData.merchandiseNo);
        }

        if (hasPageInfo() && !TextUtils.isEmpty(pageInfo.pageInfo4Single.vendorSpuId)) {
            TextView vspuView = findViewById(R.id.tv_spu_id);
            vspuView.setVisibility(View.VISIBLE);
            vspuView.setText("VSPU　" + pageInfo.pageInfo4Single.vendorSpuId);
        }

        // issueMTime is parsed as epoch milliseconds and formatted in the device's default time
        // zone. A non-numeric value throws, is logged, and leaves the time row hidden.
        if (hasPageInfo() && !TextUtils.isEmpty(pageInfo.issueMTime)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long timeStamp = Long.parseLong(pageInfo.issueMTime);
                String time = "　" + dateFormat.format(new Date(timeStamp));
                String head = !TextUtils.isEmpty(pageInfo.issueMTimeName) ? pageInfo.issueMTimeName : "预计禁售时间";
                SpannableString string = new SpannableString(head + time);
                // Both spans start at head.length() + 1 to skip the separator space, so only the
                // formatted time is bold and coloured.
                string.setSpan(new StyleSpan(Typeface.BOLD), head.length() + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new ForegroundColorSpan(0xFF222222), head.length() + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextView limitTimeView = findViewById(R.id.tv_limit_time);
                limitTimeView.setVisibility(View.VISIBLE);
                limitTimeView.setText(string);
            } catch (Exception e) {
                VLog.ex(e);
            }
        }

        reasonText = findViewById(R.id.tv_appeal_reason_value);
        // Shows the display name of the preselected code. The row is clickable only when options
        // exist, so with no options the reason cannot change and stays whatever onCreate set.
        if (hasPageInfo()) {
            PcpAppealData appealData = pageInfo.pageInfo4Single.pcpAppealData;
            if (appealData != null) {
                if (PreCondictionChecker.isNotEmpty(appealData.appealReasonTypeOptions)) {
                    for (PcpAppealData.AppealReasonTypeOption option : appealData.appealReasonTypeOptions) {
                        if (TextUtils.equals(appealData.appealReasonType, option.appealReasonType)) {
                            reasonText.setText(option.appealReasonTypeName);
                            break;
                        }
                    }
                    View reasonLayout = findViewById(R.id.appeal_reason_layout);
                    reasonLayout.setOnClickListener(v -> onPcpReasonClick(appealData, v));
                }
            }
        } else {
            if (PreCondictionChecker.isNotEmpty(appealReasonData.appealReasonTypes)) {
                for (AppealReasonType type : appealReasonData.appealReasonTypes) {
                    // Besides the display text, this initial match sets appealTemplateType, which
                    // fillLegacyDetail needs in order to choose which section to show; with no
                    // match it stays null and both sections stay hidden.
                    if (TextUtils.equals(reasonTypeCode, type.code)) {
                        reasonText.setText(type.msg);
                        appealTemplateType = type.appealTemplateType;
                        break;
                    }
                }
                View reasonLayout = findViewById(R.id.appeal_reason_layout);
                reasonLayout.setOnClickListener(this::onReasonClick);
            }
        }

        if (hasPageInfo()) {
            fillPcpDetail();
        } else {
            fillLegacyDetail();
        }
    }

    private void bindListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit recomputes the button state and the counter; the counter colour switches
            // once the length reaches the mode's limit, for example 300/300 in the pcp flow or
            // 50/50 in the legacy one.
            @Override
            public void afterTextChanged(Editable s) {
                if (hasPageInfo()) {
                    updateSubmitState();
                    String lengthTxt = s.toString().length() + "/300";
                    contentSizeText.setText(lengthTxt);

                    if (s.toString().length() < 300) {
                        contentSizeText.setTextColor(ColorUtils.getColor(R.color._98989F));
                    } else {
                        contentSizeText.setTextColor(ColorUtils.getColor(R.color._EC5042));
                    }
                } else {
                    updateSubmitState();
                    String lengthTxt = s.toString().length() + "/50";
                    contentSizeText.setText(lengthTxt);

                    if (s.toString().length() < 50) {
                        contentSizeText.setTextColor(ColorUtils.getColor(R.color._98989F));
                    } else {
                        contentSizeText.setTextColor(ColorUtils.getColor(R.color._EC5042));
                    }
                }
            }
        });
        linkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The link content is not validated, but the button state is still refreshed on each
            // change.
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        appealPicView.setOnClickListener(this::pickImage);
        confirmButton.setOnClickListener(this::onSubmitClick);

        TextView catTv = findViewById(R.id.tv_cat_pic);
        catTv.setOnClickListener(this::showCatPic);

        TextView dogTv = findViewById(R.id.tv_dog_pic);
        dogTv.setOnClickListener(this::showDogPic);
    }

    /**
     * Uploads the picked image and stores the returned URL, which enables the button if all else
     * is valid. On failure it shows a network message when an exception is present, or else the
     * server message, and resets the image so the local preview does not stay without a URL.
     */
    private void uploadImage(String path) {
        VosCommonPresenter presenter = new VosCommonPresenter(this);
        presenter.setUrlListener(new VosCommonPresenter.UrlCallback() {
            @Override
            public void onError(Exception e, String error) {
                if (e != null) {
                    ToastManager.show(GoodsAppealActivity.this, getString(R.string.network_error));
                } else {
                    ToastManager.show(GoodsAppealActivity.this, error);
                }
                resetImage();
            }

            @Override
            public void onSuccess(String url) {
                appealImageUrl = url;
                updateSubmitState();
            }
        });
        presenter.uploadImage(path);
    }

    /**
     * Returns the picker to its empty state and clears the URL, so a necessary proof in the pcp
     * flow disables submit again.
     */
    private void resetImage() {
        appealPicView.setImageResource(R.drawable.icon_addpic);
        appealPicCloseView.setVisibility(View.GONE);
        appealImageUrl = null;
        updateSubmitState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker started in pickImage; cancelled or other results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 0) {
            try {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = uri.toString();
                    if (TextUtils.isEmpty(path)) {
                        ToastManager.show(GoodsAppealActivity.this, "选择图片失败！");
                        return;
                    }
                    // The local preview is shown at once with centre crop and 4dp corners, before
                    // the upload finishes. The close icon lets the user discard it.
                    RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(SDKUtils.dip2px(4.0F))));

                    Glide.with(this).load(uri).apply(options).into(appealPicView);
                    appealPicCloseView.setVisibility(View.VISIBLE);

                    // The URI's string form is what the presenter receives as the upload path.
                    uploadImage(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_appeal);
        setTitle("申诉");

        // Reads the legacy extras first; when the pcp JSON yields pcp appeal data, its reason type
        // replaces the intent's reason code.
        if (getIntent() != null) {
            Object obj = getIntent().getSerializableExtra("appeal_reason");
            if (obj instanceof AppealReason) {
                appealReasonData = (AppealReason) obj;
            }
            reasonTypeCode = getIntent().getStringExtra("appeal_reason_code");

            Object detail = getIntent().getSerializableExtra("appeal_detail");
            if (detail instanceof MerchandiseDetail) {
                merchandiseDetail = (MerchandiseDetail) detail;
            }

            String json = getIntent().getStringExtra("appealPageInfo");
            pageInfo = JsonUtils.parseJson2Obj(json, AppealPageInfo.class);
            if (pageInfo != null && pageInfo.pageInfo4Single != null) {
                PcpAppealData appealData = pageInfo.pageInfo4Single.pcpAppealData;
                if (appealData != null) {
                    reasonTypeCode = appealData.appealReasonType;
                }
            }
        }
        // Without legacy data or pcp page info there is nothing to show, so the activity closes
        // before any view lookups that would dereference them.
        if (appealReasonData == null && !hasPageInfo()) {
            finish();
            return;
        } else if (merchandiseDetail != null) {
            setTitle("修改申诉");
        }
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard for the focused view whenever the screen leaves the foreground.
        SDKUtils.hideSoftInput(this, getCurrentFocus());
    }
}
