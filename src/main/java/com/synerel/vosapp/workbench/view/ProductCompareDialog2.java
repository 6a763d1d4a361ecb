/*
 * Shows a bottom-anchored dialog that compares one merchandise item with its external-site
 * counterpart. It shows images, titles, IDs, internal and external price boxes, preheat pricing
 * and an appeal-status button. onCreate inflates the layout, looks up every view, wires the click
 * handlers and positions the window. setData then stores the merchandise and price record and
 * fills the views through bindPriceAdjustment, bindProduct, bindPrice and bindStatus. Views are
 * looked up only in onCreate, so setData and the result of getBtnAction are usable only after the
 * dialog has been created. Click handlers read the stored merchandise at click time to open image
 * browsing or web pages, or to copy text.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.AppealMerchandiseVoList;
import com.synerel.vosapp.workbench.model.GeneralLastPriceRecord;

import java.util.ArrayList;

public class ProductCompareDialog2 extends Dialog {
    /**
     * Used for resources, the clipboard service, URL routing and starting ImageBrowseActivity.
     */
    private Context context;

    // 顶部
    private View topBlank;
    private ImageView closeIcon;

    // 状态区域
    private TextView statusText;
    private TextView statusDesc;

    // 唯品商品区域
    private ImageView productImage;
    private TextView productDesc;
    private TextView productId;
    private ImageView copyProductIdIcon;
    private TextView goodsNo;

    // 外网商品区域
    private ImageView opponProductImage;
    private TextView opponProductDesc;
    private LinearLayout opponSiteInfo;
    private TextView opponSiteName;
    private TextView copyLinkText;

    // 唯品内网价格
    private LinearLayout priceVipBox;
    private TextView vipHandPrice;
    private TextView vipSalePrice;
    private TextView vipHandPriceTime;
    private TextView vipUpdateTime;
    private TextView vipPriceType;
    private TextView vipPromoInfo;

    // 外网价格
    private LinearLayout priceOpponBox;
    private TextView opponHandPrice;
    private TextView opponSalePrice;
    private TextView opponHandPriceTime;
    private TextView opponArtificialStr;
    private TextView opponPromoInfo;
    private TextView opponPromoFormula;

    // 预热价
    private LinearLayout preheatArea;
    private TextView preheatPrice;
    private TextView preheatHandPrice;
    private TextView preheatHandPriceTime;

    // 预热期优惠
    private LinearLayout preheatPromoArea;
    private TextView preheatPromoInfo;
    private TextView preheatPromoFormulaLabel;
    private TextView preheatPromoFormula;

    // 底部按钮
    private FrameLayout btnContainer;
    private TextView btnAction;

    // 数据
    private AppealMerchandiseVoList merchandise;
    private GeneralLastPriceRecord lastPriceRecord;

    // 状态为 "0" 时是否显示申诉按钮
    private boolean appealEnabled = false;

    /**
     * Only stores the context; no view exists until onCreate runs.
     */
    public ProductCompareDialog2(Context context) {
        super(context, R.style.VipDialogStyle);
        this.context = context;
    }

    /**
     * Fills the status label and the description line. The label is hidden when either the code or
     * the name is empty. Otherwise it shows the name, coloured green_color only for code "1002"
     * and _585C64 for any other code. The description is built when at least one of highPriceRate
     * and highPriceTimes is present, and each present value is painted in the same highlight
     * colour.
     */
    private void bindPriceAdjustment(AppealMerchandiseVoList mch) {
        String priceAdjustment = mch.priceAdjustment;
        String priceAdjustmentName = mch.priceAdjustmentName;

        if (TextUtils.isEmpty(priceAdjustment) || TextUtils.isEmpty(priceAdjustmentName)) {
            statusText.setText("");
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText(priceAdjustmentName);
            if ("1002".equals(priceAdjustment)) {
                statusText.setTextColor(context.getResources().getColor(R.color.green_color));
            } else {
                statusText.setTextColor(context.getResources().getColor(R.color._585C64));
            }
        }

        if (TextUtils.isEmpty(mch.highPriceRate) && TextUtils.isEmpty(mch.highPriceTimes)) {
            statusDesc.setVisibility(View.GONE);
        } else {
            statusDesc.setVisibility(View.VISIBLE);
            SpannableStringBuilder ss = new SpannableStringBuilder();
            // ARGB highlight colour shared by both spans below.
            int color = 0xFFF03867;
            ss.append("当前商品比外网价 ");
            if (!TextUtils.isEmpty(mch.highPriceRate)) {
                // The parsed rate only decides the sign prefix; if parsing fails it stays 0, so
                // the raw text still gets a plus sign.
                float rate = 0;
                try {
                    rate = Float.parseFloat(mch.highPriceRate);
                } catch (Exception e) {
                    // ignore
                }
                // Example: "12.5" gives "+12.5%" and "0" gives "+0%". "-3" gives "-3%", because
                // the raw string already carries its minus sign and no plus is added.
                String value = (rate >= 0 ? "+" : "") + mch.highPriceRate + "%";
                // The span covers only the appended value; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                // appended later from inheriting the colour.
                int start = ss.length();
                ss.append(value);
                ss.setSpan(new ForegroundColorSpan(color), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(mch.highPriceTimes)) {
                // With rate "5" and times "7", the line reads 当前商品比外网价 +5%，价格不达标 7 天, with only
                // "+5%" and "7" coloured; without a rate, this clause follows the intro text
                // directly.
                ss.append("，价格不达标 ");
                int start = ss.length();
                ss.append(mch.highPriceTimes);
                ss.setSpan(new ForegroundColorSpan(color), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.append(" 天");
            }
            statusDesc.setText(ss);
        }
    }

    /**
     * Loads both images through GlideUtils, falling back to nor_def_pic when a URL is empty. Both
     * title views get the same brand-plus-name text, built from the merchandise's own fields.
     */
    private void bindProduct(AppealMerchandiseVoList mch) {
        // 唯品商品图
        if (!TextUtils.isEmpty(mch.merchandiseImg)) {
            GlideUtils.loadImage(context, mch.merchandiseImg, productImage);
        } else {
            productImage.setImageResource(R.drawable.nor_def_pic);
        }

        // 唯品商品标题
        String brand = SDKUtils.getIsNullOrEmptyString(mch.brandName);
        // The leading space separates brand from name, e.g. brand "X" and name "Y" give "X Y".
        String name = " " + SDKUtils.getIsNullOrEmptyString(mch.merchandiseName);
        productDesc.setText(brand + name);

        // 唯品商品 ID
        if (!TextUtils.isEmpty(mch.merchandiseNo)) {
            // An empty ID or goods number leaves whatever text the view already holds.
            productId.setText(mch.merchandiseNo);
        }

        // 货号
        if (!TextUtils.isEmpty(mch.goodsNo)) {
            goodsNo.setText(mch.goodsNo);
        }

        // 外网商品图
        if (!TextUtils.isEmpty(mch.opponMerchandiseImg)) {
            GlideUtils.loadImage(context, mch.opponMerchandiseImg, opponProductImage);
        } else {
            opponProductImage.setImageResource(R.drawable.nor_def_pic);
        }

        // 外网商品标题
        opponProductDesc.setText(brand + name);

        // 外网站点
        if (!TextUtils.isEmpty(mch.opponSiteName)) {
            // The site name shows only when present and is set to GONE otherwise.
            opponSiteName.setVisibility(View.VISIBLE);
            opponSiteName.setText(mch.opponSiteName);
        } else {
            opponSiteName.setVisibility(View.GONE);
        }
    }

    /**
     * Default listener for the action button. A caller that needs a response replaces it through
     * getBtnAction, since setOnClickListener keeps only the last listener.
     */
    private static void onActionClick(View view) {
        // 无操作
    }

    /**
     * Maps the status code to the bottom button. "0" shows the appeal button only when
     * appealEnabled is set. "1" to "3" show a leading icon, a result background and a right arrow.
     * "4" shows a greyed button with no icons. Empty or unknown codes hide both the button and its
     * container.
     */
    private void bindStatus(AppealMerchandiseVoList mch) {
        String status = mch.status;
        if (TextUtils.isEmpty(status)) {
            btnAction.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
            return;
        }

        switch (status) {
            case "0":
                if (appealEnabled) {
                    setButton("申诉", 0, R.drawable.shape_vote_bg, R.color.vos_blue, false);
                } else {
                    btnAction.setVisibility(View.GONE);
                    btnContainer.setVisibility(View.GONE);
                }
                break;
            case "1":
                setButton("申诉中", R.drawable.icon_vos_in_progress_small, R.drawable.shape_vote_has, R.color.vos_blue, true);
                break;
            case "2":
                setButton("审核通过", R.drawable.icon_vos_success_small, R.drawable.shape_vote_has, R.color.vos_blue, true);
                break;
            case "3":
                setButton("审核驳回", R.drawable.icon_vos_caution_small, R.drawable.shape_vote_fail, R.color.vos_blue, true);
                break;
            case "4":
                setButton("过期未申诉", 0, R.drawable.shape_vote_unselect_bg, R.color._D3D6DA, false);
                break;
            default:
                btnAction.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Anchors the dialog to the bottom of the screen with the dialog_enter_style animation;
     * getWindow can return null, hence the guard.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_enter_style);
        }
    }

    /**
     * Places the text on the primary clip under the label "text" and does nothing when the
     * clipboard service is unavailable.
     */
    private void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Must run after initViews, because every target view is null before lookup. The close icon
     * and the top blank area both dismiss the dialog. The images open the image browser, the
     * titles open web pages and the copy controls write to the clipboard.
     */
    private void bindClickListeners() {
        closeIcon.setOnClickListener(this::onCloseClick);
        topBlank.setOnClickListener(this::onTopBlankClick);
        productImage.setOnClickListener(this::onProductImageClick);
        opponProductImage.setOnClickListener(this::onOpponImageClick);
        productDesc.setOnClickListener(this::onProductUrlClick);
        opponProductDesc.setOnClickListener(this::onOpponUrlClick);
        copyProductIdIcon.setOnClickListener(this::onCopyProductIdClick);
        copyLinkText.setOnClickListener(this::onCopyOpponUrlClick);
        btnAction.setOnClickListener(ProductCompareDialog2::onActionClick);
    }

    /**
     * Looks up views from dialog_product_compare_common, so it must follow setContentView; it also
     * sizes the two product images.
     */
    private void initViews() {
        topBlank = findViewById(R.id.top_blank);
        closeIcon = findViewById(R.id.iv_close);

        statusText = findViewById(R.id.tv_status);
        statusDesc = findViewById(R.id.tv_status_desc);

        productImage = findViewById(R.id.iv_vip_product_img);
        productDesc = findViewById(R.id.tv_vip_product_desc);
        productId = findViewById(R.id.tv_vip_product_id);
        copyProductIdIcon = findViewById(R.id.iv_copy_product_id);
        goodsNo = findViewById(R.id.tv_vip_goods_no);

        opponProductImage = findViewById(R.id.iv_oppon_product_img);
        opponProductDesc = findViewById(R.id.tv_oppon_product_desc);
        opponSiteInfo = findViewById(R.id.ll_oppon_site_info);
        opponSiteName = findViewById(R.id.tv_oppon_site_name);
        copyLinkText = findViewById(R.id.tv_copy_link);

        priceVipBox = findViewById(R.id.ll_price_vip_box);
        vipHandPrice = findViewById(R.id.tv_vip_hand_price);
        vipSalePrice = findViewById(R.id.tv_vip_sale_price);
        vipHandPriceTime = findViewById(R.id.tv_vip_hand_price_time);
        vipUpdateTime = findViewById(R.id.tv_vip_update_time);
        vipPriceType = findViewById(R.id.tv_vip_price_type);
        vipPromoInfo = findViewById(R.id.tv_vip_promo_info);

        priceOpponBox = findViewById(R.id.ll_price_oppon_box);
        opponHandPrice = findViewById(R.id.tv_oppon_hand_price);
        opponSalePrice = findViewById(R.id.tv_oppon_sale_price);
        opponHandPriceTime = findViewById(R.id.tv_oppon_hand_price_time);
        opponArtificialStr = findViewById(R.id.tv_oppon_artificial_str);
        opponPromoInfo = findViewById(R.id.tv_oppon_promo_info);
        opponPromoFormula = findViewById(R.id.tv_oppon_promo_formula);

        preheatArea = findViewById(R.id.ll_preheat_area);
        preheatPrice = findViewById(R.id.tv_preheat_price);
        preheatHandPrice = findViewById(R.id.tv_preheat_hand_price);
        preheatHandPriceTime = findViewById(R.id.tv_preheat_hand_price_time);

        preheatPromoArea = findViewById(R.id.ll_preheat_promo_area);
        preheatPromoInfo = findViewById(R.id.tv_preheat_promo_info);
        preheatPromoFormulaLabel = findViewById(R.id.tv_preheat_promo_formula_label);
        preheatPromoFormula = findViewById(R.id.tv_preheat_promo_formula);

        btnContainer = findViewById(R.id.btn_container);
        btnAction = findViewById(R.id.btn_action);

        int screenWidth = SDKUtils.getScreenWidth(context);
        int padding = SDKUtils.dip2px(25.0F);
        // The two square images share the screen width minus 25dp. Example: a 1080px screen where
        // dip2px gives 75px yields (1080 - 75) / 2 = 502px after integer division.
        int itemWidth = (screenWidth - padding) / 2;

        // These casts require both image views to sit directly inside a FrameLayout; any other
        // parent layout type throws ClassCastException here.
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) productImage.getLayoutParams();
        l.width = itemWidth;
        l.height = itemWidth;
        productImage.setLayoutParams(l);

        FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams) opponProductImage.getLayoutParams();
        l1.width = itemWidth;
        l1.height = itemWidth;
        opponProductImage.setLayoutParams(l1);
    }

    /**
     * Ignores empty URLs; otherwise it sends the URL as the "url" extra to the router action for
     * the special web-view page.
     */
    private void openWebPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Tapping the blank area above the content closes the dialog, just like the close icon.
     */
    private void onTopBlankClick(View v) {
        dismiss();
    }

    /**
     * Reads merchandise at click time, so a tap before setData, or with an empty image URL, does
     * nothing.
     */
    private void onProductImageClick(View v) {
        if (merchandise != null && !TextUtils.isEmpty(merchandise.merchandiseImg)) {
            openImageBrowse(merchandise.merchandiseImg);
        }
    }

    private void onOpponImageClick(View v) {
        if (merchandise != null && !TextUtils.isEmpty(merchandise.opponMerchandiseImg)) {
            openImageBrowse(merchandise.opponMerchandiseImg);
        }
    }

    private void onProductUrlClick(View v) {
        if (merchandise != null && !TextUtils.isEmpty(merchandise.merchandiseUrl)) {
            openWebPage(merchandise.merchandiseUrl);
        }
    }

    private void onOpponUrlClick(View v) {
        if (merchandise != null && !TextUtils.isEmpty(merchandise.opponMerchandiseUrl)) {
            openWebPage(merchandise.opponMerchandiseUrl);
        }
    }

    /**
     * Copies the ID, then confirms with a toast that repeats the copied value.
     */
    private void onCopyProductIdClick(View v) {
        if (merchandise != null && !TextUtils.isEmpty(merchandise.merchandiseNo)) {
            copyToClipboard(merchandise.merchandiseNo);
            ToastManager.show(context, "商品ID：" + merchandise.merchandiseNo + " 复制成功");
        }
    }

    private void onCopyOpponUrlClick(View v) {
        if (merchandise != null && !TextUtils.isEmpty(merchandise.opponMerchandiseUrl)) {
            copyToClipboard(merchandise.opponMerchandiseUrl);
            ToastManager.show(context, "外网链接复制成功");
        }
    }

    /**
     * Wraps the single URL in an ArrayList because the browse activity receives a list under
     * "image_list"; putExtra stores that list as a Serializable extra.
     */
    private void openImageBrowse(String imageUrl) {
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imageUrl);
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra("image_list", imageList);
        context.startActivity(intent);
    }

    /**
     * Turns comma-separated promo text into one entry per line; empty or null input becomes an
     * empty string.
     */
    private String formatPromoInfo(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }

        // Comma-space is replaced first, so the bare-comma pass that follows does not leave a
        // leading space. For example, "A, B,C" becomes A, B and C on three separate lines.
        String formatted = raw.replace(", ", "\n");
        formatted = formatted.replace(",", "\n");

        return formatted;
    }

    /**
     * Fills the internal price box and the external price box, and the external box also holds the
     * preheat sections. Each box is shown only when the merchandise carries its own hand price,
     * while most detail text comes from the record. Apart from the two boxes and vipPriceType,
     * these detail views are only made visible or given text here, never hidden again. An empty
     * field therefore keeps any earlier text.
     */
    private void bindPrice(AppealMerchandiseVoList mch, GeneralLastPriceRecord lastPriceRecord) {
        // 唯品内网
        if (!TextUtils.isEmpty(mch.handPrice)) {
            priceVipBox.setVisibility(View.VISIBLE);

            // The record's hand price wins over the merchandise's. If the record's value is null
            // and mch.handPrice is "99", the view shows ￥99. mch.handPrice only gates the box.
            String handPrice = lastPriceRecord.handPrice != null ? lastPriceRecord.handPrice : mch.handPrice;
            vipHandPrice.setText("￥" + handPrice);

            // A null record price leaves the label with nothing after the colon.
            String sale = "售价：" + (lastPriceRecord.jalsaliaPrice != null ? "¥" + lastPriceRecord.jalsaliaPrice : "");
            vipSalePrice.setText(sale);

            if (!TextUtils.isEmpty(lastPriceRecord.handPriceTime)) {
                vipHandPriceTime.setText(lastPriceRecord.handPriceTime);
            }

            if (!TextUtils.isEmpty(lastPriceRecord.vipUpdateTime)) {
                vipUpdateTime.setText(lastPriceRecord.vipUpdateTime);
            }

            // priceType 1 and 2 each pick a label; any other value hides the line.
            if (lastPriceRecord.priceType == 1) {
                vipPriceType.setText("价格类型：内网当前价");
            } else if (lastPriceRecord.priceType == 2) {
                vipPriceType.setText("价格类型：内网预热价");
            } else {
                vipPriceType.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(lastPriceRecord.promoInfo)) {
                vipPromoInfo.setText(formatPromoInfo(lastPriceRecord.promoInfo));
            }
        } else {
            priceVipBox.setVisibility(View.GONE);
        }

        // 外网
        if (!TextUtils.isEmpty(mch.opponHandPrice)) {
            priceOpponBox.setVisibility(View.VISIBLE);

            // The external hand price always comes from the merchandise, unlike the internal one,
            // which prefers the record.
            opponHandPrice.setText("￥" + mch.opponHandPrice);

            String opponSale = "售价：" + (lastPriceRecord.opponPrice != null ? "¥" + lastPriceRecord.opponPrice : "");
            opponSalePrice.setText(opponSale);

            if (!TextUtils.isEmpty(lastPriceRecord.opponHandPriceTime)) {
                opponHandPriceTime.setText(lastPriceRecord.opponHandPriceTime);
            }

            if (!TextUtils.isEmpty(lastPriceRecord.artificialStr)) {
                opponArtificialStr.setVisibility(View.VISIBLE);
                opponArtificialStr.setText(lastPriceRecord.artificialStr);
            }

            if (!TextUtils.isEmpty(lastPriceRecord.opponPromoInfo)) {
                opponPromoInfo.setText(formatPromoInfo(lastPriceRecord.opponPromoInfo));
            }

            if (!TextUtils.isEmpty(lastPriceRecord.opponPromoFormula)) {
                opponPromoFormula.setVisibility(View.VISIBLE);
                opponPromoFormula.setText("计算公式：" + lastPriceRecord.opponPromoFormula);
            }

            // 预热价
            boolean hasPreheat = !TextUtils.isEmpty(lastPriceRecord.opponPreheatPrice) || !TextUtils.isEmpty(lastPriceRecord.opponPreheatHandPrice);
            // Preheat rows are nested in the external branch, so they appear only when
            // opponHandPrice is present and at least one of the preheat sale price or preheat hand
            // price is set.
            if (hasPreheat) {
                preheatArea.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(lastPriceRecord.opponPreheatPrice)) {
                    preheatPrice.setVisibility(View.VISIBLE);
                    preheatPrice.setText("预热价售价：¥" + lastPriceRecord.opponPreheatPrice);
                }

                if (!TextUtils.isEmpty(lastPriceRecord.opponPreheatHandPrice)) {
                    preheatHandPrice.setVisibility(View.VISIBLE);
                    preheatHandPrice.setText("预热价折后价：¥" + lastPriceRecord.opponPreheatHandPrice);
                }

                if (!TextUtils.isEmpty(lastPriceRecord.opponPreviewHandPriceTime)) {
                    preheatHandPriceTime.setVisibility(View.VISIBLE);
                    preheatHandPriceTime.setText(lastPriceRecord.opponPreviewHandPriceTime);
                }

                // The promo sub-area needs the info or the formula; the formula label is shown
                // together with the formula value.
                boolean hasPromo = !TextUtils.isEmpty(lastPriceRecord.opponPreviewPromoInfo) || !TextUtils.isEmpty(lastPriceRecord.opponPreviewPromoFormula);
                if (hasPromo) {
                    preheatPromoArea.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(lastPriceRecord.opponPreviewPromoInfo)) {
                        preheatPromoInfo.setVisibility(View.VISIBLE);
                        preheatPromoInfo.setText(formatPromoInfo(lastPriceRecord.opponPreviewPromoInfo));
                    }

                    if (!TextUtils.isEmpty(lastPriceRecord.opponPreviewPromoFormula)) {
                        preheatPromoFormulaLabel.setVisibility(View.VISIBLE);
                        preheatPromoFormula.setVisibility(View.VISIBLE);
                        preheatPromoFormula.setText(lastPriceRecord.opponPreviewPromoFormula);
                    }
                }
            }
        } else {
            priceOpponBox.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the container and the button, then sets the text, colour and background. A zero
     * iconRes or a false showArrow leaves that side empty, because resource id 0 means no drawable
     * for setCompoundDrawablesWithIntrinsicBounds.
     */
    private void setButton(String text, int iconRes, int bgRes, int textColorRes, boolean showArrow) {
        btnContainer.setVisibility(View.VISIBLE);
        btnAction.setVisibility(View.VISIBLE);

        btnAction.setText(text);
        btnAction.setTextColor(context.getResources().getColor(textColorRes));
        btnAction.setBackgroundResource(bgRes);

        int leftDrawable = iconRes != 0 ? iconRes : 0;
        int rightDrawable = showArrow ? R.drawable.icon_vos_small_right_blue : 0;

        btnAction.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, rightDrawable, 0);
    }

    /**
     * Must be called after the dialog is created, because every binder uses views found in
     * onCreate. The fields are stored before the null check, so the click handlers always see the
     * latest merchandise, even when it is null. A null record skips the price boxes but still
     * binds the status. CpPage.enter then runs with the fixed page key once for each call with
     * non-null merchandise.
     */
    public void setData(AppealMerchandiseVoList mch, GeneralLastPriceRecord record, boolean appealEnabled) {
        this.merchandise = mch;
        this.lastPriceRecord = record;
        this.appealEnabled = appealEnabled;
        if (merchandise == null) {
            return;
        }

        bindPriceAdjustment(mch);
        bindProduct(mch);
        if (record != null) {
            bindPrice(mch, record);
        }
        // Reads appealEnabled, so it depends on the field assignment above.
        bindStatus(mch);

        // 打点：进入比价详情页
        CpPage.enter(new CpPage(context, "vos_page_highPriceExtranet_compareDetails"));
    }

    /**
     * Exposes the action button so a caller can attach its own handler; it returns null before
     * onCreate.
     */
    public TextView getBtnAction() {
        return btnAction;
    }

    /**
     * The order matters here. The layout must be set before initViews looks views up, and
     * initViews must run before bindClickListeners uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_compare_common);

        // 初始化视图
        initViews();

        // 设置点击监听器
        bindClickListeners();

        // 设置Dialog窗口属性
        setupWindow();
    }

}
