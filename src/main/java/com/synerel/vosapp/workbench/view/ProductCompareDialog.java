/*
 * Shows a bottom-anchored dialog that puts one merchandise item beside its competitor links and
 * prices, with a status line, a colored difference summary and an appeal-status button. The caller
 * must let the dialog be created (onCreate runs initViews, then bindListeners, then setupWindow)
 * before calling bindData, because binding writes straight into the views that initViews looks up.
 * bindData parses the competitor links into opponItems, and that list drives the image pager, the
 * page indicator and the copy and open handlers. The shared currentIndex tracks the selected page,
 * and a main-looper Handler auto-advances the pager until dragging or dismiss stops it.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品对比弹窗
 */
public class ProductCompareDialog extends Dialog {

    /**
     * Kept for resource lookups, system services, intents and routing, since the handlers run long
     * after construction.
     */
    private Context context;
    /**
     * Stays null until bindData runs; every click handler that reads it checks for null first.
     */
    private AppealMerchandiseVoList merchandise;
    private GeneralLastPriceRecord lastPriceRecord;
    /**
     * Read only by updateActionButton, and only when the status is "0", to decide whether the
     * appeal button shows.
     */
    private boolean canAppeal = false;

    private View topBlank;
    private ImageView closeButton;
    private TextView statusText;
    private TextView statusDescText;

    private ImageView productImage;
    private TextView productDescText;
    private TextView productIdText;
    private ImageView copyIdButton;
    private TextView goodsNoText;

    /**
     * Holds one placeholder page per parsed competitor link; its selected page decides which link
     * the description, copy and open actions use.
     */
    private ViewPager opponImagePager;
    private CircleIndicator opponIndicator;
    private TextView opponProductDesc;
    private LinearLayout opponSiteInfo;
    private TextView opponSiteName;
    private TextView copyLinkButton;

    private LinearLayout vipPriceBox;
    private TextView vipHandPrice;
    private TextView vipSalePrice;
    private TextView vipHandPriceTime;
    private TextView vipUpdateTime;
    private TextView vipPromoInfo;

    private LinearLayout svipPriceBox;
    private TextView svipHandPrice;
    private TextView svipUpdateTimeLabel;
    private TextView svipUpdateTime;
    private TextView svipPriceTimeLabel;
    private TextView svipPriceTime;

    private LinearLayout opponPriceBox;
    private TextView opponHandPrice;
    private TextView opponSalePrice;
    private TextView opponHandPriceTime;
    private TextView opponArtificialStr;
    private TextView opponPromoInfo;
    private TextView opponPromoFormulaLabel;
    private TextView opponPromoFormula;

    private FrameLayout buttonContainer;
    private TextView actionButton;

    private ImagePagerAdapter imageAdapter;

    /**
     * Holds CompetitorLink objects only, which is why the readers cast each element back.
     * parseOpponItems clears and refills it; it stays empty when there is no parsable link data.
     */
    private List opponItems = new ArrayList<>();
    /**
     * Index of the selected pager page, written by onPageSelected and reset to 0 by
     * parseOpponItems. Readers check it against the list size before using it.
     */
    private int currentIndex = 0;

