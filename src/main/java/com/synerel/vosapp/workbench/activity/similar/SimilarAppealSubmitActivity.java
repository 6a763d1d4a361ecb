/*
 * Runs an appeal form for one product in one of two modes, chosen from the launching intent: a
 * similar-goods appeal that needs a picked reason code, or a PCP appeal described by an
 * AppealPageInfo4Group. onCreate finds the views first, then reads the intent, then attaches
 * listeners, because the intent step and the listeners both use views found in initViews. Picked
 * images go from onActivityResult through the shared VosCommonPresenter to compression and then
 * upload. The upload callback appends to imageUrls and contextList, which the adapter, the enable
 * check and the submit requests all read. Whether pageInfo is null decides which enable rule,
 * upload call and submit request are used.
 */
package com.synerel.vosapp.workbench.activity.similar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.model.ControlSubmitAppealSuccessEvent;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.ImageListAdapter;
import workbench.appeal.SameProductPresenter;
import presenter2.VosCommonPresenter;
import com.synerel.vosapp.workbench.model.AppealPageInfo4Group;
import com.synerel.vosapp.workbench.model.AppealReasonType;
import com.synerel.vosapp.workbench.model.PcpAppealData;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.model.SimilarAppealReasonType;
import com.synerel.vosapp.workbench.view.DialogAppealReasonHolder;
import com.synerel.vosapp.workbench.event.AppealRefreshEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one appeal form. imageUrls is handed to ImageListAdapter in initViews, and
 * updateImageSection only notifies the adapter, so images are always added to and removed from
 * that same list.
 */
