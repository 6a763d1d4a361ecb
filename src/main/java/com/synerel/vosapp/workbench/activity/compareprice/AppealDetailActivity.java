/*
 * Shows the details of one price-comparison appeal that arrives in intent extras, and lets the
 * user copy the merchandise number, open the proof link, browse the proof images or reopen the
 * appeal form. onCreate binds all views first, then initData reads the "date", "appealPageInfo"
 * and "isHotSale" extras and calls bindAppealData only when the appeal item deserialized. The
 * status string sets the status icon and colour, whether the audit-content row is shown and
 * whether the bottom button appears. initData registers for AppealRefreshEvent, onDestroy
 * unregisters, and each event delivered in between closes the page.
 */
package com.synerel.vosapp.workbench.activity.compareprice;

import com.synerel.vosapp.workbench.event.AppealRefreshEvent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.commons.logic.model.ImageParams;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.AppealMerchandiseVoList;
import com.synerel.vosapp.workbench.model.ComparePriceAppealContext;

import java.util.List;

public class AppealDetailActivity extends BaseActivity {

    private View contentLayout;
    private View bottomLayout;
    private TextView tvStatusName;
    private TextView tvStatusDesc;
    private ImageView ivGoodsImage;
    private TextView tvGoodsName;
    private TextView tvGoodsMid;
    private ImageView ivCopyGoodsId;
    private TextView tvAppealMerchandiseIdValue;
    private TextView tvAppealReasonValue;
    private TextView tvAppealContentValue;
    private View appealLinkLayout;
    private TextView tvAppealLinkValue;
    private View appealPicLayout;
    private LinearLayout llAppealPics;
    private TextView tvAppealByValue;
    private TextView tvAppealDateValue;
    private View auditDateLayout;
    private TextView tvAuditDateValue;
    private View auditContentLayout;
    private TextView tvAuditContentValue;
    private Button btnConfirm;

