/*
 * Runs a single-goods price-comparison appeal form. It reads the goods and optional form config
 * from a JSON intent extra, and fetches the config on a worker thread when it is absent. The user
 * picks a reason, types content, gives a link and attaches up to five screenshots. The chosen
 * reason code decides which fields show and which are required, through fixed rules for some codes
 * and a server field map for the rest. Edits, reason changes, uploads and removals all end in
 * updateSubmitState, which enables the confirm button only when required inputs are filled and no
 * submit is running. Network calls run on plain threads and hand results back through
 * runOnUiThread; a successful submit posts a refresh event and closes the screen.
 */
package com.synerel.vosapp.workbench.activity.compareprice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import app.presenter.CommonPresenter;
import workbench.appeal.AppealReason;
import com.synerel.vosapp.workbench.event.AppealRefreshEvent;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.commons.logic.model.ImageParams;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.ImageListAdapter;
import com.synerel.vosapp.workbench.model.AppealMerchandiseVoList;
import com.synerel.vosapp.workbench.model.ComparePriceAppealContext;
import com.synerel.vosapp.workbench.model.InitContentVo;
import com.synerel.vosapp.workbench.model.SubmitAppealResult;
import com.synerel.vosapp.workbench.service.GoodsAppealService;
import com.synerel.vosapp.workbench.view.DialogAppealReasonHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComparePriceAppealActivity extends BaseActivity {
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsIdText;
    private ImageView copyIdButton;
    private View appealReasonLayout;
    private TextView appealReasonValue;
    private View appealContentLayout;
    private TextView appealContentTitle;
    private EditText appealContentEdit;
    private TextView contentSizeText;
    private View appealLinkLayout;
    private TextView appealLinkTitle;
    private EditText appealLinkEdit;
    private View appealPicLayout;
    private TextView appealPicTitle;
    private TextView uploadRequiredTips;
    private RecyclerView imageRecyclerView;
    private View addPicView;
    private Button confirmButton;

    private ImageListAdapter imageAdapter;
    private CommonPresenter imageCompressor;
    private ComparePriceAppealContext appealContext;
    private AppealMerchandiseVoList merchandise;
    private InitContentVo initContent;
    private final List<InitContentVo.InitialVo> reasonList = new ArrayList<>();
    /**
     * Remote URLs of the proof images, index-aligned with imageList and imageKeys; validation and
     * the submit map read this list, not imageList.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Per-image keys kept parallel to imageList; restored images get an empty key so positions
     * still line up by index.
     */
    private final List<String> imageKeys = new ArrayList<>();
    /**
     * What the adapter displays: local compressed paths for new uploads, or remote URLs restored
     * from an earlier appeal. Its size caps adding at five.
     */
    private final List<String> imageList = new ArrayList<>();

    /**
     * Empty means no reason is chosen; otherwise it holds the decimal code of an InitialVo,
     * compared as a string.
     */
    private String reasonCode = "";
    /**
     * This flag and the next four copy the AppealFlags of the current reason, so validation and
     * submit read the same rules.
     */
    private boolean uploaderVisible;
    private boolean uploaderRequired;
    private boolean linkVisible;
    private boolean linkRequired;
    /**
     * True before any reason is chosen, matching the AppealFlags default.
     */
    private boolean contentRequired = true;
    /**
     * Set while a submit is in flight; it blocks a second submit and keeps the confirm button
     * disabled.
     */
    private boolean submitting;
    /**
     * Stops the reason row from starting a second config fetch while one is running.
     */
    private boolean loadingInitContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_price_appeal);
        setTitle("申诉");
        // bindViews creates imageAdapter and the compressor, which initData and bindListeners both
        // use, so it must run first.
        bindViews();
        initData();
        // Still runs after initData has called finish, because finish does not stop onCreate.
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view holds focus when the screen is left.
        SDKUtils.hideSoftInput(this, getCurrentFocus());
    }

    private void bindViews() {
        goodsImage = findViewById(R.id.iv_goods_image);
        goodsNameText = findViewById(R.id.tv_goods_name);
        goodsIdText = findViewById(R.id.tv_goods_mid);
        copyIdButton = findViewById(R.id.iv_copy_goods_id);
        appealReasonLayout = findViewById(R.id.appeal_reason_layout);
        appealReasonValue = findViewById(R.id.tv_appeal_reason_value);
        appealContentLayout = findViewById(R.id.appeal_content_layout);
        appealContentTitle = findViewById(R.id.tv_appeal_content_title);
        appealContentEdit = findViewById(R.id.et_appeal_content);
        contentSizeText = findViewById(R.id.tv_appeal_content_size);
        appealLinkLayout = findViewById(R.id.appeal_link_layout);
        appealLinkTitle = findViewById(R.id.tv_appeal_link_title);
        appealLinkEdit = findViewById(R.id.et_appeal_link);
        appealPicLayout = findViewById(R.id.appeal_pic_layout);
        appealPicTitle = findViewById(R.id.tv_appeal_pic_title);
        uploadRequiredTips = findViewById(R.id.tv_upload_required_tips);
        imageRecyclerView = findViewById(R.id.image_rv);
        addPicView = findViewById(R.id.rl_add_pic);
        confirmButton = findViewById(R.id.btn_confirm);

        TextView reasonTitle = findViewById(R.id.tv_appeal_reason_title);
        // The reason is always required, so only the leading asterisk (span 0 to 1) is coloured
        // red.
        SpannableStringBuilder reasonTitleBuilder = new SpannableStringBuilder("*申诉原因");
        reasonTitleBuilder.setSpan(
                new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color._EC5042, getTheme())),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        reasonTitle.setText(reasonTitleBuilder);
        // Caps content at 300 characters; the counter and its colour rule below assume this limit.
        appealContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        contentSizeText.setText("0/300");

        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageAdapter = new ImageListAdapter(this, imageList);
        imageRecyclerView.setAdapter(imageAdapter);

        imageCompressor = new CommonPresenter(this);
        // Compressed file paths arrive in onImagesCompressed, which then starts the upload.
        imageCompressor.setUrlListener(this::onImagesCompressed);
    }

    private void initData() {
        if (getIntent() != null) {
            String json = getIntent().getStringExtra("appealPageInfo");
            if (!TextUtils.isEmpty(json)) {
                appealContext = JsonUtils.parseJson2Obj(json, ComparePriceAppealContext.class);
            }
        }
        // Without the extra, or when parsing gives no object, the context stays null and the
        // screen closes.
        if (appealContext == null) {
            finish();
            return;
        }
        merchandise = appealContext.item;
        initContent = appealContext.initContentVo;
        // Binding, field rules and submit all read the goods, so the screen closes without them.
        if (merchandise == null) {
            finish();
            return;
        }
        bindMerchandise();
        loadInitContent();
    }

    private void bindListeners() {
        copyIdButton.setOnClickListener(this::onCopyClick);
        appealReasonLayout.setOnClickListener(this::onReasonClick);
        appealContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the 300th character shows "300/300" in red, while 299 stays grey; the
                // LengthFilter keeps size from passing 300.
                int size = s == null ? 0 : s.length();
                contentSizeText.setText(size + "/300");
                contentSizeText.setTextColor(ColorUtils.getColor(size < 300 ? R.color._98989F : R.color._EC5042));
                // Content edits can flip validity whenever content is required.
                updateSubmitState();
            }
        });
        appealLinkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Link edits, including the setText(null) calls elsewhere, fire this and recheck
                // validity.
                updateSubmitState();
            }
        });
        addPicView.setOnClickListener(this::onAddPicClick);
        // Delete and tap both report the imageList entry, which onImageRemoved and
        // previewImageInList look up by value.
        imageAdapter.setDeleteListener(this::onImageRemoved);
        imageAdapter.setItemClickListener(this::previewImageInList);
        confirmButton.setOnClickListener(this::onSubmitClick);
        findViewById(R.id.tv_cat_pic).setOnClickListener(this::onCatPicClick);
        findViewById(R.id.tv_dog_pic).setOnClickListener(this::onDogPicClick);
    }

    private void bindMerchandise() {
        GlideUtils.loadRoundImage(this, merchandise.merchandiseImg, goodsImage, SDKUtils.dip2px(8.0f));
        String brand = SDKUtils.getIsNullOrEmptyString(merchandise.brandName);
        // The leading space separates brand from name, and the bold span covers only the brand
        // length. Example: brand "Acme" and name "Tea" give "Acme Tea" with only "Acme" bold.
        String name = " " + SDKUtils.getIsNullOrEmptyString(merchandise.merchandiseName);
        SpannableString spannableString = new SpannableString(brand + name);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, brand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsNameText.setText(spannableString);
        goodsIdText.setText("申诉商品ID：" + SDKUtils.getIsNullOrEmptyString(merchandise.merchandiseNo));
    }

    private void loadInitContent() {
        // Config handed in through the intent is used as is, with no request.
        if (initContent != null) {
            applyInitContent();
            return;
        }
        loadingInitContent = true;
        SimpleProgressDialog.show(this);
        // The request leaves the UI thread; the dialog shown here is closed by onInitContentLoaded
        // or onInitContentFailed.
        new Thread(ComparePriceAppealActivity.this::fetchInitContent).start();
    }

    private void fetchInitContent() {
        try {
            // Hot-sale goods use a different biz name and a different service call; both feed the
            // same InitContentVo handling.
            String bizName = "VIP_VUP_DAILY";
            if (isHotSale()) {
                bizName = "VIP_VUP_S5K";
            }
            InitContentVo result = null;
            if (isHotSale()) {
                ApiResponseObj<InitContentVo> response = GoodsAppealService.getHotSaleInitContent(this, bizName);
                // A null response throws here and lands in the catch, so the user sees the failure
                // toast.
                result = response.data;
            } else {
                ApiResponseObj<InitContentVo> response = GoodsAppealService.getAppealInitContent(this, bizName);
                result = response.data;
            }
            InitContentVo finalResult = result;
            // Copied to a final local so the lambda can capture it; it may be null, which
            // applyInitContent handles.
            runOnUiThread(() -> onInitContentLoaded(finalResult));
        } catch (Exception e) {
            runOnUiThread(this::onInitContentFailed);
        }
    }

    private void applyInitContent() {
        // Rebuilt from scratch so a repeated load does not duplicate reasons.
        reasonList.clear();
        if (initContent != null && PreCondictionChecker.isNotEmpty(initContent.appealReasonType)) {
            reasonList.addAll(initContent.appealReasonType);
        }
        // A reason already chosen survives a reload. Otherwise goods under appeal (status "1")
        // start with their earlier reason code, and all others start with none.
        if (TextUtils.isEmpty(reasonCode)) {
            reasonCode = merchandise.status != null && "1".equals(merchandise.status)
                    ? SDKUtils.getIsNullOrEmptyString(merchandise.appealReasonType) : "";
        }
        refreshReasonText();
        // Restoring runs before applyFieldVisibility, so a restored link or restored images are
        // cleared if the restored reason hides those fields.
        restoreAppealState();
        applyFieldVisibility();
        updateSubmitState();
    }

    // Refills the form from a previous appeal when the goods are already under appeal (status "1").
    private void restoreAppealState() {
        if (!"1".equals(merchandise.status)) {
            return;
        }
        if (!TextUtils.isEmpty(merchandise.appealReason)) {
            appealContentEdit.setText(merchandise.appealReason);
            // Puts the cursor after the restored text.
            appealContentEdit.setSelection(appealContentEdit.getText().length());
        }
        if (!TextUtils.isEmpty(merchandise.proofOpponMerchandiseUrl)) {
            appealLinkEdit.setText(merchandise.proofOpponMerchandiseUrl);
        }
        if (PreCondictionChecker.isNotEmpty(merchandise.appealProofImgSet)
                && imageUrls.isEmpty()) {
            imageUrls.addAll(merchandise.appealProofImgSet);
            imageList.addAll(merchandise.appealProofImgSet);
            for (int i = 0; i < merchandise.appealProofImgSet.size(); i++) {
                // Restored images have no keys; blank entries keep imageKeys aligned with
                // imageList by index.
                imageKeys.add("");
            }
            refreshImageViews();
        }
    }

    private String findReasonMessage() {
        // An empty result makes refreshReasonText show its prompt text instead.
        if (TextUtils.isEmpty(reasonCode) || SDKUtils.isEmpty(reasonList)) {
            return "";
        }
        for (InitContentVo.InitialVo item : reasonList) {
            // Codes compare as strings, so reasonCode "5" matches an InitialVo whose code is 5.
            if (item != null && TextUtils.equals(String.valueOf(item.code), reasonCode)) {
                return item.msg;
            }
        }
        return "";
    }

    private void refreshReasonText() {
        String reasonMessage = findReasonMessage();
        appealReasonValue.setText(TextUtils.isEmpty(reasonMessage) ? "点击选择申诉原因" : reasonMessage);
    }

    private void applyFieldVisibility() {
        AppealFlags flags = buildAppealFlags(reasonCode);
        uploaderVisible = flags.uploaderShown;
        uploaderRequired = flags.uploaderRequired;
        linkVisible = flags.linkShown;
        linkRequired = flags.linkRequired;
        contentRequired = flags.contentRequired;

        setRequiredTitle(appealContentTitle, "申诉内容", contentRequired);
        setRequiredTitle(appealLinkTitle, "外网正确链接", linkRequired);
        setRequiredTitle(appealPicTitle, "价格举证（截图）", uploaderRequired);

        // Content is always shown; only whether it is required varies.
        appealContentLayout.setVisibility(View.VISIBLE);
        appealLinkLayout.setVisibility(linkVisible ? View.VISIBLE : View.GONE);
        appealPicLayout.setVisibility(uploaderVisible ? View.VISIBLE : View.GONE);
        if (!linkVisible) {
            // Clearing the link also fires its TextWatcher, which rechecks submit state.
            appealLinkEdit.setText(null);
        }
        if (!uploaderVisible) {
            // A hidden uploader drops every held image from all three lists together, so hidden
            // fields never contribute images to submit.
            imageUrls.clear();
            imageList.clear();
            imageKeys.clear();
            refreshImageViews();
        }
        refreshImageViews();
    }

    // Some reason types have fixed field rules; the others are configured by the server's field map.
    private AppealFlags buildAppealFlags(String code) {
        AppealFlags flags = new AppealFlags();
        // With no code the defaults apply: content required, link and uploader hidden and
        // optional.
        if (TextUtils.isEmpty(code)) {
            return flags;
        }
        // The code must be a decimal integer string, because parseInt throws on anything else.
        int reasonType = Integer.parseInt(code);
        switch (reasonType) {
            case 1:
            case 7:
            case 8:
                flags.uploaderShown = true;
                flags.contentRequired = true;
                break;
            // Example: code "5" shows both uploader and link but requires neither, so only reason
            // and content must be filled.
            case 5:
            case 6:
                flags.uploaderShown = true;
                flags.linkShown = true;
                flags.contentRequired = true;
                break;
            // Code 12 is the only fixed case that makes screenshots required.
            case 12:
                flags.uploaderShown = true;
                flags.uploaderRequired = true;
                flags.contentRequired = true;
                break;
            default:
                if (initContent == null || initContent.appealFieldMap == null) {
                    break;
                }
                // The map is keyed by the parsed int code; a code with no entry or an empty field
                // list keeps the defaults.
                InitContentVo.AppealFieldVo field = initContent.appealFieldMap.get(reasonType);
                if (field == null || !PreCondictionChecker.isNotEmpty(field.fieldList)) {
                    break;
                }
                for (InitContentVo.FieldConf fieldConf : field.fieldList) {
                    // Entries apply in order, so a later entry with the same field name overrides
                    // an earlier one.
                    applyFieldConf(flags, fieldConf);
                }
                break;
        }
        return flags;
    }

    private void applyFieldConf(AppealFlags flags, InitContentVo.FieldConf fieldConf) {
        // Unnamed entries change nothing, and so do names matched by none of the branches below.
        if (fieldConf == null || TextUtils.isEmpty(fieldConf.name)) {
            return;
        }
        if ("appealContent".equals(fieldConf.name)) {
            // Content is always visible, so only isRequire is read for it.
            flags.contentRequired = fieldConf.isRequire;
        } else if ("uploader".equals(fieldConf.name)) {
            flags.uploaderShown = fieldConf.isShow;
            flags.uploaderRequired = fieldConf.isRequire;
        } else if ("opponMerchandiseUrl".equals(fieldConf.name)) {
            flags.linkShown = fieldConf.isShow;
            flags.linkRequired = fieldConf.isRequire;
        }
    }

    private void setRequiredTitle(TextView textView, String title, boolean required) {
        // Example: a required "Link" renders as "*Link" with a red asterisk at index 0; an
        // optional title stays plain.
        SpannableStringBuilder builder = new SpannableStringBuilder((required ? "*" : "") + title);
        if (required) {
            builder.setSpan(
                    new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color._EC5042, getTheme())),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        textView.setText(builder);
    }

    private void refreshImageViews() {
        // The list view is hidden while empty. The add tile hides once five images are held: it
        // shows at four and hides at five.
        boolean hasImage = !SDKUtils.isEmpty(imageList);
        imageRecyclerView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        addPicView.setVisibility(imageList.size() >= 5 ? View.GONE : View.VISIBLE);
        imageAdapter.notifyDataSetChanged();
        // The tip shows only for a visible, required uploader that holds no images.
        uploadRequiredTips.setVisibility(
                uploaderVisible && uploaderRequired && SDKUtils.isEmpty(imageList) ? View.VISIBLE : View.GONE
        );
    }

    private void updateSubmitState() {
        // Starts false when no reason is chosen, and the checks below can only keep it false.
        boolean valid = !TextUtils.isEmpty(reasonCode);
        String content = appealContentEdit.getText() == null ? "" : appealContentEdit.getText().toString().trim();
        String link = appealLinkEdit.getText() == null ? "" : appealLinkEdit.getText().toString().trim();
        if (contentRequired) {
            valid = valid && !TextUtils.isEmpty(content);
        }
        // A hidden link is never required, whatever its required flag says.
        if (linkVisible && linkRequired) {
            valid = valid && !TextUtils.isEmpty(link);
        }
        if (uploaderVisible && uploaderRequired) {
            // Checks uploaded URLs rather than displayed paths, so an image counts only after its
            // upload succeeded.
            valid = valid && !SDKUtils.isEmpty(imageUrls);
        }
        // The button stays disabled during a submit, however valid the form is.
        confirmButton.setEnabled(valid && !submitting);
    }

    private void showReasonDialog() {
        DialogAppealReasonHolder holder = new DialogAppealReasonHolder(
                this,
                buildReasonItems(),
                new DialogAppealReasonHolder.SelectListener<AppealReason>() {
                    @Override
                    public void onItemSelected(AppealReason reason, VipDialog vipDialog) {
                        // Every item comes from buildReasonItems, which creates only ReasonItem
                        // objects, so this cast holds.
                        handleReasonSelected((ReasonItem) reason, vipDialog);
                    }

                    @Override
                    public void onDialogCreated(VipDialog vipDialog) {
                        VipDialogManager.getInstance().dismiss(ComparePriceAppealActivity.this, vipDialog);
                    }

                    private void handleReasonSelected(ReasonItem reason, VipDialog vipDialog) {
                        VipDialogManager.getInstance().dismiss(ComparePriceAppealActivity.this, vipDialog);
                        if (reason == null) {
                            return;
                        }
                        // Re-picking the same reason keeps what the user entered; a different
                        // reason wipes content, link and images because its field rules may
                        // differ.
                        boolean changed = !TextUtils.equals(reasonCode, reason.getReasonCode());
                        reasonCode = reason.getReasonCode();
                        refreshReasonText();
                        if (changed) {
                            appealContentEdit.setText(null);
                            appealLinkEdit.setText(null);
                            imageUrls.clear();
                            imageList.clear();
                            imageKeys.clear();
                            refreshImageViews();
                        }
                        // Recomputes shown and required fields for the new code, then revalidates.
                        applyFieldVisibility();
                        updateSubmitState();
                    }
                }
        );
        // Passes the current code so the dialog can mark the selected reason.
        holder.setReasonCode(reasonCode);
        VipDialog dialog = VipDialogFactory.CreateDialog(this, holder, "-1");
        VipDialogManager.getInstance().show(this, dialog);
    }

    private List<AppealReason> buildReasonItems() {
        List<AppealReason> items = new ArrayList<>();
        // One ReasonItem per config reason, in config order.
        for (InitContentVo.InitialVo vo : reasonList) {
            items.add(new ReasonItem(vo));
        }
        return items;
    }

    private void pickImages() {
        Map<String, String> permissions = new HashMap<>();
        permissions.put("android.permission-group.STORAGE", "读取相册权限");
        // Request code 0 in the picker below is the only one onActivityResult accepts.
        checkPermissionByGroup(5, new String[]{"android.permission-group.STORAGE"},
                new PermissionCallback(permissions) {
                    @Override
                    public void onPermissionOk() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // A multiple pick comes back through ClipData and a single pick through
                        // getData; onActivityResult handles both.
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        // setAction replaces the ACTION_PICK given to the constructor, so the
                        // chooser is built for ACTION_GET_CONTENT.
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
                    }

                    @Override
                    public void onPermissionDeny() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for request code 0 is handled.
        if (requestCode != 0 || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> uris = new ArrayList<>();
        // ClipData takes priority over getData, and null URIs inside it are skipped.
        if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri.toString());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData().toString());
        }
        // Remaining slots: with 3 images held and 4 picked, rest is 2, so only the first two picks
        // go on to compression.
        int rest = 5 - imageList.size();
        if (rest <= 0) {
            ToastManager.show(this, "最多可添加5张图片");
            return;
        }
        if (uris.size() > rest) {
            uris = uris.subList(0, rest);
        }
        SimpleProgressDialog.show(this, "图片压缩中，请稍后...");
        // Compression runs in CommonPresenter, and its result returns through onImagesCompressed.
        imageCompressor.compressImages(uris);
    }

    private void onImagesCompressed(List<String> paths) {
        // If compression yields nothing, there is nothing to upload.
        if (SDKUtils.isEmpty(paths)) {
            ToastManager.show(this, "压缩图片失败");
            return;
        }
        compressImages(paths);
    }

    private void compressImages(List<String> compressedImages) {
        // Only starts the upload of already-compressed files on a new thread; no compression
        // happens here.
        new Thread(() -> uploadImages(compressedImages)).start();
    }

    private void uploadImages(List<String> compressedImages) {
        try {
            List<String> urls = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            // Uploads run one after another. The first failure throws and abandons the batch, so
            // none of its images are added, even those that uploaded before it.
            for (String imagePath : compressedImages) {
                UploadResult result = uploadImage(imagePath);
                if (!result.success) {
                    throw new IllegalStateException(result.message);
                }
                // The response data is taken to be the image URL string.
                urls.add((String) result.data);
                keys.add(result.imageKey);
            }
            // Paths, URLs and keys are appended together on the UI thread, which keeps the three
            // lists index-aligned.
            runOnUiThread(() -> onUploadSuccess(compressedImages, urls, keys));
        } catch (Exception e) {
            runOnUiThread(() -> onUploadError(e));
        }
    }

    private UploadResult uploadImage(String imagePath) throws Exception {
        ApiResponseObj<?> response = GoodsAppealService.uploadAppealImage(this, new File(imagePath));
        // Passes an empty key, so every uploaded image gets "" in imageKeys.
        return UploadResult.fromResponse(response, "");
    }

    private void submitAppeal() {
        // Ignores taps while a submit is in flight.
        if (submitting) {
            return;
        }
        submitting = true;
        CpEvent.trig(
                isHotSale() ? "wstmobile_pricedailyappeal_featuredproducts_submit" : "wstmobile_pricedailyappeal_regularproducts_submit"
        );
        // Called after submitting is set, so the button is disabled before the request starts.
        updateSubmitState();
        SimpleProgressDialog.show(this, "提交中...");
        // The outcome returns on the UI thread through onSubmitSuccess or onSubmitError.
        new Thread(this::doSubmit).start();
    }

    private void doSubmit() {
        try {
            BaseApiResponse response = GoodsAppealService.submitAppealForm(this, buildSubmitParams(), isHotSale());
            // A null or failed response becomes an exception, so both failure kinds share
            // onSubmitError and show the server message when there is one.
            if (response == null || !response.isSuccess()) {
                throw new IllegalStateException(response == null ? "提交失败" : response.msg);
            }
            runOnUiThread(this::onSubmitSuccess);
        } catch (Exception e) {
            runOnUiThread(() -> onSubmitError(e));
        }
    }

    private Map<String, Object> buildSubmitParams() {
        Map<String, Object> params = new HashMap<>();
        // Goods already under appeal (status "1") send appealMode 2.
        if (merchandise != null && "1".equals(merchandise.status)) {
            params.put("appealMode", 2);
        }
        params.put("appealReasonType", reasonCode);
        params.put("appealContent", appealContentEdit.getText() == null ? "" : appealContentEdit.getText().toString().trim());
        // A link is sent only when its field is shown and non-empty.
        if (linkVisible && !TextUtils.isEmpty(appealLinkEdit.getText())) {
            params.put("opponMerchandiseUrl", appealLinkEdit.getText().toString().trim());
        }
        if (!SDKUtils.isEmpty(imageUrls)) {
            // Sends a new list rather than the activity's live imageUrls, since this map is built
            // on the worker thread.
            params.put("imageUrlSet", new ArrayList<>(imageUrls));
        }
        // The map always carries exactly one product, the current goods.
        List<Map<String, Object>> products = new ArrayList<>();
        Map<String, Object> product = new HashMap<>();
        product.put("merchandiseNo", merchandise.merchandiseNo);
        product.put("bizType", merchandise.bizType);
        if (isHotSale()) {
            // Hot-sale goods take competitor URLs from the extMap JSON; regular goods send their
            // one stored URL, or an empty list.
            product.put("currentOpponMerchandiseUrls", getOpponUrls());
            product.put("merItemNo", merchandise.extMap == null ? "" : SDKUtils.getIsNullOrEmptyString(merchandise.extMap.merItemNo));
            product.put("isSuperVip", merchandise.extMap == null ? "" : SDKUtils.getIsNullOrEmptyString(merchandise.extMap.isSuperVip));
        } else {
            List<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(merchandise.opponMerchandiseUrl)) {
                urls.add(merchandise.opponMerchandiseUrl);
            }
            product.put("currentOpponMerchandiseUrls", urls);
        }
        products.add(product);
        params.put("merchandiseList", products);
        return params;
    }

    private boolean isHotSale() {
        // False when no context was parsed, so such a screen behaves as regular goods.
        return appealContext != null && appealContext.hotSale;
    }

    private void copyMerchandiseId() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Copies the raw merchandiseNo, then confirms with a toast.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("merchandiseNo", merchandise.merchandiseNo));
            ToastManager.show(this, "商品ID：" + merchandise.merchandiseNo + " 复制成功");
        }
    }

    private void previewImage(String imageUrl) {
        List<String> images = new ArrayList<>();
        images.add(imageUrl);
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        // Sends a single image as a Serializable list under "image_list", while previewImageInList
        // sends JSON ImageParams under "params".
        intent.putExtra("image_list", (Serializable) images);
        startActivity(intent);
    }

    private void previewImageInList(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) || SDKUtils.isEmpty(imageList)) {
            return;
        }
        // Example: with [a, b, c] a tap on b opens at index 1; a value not found opens at the
        // first image.
        int index = imageList.indexOf(imageUrl);
        if (index < 0) {
            index = 0;
        }
        ImageParams params = new ImageParams();
        params.images = new ArrayList<>(imageList);
        params.index = index;
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        intent.putExtra("params", JsonUtils.parseObj2Json(params));
        startActivity(intent);
    }

    private void onInitContentLoaded(InitContentVo result) {
        // Clears the guard so the reason row can trigger a fetch again.
        loadingInitContent = false;
        SimpleProgressDialog.dismiss();
        // A null result is still applied: the reason list becomes empty and the flags keep their
        // defaults.
        initContent = result;
        applyInitContent();
    }

    private void onInitContentFailed() {
        loadingInitContent = false;
        SimpleProgressDialog.dismiss();
        // A failed load leaves reasonList empty, so tapping the reason row fetches again.
        ToastManager.show(this, "申诉配置请求失败");
    }

    private void onUploadSuccess(List<String> localPaths, List<String> urls, List<String> keys) {
        SimpleProgressDialog.dismiss();
        // Displayed paths, URLs and keys are appended in the same order as they were uploaded.
        imageList.addAll(localPaths);
        imageUrls.addAll(urls);
        imageKeys.addAll(keys);
        refreshImageViews();
        updateSubmitState();
    }

    private void onUploadError(Exception e) {
        SimpleProgressDialog.dismiss();
        ToastManager.show(this, TextUtils.isEmpty(e.getMessage()) ? "上传图片失败" : e.getMessage());
    }

    private void onSubmitSuccess() {
        SimpleProgressDialog.dismiss();
        // Reset before finish in case the screen is still reached before it closes.
        submitting = false;
        ToastManager.show(this, "已提交");
        AppealRefreshEvent event = new AppealRefreshEvent();
        SubmitAppealResult result = new SubmitAppealResult();
        // Tells listeners that the goods moved to status "1", matching the status this screen
        // treats as under appeal.
        result.nextStatus = "1";
        result.nextStatusName = "申诉中";
        event.result = result;
        VipEventbus.getDefault().post(event);
        finish();
    }

    private void onSubmitError(Exception e) {
        onSubmitFailed(e.getMessage());
    }

    private void onImageRemoved(String imageUrl) {
        // Removes by value from imageList, then drops the same index from the other two lists; the
        // size checks cover lists shorter than imageList.
        int index = imageList.indexOf(imageUrl);
        if (index >= 0) {
            imageList.remove(index);
            if (index < imageUrls.size()) {
                imageUrls.remove(index);
            }
            if (index < imageKeys.size()) {
                imageKeys.remove(index);
            }
        }
        refreshImageViews();
        updateSubmitState();
    }

    private void onSubmitFailed(String message) {
        SimpleProgressDialog.dismiss();
        // updateSubmitState re-enables the button so the user can retry.
        submitting = false;
        updateSubmitState();
        ToastManager.show(this, TextUtils.isEmpty(message) ? "提交失败" : message);
    }

    private List<String> getOpponUrls() {
        List<String> result = new ArrayList<>();
        // opponOfficialUrlName holds a JSON array of objects, and the "opponMerchandiseUrl" value
        // of each object is collected.
        if (merchandise == null || merchandise.extMap == null || TextUtils.isEmpty(merchandise.extMap.opponOfficialUrlName)) {
            return result;
        }
        try {
            List<Map<String, String>> list = (List<Map<String, String>>) JsonUtils.parseJson2Obj(
                    merchandise.extMap.opponOfficialUrlName,
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType()
            );
            if (!PreCondictionChecker.isNotEmpty(list)) {
                return result;
            }
            // Example: [{"opponMerchandiseUrl":"u1"},{"other":"x"}] yields ["u1"], because entries
            // without the key are skipped.
            for (Map<String, String> item : list) {
                if (item == null || TextUtils.isEmpty(item.get("opponMerchandiseUrl"))) {
                    continue;
                }
                result.add(item.get("opponMerchandiseUrl"));
            }
        } catch (Exception ignored) {
        }
        // Also reached after a swallowed parse error, returning whatever was collected so far,
        // which is empty if parsing itself failed.
        return result;
    }

    private void onCopyClick(View view) {
        copyMerchandiseId();
    }

    private void onReasonClick(View view) {
        // With reasons loaded the picker opens; without them a new config fetch starts, unless one
        // is already running.
        if (PreCondictionChecker.isNotEmpty(reasonList)) {
            showReasonDialog();
        } else if (!loadingInitContent) {
            loadInitContent();
        }
    }

    private void onAddPicClick(View view) {
        pickImages();
    }

    private void onSubmitClick(View view) {
        submitAppeal();
    }

    private void onCatPicClick(View view) {
        previewImage("https://cdn.example/upload/sample-1.png");
    }

    private void onDogPicClick(View view) {
        previewImage("https://cdn.example/upload/sample-2.png");
    }

    /**
     * The defaults show nothing besides content and keep content required.
     */
    private static class AppealFlags {
        boolean uploaderShown;
        boolean uploaderRequired;
        boolean linkShown;
        boolean linkRequired;
        boolean contentRequired = true;
    }

    /**
     * Adapts a config reason to the dialog's AppealReason, turning the code into a string so it
     * matches reasonCode.
     */
    private static class ReasonItem implements AppealReason {
        private final InitContentVo.InitialVo item;

        ReasonItem(InitContentVo.InitialVo item) {
            this.item = item;
        }

        @Override
        public String getReasonCode() {
            return item == null ? "" : String.valueOf(item.code);
        }

        @Override
        public String getReasonText() {
            return item == null ? "" : item.msg;
        }
    }

    private static class UploadResult {
        boolean success;
        Object data;
        String imageKey;
        String message;

        static UploadResult fromResponse(ApiResponseObj<?> response, String imageKey) {
            UploadResult result = new UploadResult();
            result.success = response != null && response.isSuccess();
            result.data = response == null ? null : response.data;
            // Falls back to detailMsg when msg is empty. A null response gives a null message,
            // which onUploadError replaces with its default text.
            result.message = response == null ? null : TextUtils.isEmpty(response.msg) ? response.detailMsg : response.msg;
            result.imageKey = imageKey;
            return result;
        }
    }
}