public class SimilarAppealSubmitActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to recognise the result of the image chooser started in
     * onPickImageClick.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Upper bound on listed images. updateImageSection hides the add tile when it is reached, and
     * onActivityResult trims new picks so the total stays within it.
     */
    private static final int MAX_IMAGE_COUNT = 6;

    /**
     * URLs of uploaded images in display order. In similar mode they are sent as appealFiles.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Reasons converted from SimilarAppealReasonType by loadReasons and offered by
     * showReasonDialog.
     */
    private final List<AppealReasonType> reasonList = new ArrayList<>();
    private TextView reasonValueView;
    private TextView descView;
    private Button confirmButton;
    private EditText contentEdit;
    private TextView contentSizeView;

    private ImageListAdapter imageAdapter;
    private RecyclerView imageRecyclerView;
    private View addPicView;

    /**
     * Stays null until a reason is picked in the dialog. In similar mode submit stays disabled
     * while it is empty.
     */
    private String selectedReasonCode;
    /**
     * Set in both modes. dateTag and groupId are filled only from the similar-goods extra and are
     * sent as dt and groupId.
     */
    private String merchandiseNo;
    private String dateTag;
    private String groupId;
    private AppealPageInfo4Group pageInfo;
    private View picLayout;
    private View reasonLayout;
    /**
     * Values returned with uploaded images, appended in the same callback as imageUrls so
     * removeImage can drop an entry by the same index. Sent as appealContextList in PCP mode, and
     * must be non-empty when proof is both shown and necessary.
     */
    private final List<String> contextList=new ArrayList<>();
    /**
     * Stops a second reason request while one is in flight. Both callbacks clear it, so a failed
     * load can be retried by tapping the reason row.
     */
    private boolean reasonsLoading;

    /**
     * Shared by compression, upload and PCP submission. Its paths and image-list listeners are set
     * once in loadIntentData.
     */
    private VosCommonPresenter commonPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_goods_appeal);
        setTitle("申诉");
        initViews();
        loadIntentData();
        bindListeners();
    }



    /**
     * Registers the presenter callbacks before any image can be picked, then fills the product
     * header. The similar branch runs when the extra is a SameProductAliasModel; otherwise the PCP
     * branch runs when pageInfo was passed.
     */
    private void loadIntentData() {
        if (getIntent() == null) {
            return;
        }
        commonPresenter = new VosCommonPresenter(this);
        commonPresenter.setPathsListener(this::handleCompressResult);
        commonPresenter.setImageListListener(new VosCommonPresenter.ImageListCallback() {
            @Override
            public void onSuccess(List<String> contexts, List<String> imagePaths) {
                SimpleProgressDialog.dismiss();
                if (!SDKUtils.isEmpty(imagePaths)) {
                    imageUrls.addAll(imagePaths);
                    if(!SDKUtils.isEmpty(contexts)){
                        contextList.addAll(contexts);
                    }
                    updateSubmitEnabled();
                    updateImageSection();
                } else {
                    ToastManager.show(SimilarAppealSubmitActivity.this, "上传图片失败");
                }
            }
        });
        Serializable serializableExtra = getIntent().getSerializableExtra("similar_goods");
        pageInfo = (AppealPageInfo4Group) getIntent().getSerializableExtra("SAME_PRODUCT_PCCENTER");
        // The similar-goods extra takes precedence. If it is present this branch runs even when
        // pageInfo was also passed, but pageInfo stays set and later decides the submit and upload
        // paths.
        if (serializableExtra != null && serializableExtra instanceof SameProductGroupRespItemList.SameProductAliasModel) {
            SameProductGroupRespItemList.SameProductAliasModel item = (SameProductGroupRespItemList.SameProductAliasModel) serializableExtra;
            // image
            ImageView ivGoodsImage = findViewById(R.id.iv_goods_image);
            GlideUtils.loadRoundImage(this, item.imageUrl, ivGoodsImage, SDKUtils.dip2px(6.0f));

            // name
            TextView tvGoodsName = findViewById(R.id.tv_goods_name);
            String brandStoreName = SDKUtils.getIsNullOrEmptyString(item.brandName);
            // The space is added only when a brand exists, so the bold span from 0 to
            // brandStoreName.length() covers brand plus space. For example, brand "Acme" and name
            // "Shoe" give "Acme Shoe" with characters 0 to 4 bold. With no brand the span is empty
            // and nothing is bold.
            if (!TextUtils.isEmpty(brandStoreName)) {
                brandStoreName = brandStoreName + " ";
            }
            String goodsName = SDKUtils.getIsNullOrEmptyString(item.productName);
            SpannableString spannableString = new SpannableString(brandStoreName + goodsName);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, brandStoreName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGoodsName.setText(spannableString);

            // id
            merchandiseNo = item.merchandiseNo;
            TextView tvGoodsMid = findViewById(R.id.tv_goods_mid);
            tvGoodsMid.setText("商品ID：" + merchandiseNo);

            dateTag = item.dt;
            groupId = item.groupId;

            // Requests reasons at once; when they arrive the callback opens the reason dialog.
            loadReasons();

        }else if(pageInfo!=null){
            // PCP appeals carry no reason code, so the picker is hidden and updateSubmitEnabled
            // does not require one.
            reasonLayout.setVisibility(View.GONE);
            // image
            ImageView ivGoodsImage = findViewById(R.id.iv_goods_image);
            GlideUtils.loadRoundImage(this, pageInfo.imageUrl, ivGoodsImage, SDKUtils.dip2px(6.0f));

            // name
            TextView tvGoodsName = findViewById(R.id.tv_goods_name);
            String brandStoreName = SDKUtils.getIsNullOrEmptyString(pageInfo.brandStoreName);
            if (!TextUtils.isEmpty(brandStoreName)) {
                brandStoreName = brandStoreName + " ";
            }
            String goodsName = SDKUtils.getIsNullOrEmptyString(pageInfo.merchandiseName);
            SpannableString spannableString = new SpannableString(brandStoreName + goodsName);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, brandStoreName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGoodsName.setText(spannableString);

            merchandiseNo = pageInfo.merchandiseNo;
            TextView tvGoodsMid = findViewById(R.id.tv_goods_mid);
            tvGoodsMid.setText("商品ID：" + merchandiseNo);
            // Without pcpAppealData both the proof section and the required marker keep the
            // visibility set by the layout.
            if(pageInfo.pcpAppealData!=null){
                if(pageInfo.pcpAppealData.appealProofIsShow){
                    picLayout.setVisibility(View.VISIBLE);
                }else{
                    picLayout.setVisibility(View.GONE);
                }
                //申诉凭证必填提示
                View tv_appeal_pic_title_nessary = findViewById(R.id.tv_appeal_pic_title_nessary);
                // Shows the required marker in step with updateSubmitEnabled, which in this case
                // demands at least one entry in contextList.
                if(pageInfo.pcpAppealData.appealProofIsNecessary){
                    tv_appeal_pic_title_nessary.setVisibility(View.VISIBLE);
                }else{
                    tv_appeal_pic_title_nessary.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Must run before loadIntentData and bindListeners, which use reasonLayout, picLayout,
     * contentEdit, addPicView and imageAdapter found here.
     */
    private void initViews() {

        TextView tvTitle = findViewById(R.id.tv_appeal_reason_title);
        // The span 0 to 1 colours only the leading asterisk, marking the field as required.
        SpannableStringBuilder spanStrTitle = new SpannableStringBuilder("*申诉原因");
        spanStrTitle.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),R.color._EC5042, getTheme())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spanStrTitle);

        TextView tvTitle2 = findViewById(R.id.tv_appeal_content_title);
        SpannableStringBuilder spanStrTitle2 = new SpannableStringBuilder("*申诉内容");
        spanStrTitle2.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),R.color._EC5042, getTheme())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle2.setText(spanStrTitle2);

        reasonLayout = findViewById(R.id.appeal_reason_layout);
        picLayout = findViewById(R.id.appeal_pic_layout);
        reasonValueView = findViewById(R.id.tv_appeal_reason_value);
        descView = findViewById(R.id.desc_tv);
        confirmButton = findViewById(R.id.btn_confirm);
        contentEdit = findViewById(R.id.tv_appeal_content_value);
        contentSizeView = findViewById(R.id.tv_appeal_content_size);
        addPicView = findViewById(R.id.rl_add_pic);
        imageRecyclerView = findViewById(R.id.image_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ImageListAdapter(this, imageUrls);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    private void bindListeners() {
        // Tapping the reason row opens the dialog, or loads reasons first when none are cached.
        findViewById(R.id.appeal_reason_layout).setOnClickListener(this::onReasonClick);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only shows the count and does not cut the text. The colour turns at 300: a
                // length of 299 shows "299/300" in grey, and 300 turns red.
                updateSubmitEnabled();
                String text = s.toString().length() + "/300";
                contentSizeView.setText(text);
                if (s.toString().length() < 300) {
                    contentSizeView.setTextColor(ColorUtils.getColor(R.color._98989F));
                } else {
                    contentSizeView.setTextColor(ColorUtils.getColor(R.color._EC5042));
                }
            }
        });

        addPicView.setOnClickListener(this::onPickImageClick);
        imageAdapter.setDeleteListener(this::removeImage);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null pageInfo means similar mode, matching the split in updateSubmitEnabled
                // and handleCompressResult.
                if(pageInfo == null){
                    submitSimilarAppeal();
                }else{
                    submitPcpAppeal();
                }
            }
        });
    }

    /**
     * PCP mode needs non-empty content, plus a non-empty contextList only when pcpAppealData
     * exists with proof both shown and necessary. Similar mode needs content and a reason code.
     * Text of only spaces passes, since TextUtils.isEmpty checks length only.
     */
    private void updateSubmitEnabled() {
        boolean enabled;
        String content=contentEdit.getText().toString();
        if(pageInfo!=null){
            enabled = !TextUtils.isEmpty(content);
            if(pageInfo.pcpAppealData!=null){
                if(pageInfo.pcpAppealData.appealProofIsShow){
                    if(pageInfo.pcpAppealData.appealProofIsNecessary){
                        if(SDKUtils.isEmpty(contextList)){
                            enabled=false;
                        }
                    }
                }
            }
        }else{
            enabled = !TextUtils.isEmpty(content) && !TextUtils.isEmpty(selectedReasonCode);
        }
        confirmButton.setEnabled(enabled);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateImageSection() {
        // Five images keep the add tile visible; at six it is hidden.
        if (imageUrls.size() >= MAX_IMAGE_COUNT) {
            addPicView.setVisibility(View.GONE);
        } else {
            addPicView.setVisibility(View.VISIBLE);
        }

        if (imageUrls.size() >= 1) {
            imageRecyclerView.setVisibility(View.VISIBLE);
        } else {
            imageRecyclerView.setVisibility(View.GONE);
        }
        // A full refresh is used because images arrive in batches and can be removed from any
        // position.
        imageAdapter.notifyDataSetChanged();
    }
    /**
     * Called with the compressed paths. Similar mode uploads with uploadImages, PCP mode with
     * uploadImagesWithIds, and either result comes back through the ImageListCallback set in
     * loadIntentData.
     */
    private void handleCompressResult(List<String> paths) {
        if (!SDKUtils.isEmpty(paths)) {
            if (pageInfo == null) {
                commonPresenter.uploadImages(paths);
            }else{
                commonPresenter.uploadImagesWithIds(paths);
            }
        } else {
            ToastManager.show(this, "压缩图片失败");
        }
    }
    private void onReasonClick(View view) {
        // Uses the cached reasons when present. After an empty or failed load the list is still
        // empty, so the next tap requests it again.
        if (!SDKUtils.isEmpty(reasonList)) {
            showReasonDialog();
        } else {
            loadReasons();
        }
    }

    private void onPickImageClick(View view) {
        Map<String, String> refuseText = new HashMap<>();
        refuseText.put(Manifest.permission_group.STORAGE, "读取相册权限");
        // The chooser opens only once the storage permission group is granted; a denial does
        // nothing.
        checkPermissionByGroup(5, new String[]{Manifest.permission_group.STORAGE}, new PermissionCallback(refuseText) {
            @Override
            public void onPermissionOk() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // setAction replaces ACTION_PICK with ACTION_GET_CONTENT, while the image type and
                // the multiple-selection extra stay set.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_PICK_IMAGE);
            }

            @Override
            public void onPermissionDeny() {

            }
        });
    }

    private void removeImage(String imageUrl) {
        // The index is looked up before removal so the contextList entry at the same position can
        // be dropped. indexOf finds the first match, and the bounds check covers a contextList
        // shorter than imageUrls.
        int index = imageUrls.indexOf(imageUrl);
        if (index >= 0 && index < contextList.size()) {
            contextList.remove(index);
        }
        imageUrls.remove(imageUrl);
        updateSubmitEnabled();
        updateImageSection();
    }

    /**
     * Passes the current code to the holder so the dialog can reflect the existing choice.
     */
    private void showReasonDialog() {
        DialogAppealReasonHolder dialogAppealReasonHolder = new DialogAppealReasonHolder<>(this, reasonList, new DialogAppealReasonHolder.SelectListener<AppealReasonType>() {
            @Override
            public void onDialogCreated(VipDialog dialog) {
                VipDialogManager.getInstance().dismiss(SimilarAppealSubmitActivity.this,dialog);
            }

            @Override
            public void onItemSelected(AppealReasonType itemData, VipDialog dialog) {
                VipDialogManager.getInstance().dismiss(SimilarAppealSubmitActivity.this,dialog);
                selectedReasonCode = itemData.code;
                // Looks up the chosen code in reasonList to show its message. The description line
                // appears only when desc is non-empty and is hidden otherwise.
                for (AppealReasonType reason : reasonList) {
                    if (TextUtils.equals(selectedReasonCode, reason.code)) {
                        reasonValueView.setText(reason.msg);
                        if (!TextUtils.isEmpty(reason.desc)) {
                            descView.setVisibility(View.VISIBLE);
                            descView.setText(reason.desc);
                        } else {
                            descView.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
                updateSubmitEnabled();
            }
        });
        dialogAppealReasonHolder.setReasonCode(selectedReasonCode);
        VipDialog dialog = VipDialogFactory.CreateDialog(this,dialogAppealReasonHolder,"-1");
        VipDialogManager.getInstance().show(this,dialog);
    }

    /**
     * Maps each SimilarAppealReasonType to an AppealReasonType (type to code, reason to msg, desc
     * to desc), appends it to reasonList and opens the dialog. Errors show the message and leave
     * the list unchanged.
     */
    private void loadReasons() {
        if (reasonsLoading) {
            return;
        }
        reasonsLoading = true;
        SameProductPresenter presenter = new SameProductPresenter(this);
        presenter.setReasonCallback(new SameProductPresenter.AppealReasonCallback() {
            @Override
            public void onReasonsLoaded(List<SimilarAppealReasonType> reasons) {
                reasonsLoading = false;
                SimpleProgressDialog.dismiss();
                // An empty result adds nothing and opens no dialog.
                if (SDKUtils.isEmpty(reasons)) {
                    ToastManager.show(SimilarAppealSubmitActivity.this, "无法获取申诉理由");
                    return;
                }
                for (SimilarAppealReasonType item : reasons) {
                    AppealReasonType reasonType = new AppealReasonType();
                    reasonType.code = item.appealReasonType;
                    reasonType.msg = item.reason;
                    reasonType.desc = item.desc;
                    reasonList.add(reasonType);
                }
                showReasonDialog();
            }

            @Override
            public void onReasonsError(String error) {
                reasonsLoading = false;
                SimpleProgressDialog.dismiss();
                ToastManager.show(SimilarAppealSubmitActivity.this, error);
            }
        });
        presenter.loadSimilarAppealReasons();
    }

    /**
     * Sends date tag, group, product, reason code and typed content; appealFiles is added only
     * when images exist. On success it posts AppealRefreshEvent and closes the screen. On error
     * the form stays open so the user can retry.
     */
    private void submitSimilarAppeal() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dt", dateTag);
        params.put("groupId", groupId);
        params.put("merchandiseNo", merchandiseNo);
        params.put("appealReasonType", selectedReasonCode);
        params.put("appealReason", contentEdit.getText().toString());
        if (!SDKUtils.isEmpty(imageUrls)) {
            params.put("appealFiles", imageUrls);
        }

        SameProductPresenter presenter = new SameProductPresenter(this);
        presenter.setSubmitCallback(new SameProductPresenter.SubmitCallback() {
            @Override
            public void onSubmitSuccess() {
                ToastManager.show(SimilarAppealSubmitActivity.this, "提交申诉成功");
                AppealRefreshEvent event = new AppealRefreshEvent();
                VipEventbus.getDefault().post(event);
                finish();
            }

            @Override
            public void onSubmitError(String error) {
                ToastManager.show(SimilarAppealSubmitActivity.this, error);
            }
        });
        presenter.submitAppeal(params);
    }

    /**
     * Sends the issue id and submitJson from pageInfo with the typed content; appealContextList is
     * added only when non-empty. Each call replaces the presenter's submit listener. Success posts
     * ControlSubmitAppealSuccessEvent and closes the screen.
     */
    private void submitPcpAppeal() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pcpIssueInfoId", pageInfo.pcpIssueInfoId);
        params.put("submitJson",pageInfo.submitJson);
        params.put("merchandiseNo",merchandiseNo);
        params.put("appealReason", contentEdit.getText().toString());
        if (!SDKUtils.isEmpty(contextList)) {
            params.put("appealContextList", contextList);
        }
        commonPresenter.setSubmitListener(new VosCommonPresenter.SubmitCallback() {
            @Override
            public void onSuccess(Object data) {
                ToastManager.show(SimilarAppealSubmitActivity.this, "提交申诉成功");
                ControlSubmitAppealSuccessEvent event=new ControlSubmitAppealSuccessEvent();
                VipEventbus.getDefault().post(event);
                finish();
            }
            @Override
            public void onError(Exception e, String message) {
                ToastManager.show(SimilarAppealSubmitActivity.this, message);
            }
        });
        commonPresenter.submitForm(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Multi-selection returns URIs in ClipData; a single pick returns its URI in getData.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            List<String> paths = new ArrayList<>();
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    paths.add(data.getClipData().getItemAt(i).getUri().toString());
                }
            } else {
                paths.add(data.getData().toString());
            }
            SimpleProgressDialog.show(this, "图片压缩中，请稍后...");
            // Caps a pick so the listed images plus the new URIs stay within 6, e.g. with 2
            // listed, 9 selected become the first 4.
            int remaining = MAX_IMAGE_COUNT - imageUrls.size();
            if(paths.size()>remaining){
                paths=paths.subList(0,remaining);
            }
            // Compression reports back through the paths listener to handleCompressResult, which
            // starts the upload.
            commonPresenter.compressImages(paths);
        }
    }

}