    /**
     * Kept only so openAppealPage can pass them on unchanged to the appeal form.
     */
    private String appealDate;
    private AppealMerchandiseVoList appealItem;
    private boolean hotSale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_detail);
        setTitle("申诉详情");

        // bindViews must run before initData, because bindAppealData writes straight into these
        // fields.
        bindViews();
        initData();
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.content_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        tvStatusName = findViewById(R.id.tv_status_name);
        tvStatusDesc = findViewById(R.id.tv_status_desc);
        ivGoodsImage = findViewById(R.id.iv_goods_image);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsMid = findViewById(R.id.tv_goods_mid);
        ivCopyGoodsId = findViewById(R.id.iv_copy_goods_id);
        tvAppealMerchandiseIdValue = findViewById(R.id.tv_appeal_merchandise_id_value);
        tvAppealReasonValue = findViewById(R.id.tv_appeal_reason_value);
        tvAppealContentValue = findViewById(R.id.tv_appeal_content_value);
        appealLinkLayout = findViewById(R.id.appeal_link_layout);
        tvAppealLinkValue = findViewById(R.id.tv_appeal_link_value);
        appealPicLayout = findViewById(R.id.appeal_pic_layout);
        llAppealPics = findViewById(R.id.ll_appeal_pics);
        tvAppealByValue = findViewById(R.id.tv_appeal_by_value);
        tvAppealDateValue = findViewById(R.id.tv_appeal_date_value);
        auditDateLayout = findViewById(R.id.audit_date_layout);
        tvAuditDateValue = findViewById(R.id.tv_audit_date_value);
        auditContentLayout = findViewById(R.id.audit_content_layout);
        tvAuditContentValue = findViewById(R.id.tv_audit_content_value);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    private void initData() {
        // Without an intent nothing is bound and the event registration below is skipped as well.
        if (getIntent() == null) {
            return;
        }
        appealDate = getIntent().getStringExtra("date");
        // A missing or non-deserializable extra leaves appealItem null, so the views keep whatever
        // the layout declares.
        appealItem = (AppealMerchandiseVoList) getIntent().getSerializableExtra("appealPageInfo");
        // Defaults to false when the extra is absent.
        hotSale = getIntent().getBooleanExtra("isHotSale", false);

        if (appealItem != null) {
            bindAppealData();
        }
        // Paired with the unregister in onDestroy; while registered, onEventMainThread finishes
        // this page.
        VipEventbus.getDefault().register(this, AppealRefreshEvent.class);
    }

    private void bindAppealData() {
        // The content area is made visible only here, so it appears only when an appeal item
        // exists.
        contentLayout.setVisibility(View.VISIBLE);

        final String status = appealItem.status;
        String statusName = !TextUtils.isEmpty(appealItem.statusName) ? appealItem.statusName : "";
        tvStatusName.setText(statusName);

        // status "1": in progress, "2": success, "3": caution
        if ("1".equals(status)) {
            tvStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_in_progress_normal, 0, 0, 0);
            tvStatusName.setTextColor(0xFF7BC7FF);
            tvStatusDesc.setVisibility(View.VISIBLE);
        } else if ("2".equals(status)) {
            tvStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_success_normal, 0, 0, 0);
            tvStatusName.setTextColor(0xFF21A663);
            tvStatusDesc.setVisibility(View.GONE);
        } else if ("3".equals(status)) {
            tvStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_caution_normal, 0, 0, 0);
            tvStatusName.setTextColor(0xFFF03867);
            tvStatusDesc.setVisibility(View.GONE);
        } else {
            tvStatusDesc.setVisibility(View.GONE);
        }

        GlideUtils.loadRoundImage(this, appealItem.merchandiseImg, ivGoodsImage, SDKUtils.dip2px(8f));

        String brandName = SDKUtils.getIsNullOrEmptyString(appealItem.brandName);
        String goodsName = SDKUtils.getIsNullOrEmptyString(appealItem.merchandiseName);
        // The bold span runs from 0 to brandName.length(), so only the brand part is bold: brand
        // "Nike" and name "Air" give "Nike Air" with characters 0–3 bold.
        String fullName = brandName + " " + goodsName;
        SpannableString spannableString = new SpannableString(fullName);
        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                brandName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tvGoodsName.setText(spannableString);

        tvGoodsMid.setText("申诉商品ID：" + SDKUtils.getIsNullOrEmptyString(appealItem.merchandiseNo));
        // The listener reads appealItem when clicked, so it copies the number bound at that time.
        ivCopyGoodsId.setOnClickListener(this::copyMerchandiseId);

        tvAppealMerchandiseIdValue.setText(SDKUtils.getIsNullOrEmptyString(appealItem.merchandiseNo));
        tvAppealReasonValue.setText(SDKUtils.getIsNullOrEmptyString(appealItem.appealReasonTypeName));
        tvAppealContentValue.setText(SDKUtils.getIsNullOrEmptyString(appealItem.appealReason));

        // The link row is shown only for a non-empty URL; tapping it routes that URL to the in-app
        // web page.
        if (!TextUtils.isEmpty(appealItem.proofOpponMerchandiseUrl)) {
            appealLinkLayout.setVisibility(View.VISIBLE);
            tvAppealLinkValue.setText(appealItem.proofOpponMerchandiseUrl);
            tvAppealLinkValue.setOnClickListener(this::openProofLink);
        } else {
            appealLinkLayout.setVisibility(View.GONE);
        }

        // Clears earlier thumbnails so that binding again does not append duplicates.
        llAppealPics.removeAllViews();
        List proofImages = appealItem.appealProofImgSet;
        if (PreCondictionChecker.isNotEmpty(proofImages)) {
            appealPicLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < proofImages.size(); i++) {
                // Each element is cast to String; any other element type throws ClassCastException
                // here.
                String proofImage = (String) proofImages.get(i);
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        SDKUtils.dip2px(40f),
                        SDKUtils.dip2px(40f)
                );
                // Each thumbnail is a 40dp square, with a 6dp gap on its right.
                params.rightMargin = SDKUtils.dip2px(6f);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadRoundImage(this, proofImage, imageView, SDKUtils.dip2px(4f));
                // A per-iteration copy, because the lambda can only capture an effectively final
                // variable and i changes.
                int index = i;
                imageView.setOnClickListener(v -> openImageBrowser(proofImages, index, v));
                llAppealPics.addView(imageView);
            }
        } else {
            appealPicLayout.setVisibility(View.GONE);
        }

        tvAppealByValue.setText(SDKUtils.getIsNullOrEmptyString(appealItem.appealBy));
        tvAppealDateValue.setText(SDKUtils.getIsNullOrEmptyString(appealItem.appealTime));

        if (!TextUtils.isEmpty(appealItem.auditTime)) {
            auditDateLayout.setVisibility(View.VISIBLE);
            tvAuditDateValue.setText(appealItem.auditTime);
        } else {
            auditDateLayout.setVisibility(View.GONE);
        }

        // Audit feedback is shown only when it is non-empty and the status is "3".
        if (!TextUtils.isEmpty(appealItem.auditContent) && "3".equals(status)) {
            auditContentLayout.setVisibility(View.VISIBLE);
            tvAuditContentValue.setText(appealItem.auditContent);
        } else {
            auditContentLayout.setVisibility(View.GONE);
        }

        // The button that reopens the appeal form exists only for status "1".
        if ("1".equals(status)) {
            bottomLayout.setVisibility(View.VISIBLE);
            btnConfirm.setOnClickListener(this::openAppealPage);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void copyMerchandiseId(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the raw merchandise number, not the prefixed text shown in tvGoodsMid.
        ClipData clipData = ClipData.newPlainText("merchandiseNo", appealItem.merchandiseNo);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, "商品ID：" + appealItem.merchandiseNo + " 复制成功", Toast.LENGTH_SHORT).show();
    }

    private void openProofLink(View view) {
        Intent intent = new Intent();
        intent.putExtra("url", appealItem.proofOpponMerchandiseUrl);
        // The URL travels in the "url" extra to the webview special-page route.
        UrlRouterManager.getInstance().callAction(instance, "vosrouter://webview/specialpage", intent);
    }

    private void openImageBrowser(List images, int position, View view) {
        ImageParams params = new ImageParams();
        params.images = images;
        params.index = position;
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        // The browser receives the whole image list plus the tapped position as one JSON string
        // under "params", so it opens on the tapped image.
        intent.putExtra("params", JsonUtils.parseObj2Json(params));
        startActivity(intent);
    }

    private void openAppealPage(View view) {
        ComparePriceAppealContext context = new ComparePriceAppealContext();
        context.dt = appealDate;
        context.item = appealItem;
        context.hotSale = hotSale;
        Intent intent = new Intent();
        // The same "appealPageInfo" key this page reads as a Serializable is sent here as a JSON
        // string of the wrapping context, which holds date, item and hot-sale flag.
        intent.putExtra("appealPageInfo", JsonUtils.parseObj2Json(context));
        UrlRouterManager.getInstance().startActivity(this, "vosrouter://workbench/goods_appeal", intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters unconditionally, even when initData returned before registering.
        VipEventbus.getDefault().unregister(this, AppealRefreshEvent.class);
    }

    /**
     * Closes the detail page whenever an AppealRefreshEvent reaches it while it is registered.
     */
    public void onEventMainThread(AppealRefreshEvent event) {
        finish();
    }
}