    private Handler autoScrollHandler;
    /**
     * Guards against posting the runnable twice. When a programmatic page change settles to idle,
     * startAutoScroll sees this flag set and does nothing, so only one chain of posts runs at a
     * time.
     */
    private boolean autoScrolling = false;
    /**
     * Used both as the first delay after starting and as the gap between later page changes, in
     * milliseconds.
     */
    private static final long AUTO_SCROLL_DELAY = 3000L;

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps around. With three links at index 2, next is (2 + 1) % 3
            // = 0. The runnable then posts itself again, and clearing the flag in the else branch
            // ends the chain once the list has one item or fewer.
            if (autoScrolling && opponItems.size() > 1) {
                int next = (currentIndex + 1) % opponItems.size();
                opponImagePager.setCurrentItem(next, true);
                if (autoScrollHandler != null) {
                    autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY);
                }
            } else {
                autoScrolling = false;
            }
        }
    };

    /**
     * Applies the dialog theme resource; the window position and animation are set later in
     * setupWindow, once the window exists.
     */
    public ProductCompareDialog(Context context) {
        super(context, R.style.VipDialogStyle);
        this.context = context;
    }

    /**
     * name fills the competitor description text and url is what gets opened or copied;
     * parseOpponItems sets both to "" when their keys are missing.
     */
    private static class CompetitorLink {
        String name;
        String url;
    }

    /**
     * Each page is a bare ImageView showing the same placeholder drawable, so the pager only
     * reflects how many links there are, not their images.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return opponItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.oppon_def_pic);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById, and the listeners bound next
        // need those views to exist.
        setContentView(R.layout.dialog_product_compare_hotsale);
        initViews();
        bindListeners();
        setupWindow();
    }

    private void initViews() {
        topBlank = findViewById(R.id.top_blank);
        closeButton = findViewById(R.id.iv_close);

        statusText = findViewById(R.id.tv_status);
        statusDescText = findViewById(R.id.tv_status_desc);

        productImage = findViewById(R.id.iv_vip_product_img);
        productDescText = findViewById(R.id.tv_vip_product_desc);
        productIdText = findViewById(R.id.tv_vip_product_id);
        copyIdButton = findViewById(R.id.iv_copy_product_id);
        goodsNoText = findViewById(R.id.tv_vip_goods_no);

        opponImagePager = findViewById(R.id.vp_oppon_images);
        opponIndicator = findViewById(R.id.indicator_oppon);
        opponProductDesc = findViewById(R.id.tv_oppon_product_desc);
        opponSiteInfo = findViewById(R.id.ll_oppon_site_info);
        opponSiteName = findViewById(R.id.tv_oppon_site_name);
        copyLinkButton = findViewById(R.id.tv_copy_link);

        vipPriceBox = findViewById(R.id.ll_price_vip_box);
        vipHandPrice = findViewById(R.id.tv_vip_hand_price);
        vipSalePrice = findViewById(R.id.tv_vip_sale_price);
        vipHandPriceTime = findViewById(R.id.tv_vip_hand_price_time);
        vipUpdateTime = findViewById(R.id.tv_vip_update_time);
        vipPromoInfo = findViewById(R.id.tv_vip_promo_info);

        svipPriceBox = findViewById(R.id.ll_price_svip);
        svipHandPrice = findViewById(R.id.tv_svip_hand_price);
        svipUpdateTimeLabel = findViewById(R.id.tv_svip_update_time_label);
        svipUpdateTime = findViewById(R.id.tv_svip_update_time);
        svipPriceTimeLabel = findViewById(R.id.tv_svip_price_time_label);
        svipPriceTime = findViewById(R.id.tv_svip_price_time);

        opponPriceBox = findViewById(R.id.ll_price_oppon_box);
        opponHandPrice = findViewById(R.id.tv_oppon_hand_price);
        opponSalePrice = findViewById(R.id.tv_oppon_sale_price);
        opponHandPriceTime = findViewById(R.id.tv_oppon_hand_price_time);
        opponArtificialStr = findViewById(R.id.tv_oppon_artificial_str);
        opponPromoInfo = findViewById(R.id.tv_oppon_promo_info);
        opponPromoFormulaLabel = findViewById(R.id.tv_oppon_promo_formula_label);
        opponPromoFormula = findViewById(R.id.tv_oppon_promo_formula);

        buttonContainer = findViewById(R.id.btn_container);
        actionButton = findViewById(R.id.btn_action);

        // 动态计算商品图、外网图尺寸
        int screenWidth = SDKUtils.getScreenWidth(context);
        int padding = SDKUtils.dip2px(25.0F);
        int imageSize = (screenWidth - padding) / 2;

        // The casts assume both views sit directly inside FrameLayout parents in the layout; any
        // other parent type would throw ClassCastException here.
        FrameLayout.LayoutParams productParams = (FrameLayout.LayoutParams) productImage.getLayoutParams();
        productParams.width = imageSize;
        productParams.height = imageSize;
        productImage.setLayoutParams(productParams);

        FrameLayout.LayoutParams opponParams = (FrameLayout.LayoutParams) opponImagePager.getLayoutParams();
        opponParams.width = imageSize;
        opponParams.height = imageSize;
        opponImagePager.setLayoutParams(opponParams);
    }

    /**
     * getWindow can return null, hence the check; Gravity.BOTTOM anchors the dialog to the bottom
     * of the screen.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_enter_style);
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        // The blank area above the content acts as a tap-to-close region, with the same effect as
        // the close icon.
        topBlank.setOnClickListener(this::onTopBlankClick);

        productImage.setOnClickListener(this::onProductImageClick);
        productDescText.setOnClickListener(this::onProductUrlClick);
        copyIdButton.setOnClickListener(this::onProductIdCopy);

        opponImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with swipes and with auto-scroll moves, so the shown
                // name and the copied or opened URL always refer to the page that is visible.
                currentIndex = position;
                updateOpponSiteName();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag cancels the pending auto-advance, and settling back to idle restarts
                // it, so the next automatic move comes a full delay after the user lets go.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }
        });

        opponProductDesc.setOnClickListener(this::onOpponUrlClick);
        copyLinkButton.setOnClickListener(this::onOpponLinkCopy);

        // The bottom button starts with a no-op listener; a caller can replace it through
        // getActionButton.
        actionButton.setOnClickListener(ProductCompareDialog::onEmptyClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onTopBlankClick(View view) {
        dismiss();
    }

    /**
     * Stores all three arguments before the null check, so a null item leaves the dialog unbound
     * and makes the click handlers return early. A null price skips only the price section, which
     * keeps the layout defaults. The page event is reported only after a non-null item is bound.
     */
    public void bindData(AppealMerchandiseVoList item, GeneralLastPriceRecord price, boolean canAppeal) {
        this.merchandise = item;
        this.lastPriceRecord = price;
        this.canAppeal = canAppeal;

        if (merchandise == null) {
            return;
        }

        bindStatusAndPriceDiff(item);
        bindProductInfo(item);
        if (price != null) {
            bindPriceInfo(item, price);
        }
        updateActionButton(item);
        CpPage.enter(new CpPage(context, "vos_page_highPriceExtranet_compareDetails"));
    }

    /**
     * 状态 + 价格差异描述
     */
    private void bindStatusAndPriceDiff(AppealMerchandiseVoList item) {
        // statusName takes precedence over priceAdjustmentName; the text color is changed only
        // when priceAdjustment equals "1002", and otherwise stays whatever the layout or an
        // earlier bind set.
        if (!TextUtils.isEmpty(item.statusName)) {
            statusText.setText(item.statusName);
            statusText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.priceAdjustmentName)) {
            statusText.setText(item.priceAdjustmentName);
            statusText.setVisibility(View.VISIBLE);
            if ("1002".equals(item.priceAdjustment)) {
                statusText.setTextColor(context.getResources().getColor(R.color.green_color));
            }
        } else {
            statusText.setVisibility(View.GONE);
        }

        // Each highlighted part records the span length before appending, so the color span covers
        // exactly the appended text. The summary is hidden when nothing was appended.
        SpannableStringBuilder span = new SpannableStringBuilder();
        if (item.extMap != null) {
            // 比外网价
            if (!TextUtils.isEmpty(item.extMap.rangeVsOfficial)) {
                span.append("当前商品比外网价 ");
                // The parse only chooses the sign prefix, and the raw string is what gets shown.
                // "12" becomes "+12%", "-3.5" stays "-3.5%", and an unparsable value leaves val at
                // 0, so "abc" becomes "+abc%".
                float val = 0f;
                try {
                    val = Float.parseFloat(item.extMap.rangeVsOfficial);
                } catch (Exception ignore) {
                }
                String diff = (val >= 0 ? "+" : "") + item.extMap.rangeVsOfficial + "%";
                int start = span.length();
                span.append(diff);
                span.setSpan(new ForegroundColorSpan(0xFFF03867), start, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 比超V价
            if ("1".equals(item.extMap.isSuperVip) && !TextUtils.isEmpty(item.extMap.rangeVsSuperVip)) {
                span.append("，超V价差幅度：");
                float val = 0f;
                try {
                    val = Float.parseFloat(item.extMap.rangeVsSuperVip);
                } catch (Exception ignore) {
                }
                String diff = (val >= 0 ? "+" : "") + item.extMap.rangeVsSuperVip + "%";
                int start = span.length();
                span.append(diff);
                span.setSpan(new ForegroundColorSpan(0xFFF03867), start, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 比官方
            if (!"1".equals(item.extMap.isSuperVip)
                    && (!TextUtils.isEmpty(item.extMap.officialPriceCompareResult)
                    || !TextUtils.isEmpty(item.extMap.officialUpStandard))) {

                span.append("，比官方：");
                if (!TextUtils.isEmpty(item.extMap.officialPriceCompareResult)) {
                    int start = span.length();
                    span.append(item.extMap.officialPriceCompareResult);
                    span.setSpan(new ForegroundColorSpan(0xFFF03867), start, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(item.extMap.officialUpStandard)) {
                    span.append("、让利");
                    int start = span.length();
                    span.append(item.extMap.officialUpStandard);
                    span.setSpan(new ForegroundColorSpan(0xFFF03867), start, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The margin requirement is shown only inside the official-comparison branch, with
                // "%以上" appended inside the highlighted part and the closing parenthesis left
                // unhighlighted.
                if (!TextUtils.isEmpty(item.extMap.profitMarginRequirement)) {
                    span.append("(要求");
                    int start = span.length();
                    span.append(item.extMap.profitMarginRequirement + "%以上");
                    span.setSpan(new ForegroundColorSpan(0xFFF03867), start, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append(")");
                }
            }
        }

        // 价格不达标天数
        if (!TextUtils.isEmpty(item.highPriceTimes)) {
            span.append("，价格不达标 ");
            int start = span.length();
            span.append(item.highPriceTimes);
            span.setSpan(new ForegroundColorSpan(0xFFF03867), start, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(" 天");
        }

        if (span.length() > 0) {
            statusDescText.setVisibility(View.VISIBLE);
            statusDescText.setText(span);
        } else {
            statusDescText.setVisibility(View.GONE);
        }
    }

    /**
     * 左侧商品信息：图片、描述、ID、货号
     */
    private void bindProductInfo(AppealMerchandiseVoList item) {
        if (!TextUtils.isEmpty(item.merchandiseImg)) {
            GlideUtils.loadImage(context, item.merchandiseImg, productImage);
        } else {
            productImage.setImageResource(R.drawable.nor_def_pic);
        }

        // Brand and name are joined with a single space.
        String brand = SDKUtils.getIsNullOrEmptyString(item.brandName);
        String name = SDKUtils.getIsNullOrEmptyString(item.merchandiseName);
        String desc = brand + " " + name;
        productDescText.setText(desc);

        // The ID and style-number views are written only when a value exists; otherwise they keep
        // the text from the layout or from an earlier bindData call.
        if (!TextUtils.isEmpty(item.merchandiseNo)) {
            productIdText.setText(item.merchandiseNo);
        }

        String styleNo = item.goodsNo;
        // A non-empty extMap.styleNo overrides goodsNo.
        if (item.extMap != null && !TextUtils.isEmpty(item.extMap.styleNo)) {
            styleNo = item.extMap.styleNo;
        }
        if (!TextUtils.isEmpty(styleNo)) {
            goodsNoText.setText(styleNo);
        }

        // 解析外网商品链接列表
        parseOpponItems(item);
        // 刷新外网图片轮播（使用占位图）
        updateOpponPager();
    }

    /**
     * Accepts either a JSON array of link objects or a single link object. Any exception while
     * reading the array switches to single-object parsing, and if that also fails the list is left
     * as it is.
     */
    private void parseOpponItems(AppealMerchandiseVoList item) {
        opponItems.clear();
        currentIndex = 0;
        if (item.extMap != null && !TextUtils.isEmpty(item.extMap.opponOfficialUrlName)) {
            try {
                JSONArray arr = new JSONArray(item.extMap.opponOfficialUrlName);
                // Entries are added one by one, so if a later element is not an object, the links
                // added before it remain. For example, an array holding one link object followed
                // by 5 keeps that one link, because the fallback object parse of the array text
                // fails and is ignored.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    CompetitorLink link = new CompetitorLink();
                    link.name = obj.optString("opponMerchandiseName", "");
                    link.url = obj.optString("opponMerchandiseUrl", "");
                    opponItems.add(link);
                }
            } catch (Exception e) {
                try {
                    JSONObject obj = new JSONObject(item.extMap.opponOfficialUrlName);
                    CompetitorLink link = new CompetitorLink();
                    link.name = obj.optString("opponMerchandiseName", "");
                    link.url = obj.optString("opponMerchandiseUrl", "");
                    opponItems.add(link);
                } catch (Exception ignore) {}
            }
        }
    }

    private void updateOpponPager() {
        // With no links, the whole competitor image and site area is hidden and the description is
        // cleared, and auto-scroll is not started.
        if (opponItems.isEmpty()) {
            opponProductDesc.setText("");
            opponSiteName.setVisibility(View.GONE);
            opponSiteInfo.setVisibility(View.GONE);
            opponImagePager.setVisibility(View.GONE);
            return;
        }
        opponImagePager.setVisibility(View.VISIBLE);
        opponSiteInfo.setVisibility(View.VISIBLE);
        // A new adapter is created on each bind so the page count matches the freshly parsed list,
        // and the indicator is attached again to that adapter.
        imageAdapter = new ImagePagerAdapter();
        opponImagePager.setAdapter(imageAdapter);
        opponIndicator.setupWithViewPager(opponImagePager);
        updateOpponSiteName();
        startAutoScroll();
    }

    private void startAutoScroll() {
        // Does nothing for a single link or when a chain is already running. The Handler is
        // created lazily on the main looper because the runnable touches the pager.
        if (opponItems.size() > 1 && !autoScrolling) {
            autoScrolling = true;
            if (autoScrollHandler == null) {
                autoScrollHandler = new Handler(Looper.getMainLooper());
            }
            autoScrollHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY);
        }
    }

    /**
     * Removing the callbacks cancels the pending post, and clearing the flag lets a later
     * startAutoScroll post again.
     */
    private void stopAutoScroll() {
        autoScrolling = false;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }
    }

    private void updateOpponSiteName() {
        // The bounds check covers an empty list and an index left over from before the list was
        // refilled.
        if (opponItems.isEmpty() || currentIndex >= opponItems.size()) {
            return;
        }
        CompetitorLink link = (CompetitorLink) opponItems.get(currentIndex);
        opponProductDesc.setText(link.name);

        // 有外网平台名时显示外网链接序号
        if (merchandise != null && merchandise.extMap != null
                && !TextUtils.isEmpty(merchandise.extMap.opponPlatformName)) {
            opponSiteName.setVisibility(View.VISIBLE);
            // Shows a 1-based ordinal rather than the platform name, so index 0 reads as link 1.
            // It appears only when extMap.opponPlatformName is non-empty.
            opponSiteName.setText("外网链接" + (currentIndex + 1));
        } else {
            opponSiteName.setVisibility(View.GONE);
        }
    }

    private void onProductImageClick(View view) {
        if (merchandise == null) {
            return;
        }
        if (!TextUtils.isEmpty(merchandise.merchandiseImg)) {
            openImageBrowser(merchandise.merchandiseImg);
        }
    }

    private void onProductUrlClick(View view) {
        if (merchandise == null) {
            return;
        }
        if (!TextUtils.isEmpty(merchandise.merchandiseUrl)) {
            openUrl(merchandise.merchandiseUrl);
        }
    }

    /**
     * Only a non-empty ID is copied, and the toast includes the copied value.
     */
    private void onProductIdCopy(View view) {
        if (merchandise == null || TextUtils.isEmpty(merchandise.merchandiseNo)) {
            return;
        }
        copyToClipboard(merchandise.merchandiseNo);
        ToastManager.show(context, "商品ID：" + merchandise.merchandiseNo + " 复制成功");
    }

    private void onOpponUrlClick(View view) {
        String url = getCurrentOpponUrl();
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        }
    }

    private void onOpponLinkCopy(View view) {
        String url = getCurrentOpponUrl();
        if (!TextUtils.isEmpty(url)) {
            copyToClipboard(url);
            ToastManager.show(context, "外网链接复制成功");
        }
    }

    /**
     * Returns "" when no valid page is selected, which both callers treat as nothing to open or
     * copy.
     */
    private String getCurrentOpponUrl() {
        if (opponItems.isEmpty() || currentIndex >= opponItems.size()) {
            return "";
        }
        CompetitorLink link = (CompetitorLink) opponItems.get(currentIndex);
        return link.url;
    }

    private void copyToClipboard(String text) {
        // The clipboard service may be null, in which case nothing is copied.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Sends a one-element list of image URLs to the image browser under the "image_list" extra.
     */
    private void openImageBrowser(String imageUrl) {
        List<String> list = new ArrayList<>();
        list.add(imageUrl);
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra("image_list", (ArrayList<String>) list);
        context.startActivity(intent);
    }

    /**
     * Routes the URL to the in-app webview route through UrlRouterManager, passing it in the "url"
     * extra.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", url);
        UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
    }

    private static void onEmptyClick(View view) {
        // 底部按钮暂无业务
    }

    /**
     * 底部价格信息（叠加展示本品/超V/外网）
     */
    private void bindPriceInfo(AppealMerchandiseVoList item, GeneralLastPriceRecord record) {
        // 本品信息
        if (!TextUtils.isEmpty(item.handPrice)) {
            vipPriceBox.setVisibility(View.VISIBLE);
            vipHandPrice.setText("￥" + (record.handPrice != null ? record.handPrice : item.handPrice));
            // A null sale price still writes the label, just with an empty value after it.
            vipSalePrice.setText("售价：" + (record.jalsaliaPrice != null ? ("¥" + record.jalsaliaPrice) : ""));
            if (!TextUtils.isEmpty(record.handPriceTime)) {
                vipHandPriceTime.setText(record.handPriceTime);
            }
            if (!TextUtils.isEmpty(record.vipUpdateTime)) {
                vipUpdateTime.setText(record.vipUpdateTime);
            }
            if (!TextUtils.isEmpty(record.promoInfo)) {
                vipPromoInfo.setText(formatPromoInfo(record.promoInfo));
            }

            // 超V价格
            if (!TextUtils.isEmpty(record.superVipHandPrice)) {
                // Each time field and its label are made visible together, and only when that time
                // value exists.
                svipPriceBox.setVisibility(View.VISIBLE);
                svipHandPrice.setText("￥" + record.superVipHandPrice);
                if (!TextUtils.isEmpty(record.superVipUpdatePriceTime)) {
                    svipUpdateTimeLabel.setVisibility(View.VISIBLE);
                    svipUpdateTime.setVisibility(View.VISIBLE);
                    svipUpdateTime.setText(record.superVipUpdatePriceTime);
                }
                if (!TextUtils.isEmpty(record.superVipPriceTime)) {
                    svipPriceTimeLabel.setVisibility(View.VISIBLE);
                    svipPriceTime.setVisibility(View.VISIBLE);
                    svipPriceTime.setText(record.superVipPriceTime);
                }
            }
        } else {
            vipPriceBox.setVisibility(View.GONE);
        }

        // 外网价格
        String opponPrice = item.extMap != null && !TextUtils.isEmpty(item.extMap.opponOfficialHandPrice)
                ? item.extMap.opponOfficialHandPrice : null;
        if (!TextUtils.isEmpty(opponPrice)) {
            opponPriceBox.setVisibility(View.VISIBLE);
            opponHandPrice.setText("￥" + opponPrice);
            if (item.extMap != null) {
                opponSalePrice.setText("售价：" + (item.extMap.opponOfficialMerchandisePrice != null
                        ? ("¥" + item.extMap.opponOfficialMerchandisePrice) : ""));
            }
            if (item.extMap != null && !TextUtils.isEmpty(item.extMap.opponOfficialHandPriceTime)) {
                opponHandPriceTime.setText(item.extMap.opponOfficialHandPriceTime);
            }
            if (!TextUtils.isEmpty(record.artificialStr)) {
                opponArtificialStr.setVisibility(View.VISIBLE);
                opponArtificialStr.setText(record.artificialStr);
            }
            if (item.extMap != null && !TextUtils.isEmpty(item.extMap.opponOfficialPromoInfo)) {
                opponPromoInfo.setText(formatPromoInfo(item.extMap.opponOfficialPromoInfo));
            }
            if (item.extMap != null && !TextUtils.isEmpty(item.extMap.opponOfficialPromoFormula)) {
                opponPromoFormulaLabel.setVisibility(View.VISIBLE);
                opponPromoFormula.setVisibility(View.VISIBLE);
                opponPromoFormula.setText(item.extMap.opponOfficialPromoFormula);
            }
        } else {
            opponPriceBox.setVisibility(View.GONE);
        }
    }

    /**
     * Turns comma-separated promotions into one line each. ", " is replaced before ",", so "A,
     * B,C" becomes three lines with no leading space; in the other order the space would stay at
     * the start of a line.
     */
    private String formatPromoInfo(String promoInfo) {
        if (TextUtils.isEmpty(promoInfo)) {
            return "";
        }
        return promoInfo.replace(", ", "\n")
                .replace(",", "\n");
    }

    /**
     * An empty status, an unknown status, or status "0" without appeal permission hides both the
     * button and its container.
     */
    private void updateActionButton(AppealMerchandiseVoList item) {
        String status = item.status;
        if (TextUtils.isEmpty(status)) {
            actionButton.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
            return;
        }

        switch (status) {
            case "0":
                if (canAppeal) {
                    // Only the actionable appeal state and the expired state show no arrow; the
                    // three review states show a left icon and an arrow.
                    setActionButton("申诉", 0,
                            R.drawable.shape_vote_bg,
                            R.color.vos_blue,
                            false);
                } else {
                    actionButton.setVisibility(View.GONE);
                    buttonContainer.setVisibility(View.GONE);
                }
                break;
            case "1":
                setActionButton(
                        "申诉中",
                        R.drawable.icon_vos_in_progress_small,
                        R.drawable.shape_vote_has,
                        R.color.vos_blue,
                        true
                );
                break;
            case "2":
                setActionButton(
                        "审核通过",
                        R.drawable.icon_vos_success_small,
                        R.drawable.shape_vote_has,
                        R.color.vos_blue,
                        true
                );
                break;
            case "3":
                setActionButton(
                        "审核驳回",
                        R.drawable.icon_vos_caution_small,
                        R.drawable.shape_vote_fail,
                        R.color.vos_blue,
                        true
                );
                break;
            case "4":
                setActionButton(
                        "过期未申诉",
                        0,
                        R.drawable.shape_vote_unselect_bg,
                        R.color._D3D6DA,
                        false
                );
                break;
            default:
                actionButton.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The container is made visible together with the button, because some states hide both. A
     * leftIcon of 0 means no left drawable, and showArrow puts the arrow drawable on the right.
     */
    private void setActionButton(String text, int leftIcon, int bgResId, int textColorResId, boolean showArrow) {
        buttonContainer.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(text);
        actionButton.setTextColor(context.getResources().getColor(textColorResId));
        actionButton.setBackgroundResource(bgResId);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(
                leftIcon != 0 ? leftIcon : 0,
                0,
                showArrow ? R.drawable.icon_vos_small_right_blue : 0,
                0
        );
    }

    @Override
    public void dismiss() {
        // Stops auto-scroll before dismissing, so no pending post keeps moving the pager after the
        // dialog closes.
        stopAutoScroll();
        super.dismiss();
    }

    /**
     * Exposes the button so a caller can set its own click handling, which replaces the no-op
     * listener set in bindListeners.
     */
    public TextView getActionButton() {
        return actionButton;
    }
}
