/*
 * Shows a bottom-anchored dialog that compares two merchandise entries from an
 * AppealMerchandiseCompareDetail, along with the entry's price-adjustment status and its appeal
 * action. onCreate finds the views, sizes the two images, creates the AppealReasonPresenter and
 * wires the click handlers. showDetail must be called after the dialog has been created, because
 * it stores the detail and date in fields and fills the views through bindDetail and
 * updateVoteButtons. Tapping the appeal button asks the presenter for reasons, and the presenter's
 * callback opens a reason picker; picking a reason routes to the appeal screen and closes this
 * dialog. Image taps open an image browser, name taps open the product page, and the detail button
 * routes to the appeal detail screen.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.span.ArrowImageSpan;
import com.synerel.vosapp.workbench.model.AppealMerchandiseCompareDetail;
import com.synerel.vosapp.workbench.model.AppealReason;
import com.synerel.vosapp.workbench.model.AppealReasonType;
import com.synerel.vosapp.workbench.model.MerchandiseDetailVo;
import com.synerel.vosapp.workbench.model.StatusType;
import com.synerel.vosapp.workbench.presenter.AppealReasonPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 对比详情
 */

public class ProductComparePopWindow extends Dialog {

    /**
     * Set only by showDetail and null before then, which is why every click handler returns early
     * when it is null.
     */
    private AppealMerchandiseCompareDetail detail;

    private TextView statusText;
    private TextView statusDescText;
    private View topBlank;
    private TextView voteButton;
    private TextView voteDetailButton;

    private ImageView productImage;
    private ImageView productImage2;
    private TextView productDescText;
    private TextView productDescText2;
    private TextView productIdText;
    private TextView billIdText;
    private TextView billIdText2;
    private  TextView disMoneyText;
    private  TextView disMoneyText2;

    /**
     * Date given to showDetail; it is only forwarded as the "date" extra when the appeal detail
     * screen is opened.
     */
    private String date;
    private  Context context;
    /**
     * Created in onCreate; its callback, registered there, is what turns loaded reasons into the
     * reason picker dialog.
     */
    private AppealReasonPresenter presenter;
    private ImageView backButton;
    /**
     * Loaded in onCreate and shared by both buildBrandNameSpan calls, so bindDetail depends on
     * onCreate having run first.
     */
    private Drawable arrowDrawable;
    private TextView moneyText;
    private TextView moneyText2;
    private TextView discountDetailText;
    private  TextView discountDetailText2;
    private TextView disRateText;
    private TextView disRateText2;

    /**
     * The context is used for resources, image loading and routing, and several paths cast it to
     * BaseActivity, so it must be one whenever the reason dialog or goods appeal route is used.
     */
    public ProductComparePopWindow(Context context) {
        super(context, R.style.VipDialogStyle);
        this.context = context;
    }

    /**
     * Bolds the brand and replaces the second-to-last character of brand + suffix with the arrow
     * image. Callers pass a suffix of " " + name + "   ", so the arrow takes the middle of the
     * three trailing spaces. For example, brand "AB" and name "X" give "AB X   " (length 7), with
     * the arrow over 5..6 and bold over 0..2.
     */
    private SpannableString buildBrandNameSpan(String brand, String suffix) {
        String content = brand + suffix;
        SpannableString spannable = new SpannableString(content);
        // Bounds are set on the shared drawable on every call, giving an 8dp square. This matches
        // for both products.
        arrowDrawable.setBounds(0, 0, SDKUtils.dip2px(8), SDKUtils.dip2px(8));
        ArrowImageSpan imageSpan = new ArrowImageSpan(arrowDrawable);
        // Needs content of at least two characters; the callers' three trailing spaces guarantee
        // that.
        spannable.setSpan(imageSpan, content.length() - 2, content.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, brand.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;

    }

    /**
     * Callers check that the list holds at least two entries before passing index 0 or 1. An empty
     * URL does nothing.
     */
    private void openMerchandiseUrl(int index){
        MerchandiseDetailVo vo = detail.merchandiseDetailVoList.get(index);
        if(!TextUtils.isEmpty(vo.merchandiseUrl)){
            Intent intent = new Intent();
            intent.putExtra("url", vo.merchandiseUrl);
            UrlRouterManager.getInstance().callAction(context,
                    "vosrouter://webview/specialpage", intent);
        }
    }

    /**
     * Does nothing when the reason list is empty, so no picker with zero choices is shown.
     */
    private void showAppealReasonDialog(final AppealReason mAppealReason){
        if (PreCondictionChecker.isNotEmpty(mAppealReason.appealReasonTypes)) {
            DialogAppealReasonHolder reasonHolder = new DialogAppealReasonHolder<>(context, mAppealReason.appealReasonTypes, new DialogAppealReasonHolder.OnDialogClickCallback<AppealReasonType>() {
                @Override
                public void onCancelClick(VipDialog dialog) {
                    VipDialogManager.getInstance().dismiss((BaseActivity)context, dialog);
                }

                @Override
                public void onSelectedClick(AppealReasonType s, VipDialog dialog) {
                    // The picker is dismissed before routing. After the goods appeal screen is
                    // started, this compare dialog is closed as well.
                    VipDialogManager.getInstance().dismiss((BaseActivity)context, dialog);
                    // The selected code travels beside the whole AppealReason, so the appeal
                    // screen gets both the list and the choice.
                    String mCurrentSelectedReasonCode = s.code;
                    Intent intent = new Intent();
                    intent.putExtra("appeal_reason", mAppealReason);
                    intent.putExtra("appeal_reason_code", mCurrentSelectedReasonCode);
                    UrlRouterManager.getInstance().startActivity((BaseActivity) context,
                            "vosrouter://workbench/goods_appeal", intent);
                    dismiss();

                }
            });

            VipDialog dialog = VipDialogFactory.CreateDialog((BaseActivity) context, reasonHolder, "-1");
            VipDialogManager.getInstance().show((BaseActivity) context, dialog);
        }
    }

    /**
     * Visibility is decided by buttonControl first, then by status.code. "1" shows the appeal
     * button, "2" shows the detail button, "4" shows the expired appeal button, and any other
     * value, empty or null, hides both.
     */
    private void updateVoteButtons(AppealMerchandiseCompareDetail detail){

        String buttonControl = detail.buttonControl;
        if(!TextUtils.isEmpty(buttonControl)){
            if("1".equals(buttonControl)){
                voteButton.setVisibility(View.VISIBLE);
                voteDetailButton.setVisibility(View.GONE);

                StatusType.StatusItem status = detail.status;
                // With buttonControl "1" but no status, neither button is visible, because the
                // detail button was already hidden above.
                if(status != null){
                    if("0".equals(status.code)){
                        voteButton.setText("申诉");
                        voteButton.setBackgroundResource(R.drawable.shape_vote_bg);
                        voteButton.setTextColor(context.getResources().getColor(R.color.vos_blue));
                    }else if("4".equals(status.code)){
                        voteButton.setText("过期未申诉");
                        voteButton.setBackgroundResource(R.drawable.shape_vote_unselect_bg);
                        voteButton.setTextColor(context.getResources().getColor(R.color._D3D6DA));
                    }else{
                        voteButton.setText("申诉");
                        voteButton.setBackgroundResource(R.drawable.shape_vote_bg);
                        voteButton.setTextColor(context.getResources().getColor(R.color.vos_blue));
                    }
                }else{
                    voteButton.setVisibility(View.GONE);
                }
            }else if("2".equals(buttonControl)){
                voteButton.setVisibility(View.GONE);
                voteDetailButton.setVisibility(View.VISIBLE);

                StatusType.StatusItem status = detail.status;
                if(status != null){
                    // The detail button shows the server message as its text; only the icon and
                    // background depend on the code.
                    voteDetailButton.setText(status.msg);
                    if("1".equals(status.code)){
                        voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_in_progress_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                        voteDetailButton.setBackgroundResource(R.drawable.shape_vote_has);

                    }else if("2".equals(status.code)){
                        voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_success_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                        voteDetailButton.setBackgroundResource(R.drawable.shape_vote_has);

                    }else if("3".equals(status.code)){
                        voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_caution_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                        voteDetailButton.setBackgroundResource(R.drawable.shape_vote_fail);
                    }else{
                        voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_in_progress_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                        voteDetailButton.setBackgroundResource(R.drawable.shape_vote_has);
                    }

                }else{
                    voteDetailButton.setVisibility(View.GONE);
                }
            }else if("4".equals(buttonControl)){
                voteButton.setVisibility(View.VISIBLE);
                voteDetailButton.setVisibility(View.GONE);
                voteButton.setText("过期未申诉");
                voteButton.setBackgroundResource(R.drawable.shape_vote_unselect_bg);
                voteButton.setTextColor(context.getResources().getColor(R.color._D3D6DA));
            }
            else{
                voteButton.setVisibility(View.GONE);
                voteDetailButton.setVisibility(View.GONE);
            }
        }else{
            voteButton.setVisibility(View.GONE);
            voteDetailButton.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the views found in onCreate, so it must not run before the dialog is created. Status
     * text is filled first, then the buttons, then the two product columns.
     */
    private void bindDetail(AppealMerchandiseCompareDetail detail){

        StatusType.StatusItem status = detail.priceAdjustment;
        // A null priceAdjustment clears the status text but leaves the description's visibility as
        // it already was.
        if(status != null){
            statusText.setText(status.msg);
            // Only code "1001" gets the dark text colour and the red-highlighted description.
            // Every other code turns the status green and hides the description.
            if("1001".equals(status.code)){
                statusText.setTextColor(context.getResources().getColor(R.color._585C64));
                if(!TextUtils.isEmpty(detail.highPriceRate) || !TextUtils.isEmpty(detail.highPriceTimes)){
                    statusDescText.setVisibility(View.VISIBLE);
                    SpannableString spannableString = null;
                    int highPriceColor = context.getResources().getColor(R.color.red);

                    // Builds one of three sentences depending on which of rate and days is
                    // present, colouring only the values red.
                    if(!TextUtils.isEmpty(detail.highPriceRate) && !TextUtils.isEmpty(detail.highPriceTimes)){
                        String highPriceDesc = "当前商品价差幅度 " + detail.highPriceRate +
                                "，价格不达标 " +  detail.highPriceTimes + " 天";
                        spannableString = new SpannableString(highPriceDesc);
                        // The prefix is 8 characters plus a space, so it has length 9. With rate
                        // "12%" and days "3", the rate span covers 9..12.
                        int amountStart = "当前商品价差幅度 ".length();
                        int amountEnd = amountStart + detail.highPriceRate.length();

                        spannableString.setSpan(new ForegroundColorSpan(highPriceColor), amountStart, amountEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        // This offset is 9 for the prefix, plus 3 for "12%", plus 7 for the middle
                        // text including the comma and space, which gives 19, so the day count "3"
                        // covers 19..20.
                        int countStart = "当前商品价差幅度 ".length() + detail.highPriceRate.length() + "，价格不达标 ".length();
                        int countEnd = countStart + detail.highPriceTimes.length();

                        spannableString.setSpan(new ForegroundColorSpan(highPriceColor), countStart, countEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }else if(!TextUtils.isEmpty(detail.highPriceRate)){
                        String str = "当前商品价差幅度 " + detail.highPriceRate;
                        spannableString = new SpannableString(str);
                        int start = "当前商品价差幅度 ".length();
                        int end = str.length();

                        spannableString.setSpan(new ForegroundColorSpan(highPriceColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }else if(!TextUtils.isEmpty(detail.highPriceTimes)){
                        String str =  "价格不达标 " +  detail.highPriceTimes + " 天";
                        spannableString = new SpannableString(str);
                        // Here the prefix "价格不达标 " has length 6, so days "3" is coloured over 6..7
                        // and the trailing " 天" stays uncoloured.
                        int start = "价格不达标 ".length();
                        int end = ("价格不达标 " + detail.highPriceTimes).length();

                        spannableString.setSpan(new ForegroundColorSpan(highPriceColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    statusDescText.setText(spannableString);
                }else{
                    statusDescText.setVisibility(View.GONE);
                }


            }else{
                statusText.setTextColor(context.getResources().getColor(R.color.green_color));
                statusDescText.setVisibility(View.GONE);
            }
        }else{
            statusText.setText("");
        }

        // Button state is refreshed on every bind, independent of whether product data is present.
        updateVoteButtons(detail);

        // Both columns are filled only when at least two entries exist. Otherwise the product
        // views keep whatever they showed before.
        if (!SDKUtils.isEmpty(detail.merchandiseDetailVoList) && detail.merchandiseDetailVoList.size() >= 2) {
            MerchandiseDetailVo product1 = detail.merchandiseDetailVoList.get(0);
            MerchandiseDetailVo product2 = detail.merchandiseDetailVoList.get(1);

            // A missing image URL shows a local placeholder instead of loading.
            if(!TextUtils.isEmpty(product1.merchandiseImg)){
                GlideUtils.loadImage(context, product1.merchandiseImg, productImage);
            }else{
                productImage.setImageResource(R.drawable.pic_disater_mid);
            }

            if(!TextUtils.isEmpty(product2.merchandiseImg)){
                GlideUtils.loadImage(context, product2.merchandiseImg, productImage2);
            }else{
                productImage2.setImageResource(R.drawable.pic_disater_mid);
            }

            // Null brand or name values go through getIsNullOrEmptyString before concatenation;
            // the trailing spaces leave room for the arrow span.
            productDescText.setText(buildBrandNameSpan(SDKUtils.getIsNullOrEmptyString(product1.brandName),
                    " " + SDKUtils.getIsNullOrEmptyString(product1.merchandiseName) + "   "));

            productDescText2.setText(buildBrandNameSpan(SDKUtils.getIsNullOrEmptyString(product2.brandName),
                    " " + SDKUtils.getIsNullOrEmptyString(product2.merchandiseName) + "   "));

            // Only the first element of the type set is shown, wrapped as " (x) ". An empty list
            // or empty first value adds nothing.
            List<String> list = product1.standardProductTypeSet;
            String standardProductTypeSet = "";
            if (!SDKUtils.isEmpty(list) && !TextUtils.isEmpty(list.get(0))) {
                standardProductTypeSet = " (" + list.get(0) + ") ";
            }

            List<String> list2 = product2.standardProductTypeSet;
            String standardProductTypeSet2 = "";
            if (!SDKUtils.isEmpty(list2) && !TextUtils.isEmpty(list2.get(0))) {
                standardProductTypeSet2 = " (" + list2.get(0) + ") ";
            }

            // Each of these labels is set only when its value is non-empty, so an empty value
            // keeps the view's previous text.
            if(!TextUtils.isEmpty(detail.merchandiseNo)){
                productIdText.setText("商品ID: " + detail.merchandiseNo);
            }

            if(!TextUtils.isEmpty(product1.goodsNo)){
                // The type label goes on its own line under the goods number.
                billIdText.setText("货号: " + product1.goodsNo + "\n" + standardProductTypeSet);
            }

            if(!TextUtils.isEmpty(product2.goodsNo)){
                billIdText2.setText("货号: " + product2.goodsNo + "\n" + standardProductTypeSet2);
            }

            // These two price views are written unconditionally, unlike the labelled prices below
            // them.
            disMoneyText.setText("¥" + product1.handPrice);
            disMoneyText2.setText("¥" + product2.handPrice);

            if(!TextUtils.isEmpty(product1.handPrice)){
                disRateText.setText("折后价：¥" + product1.handPrice);
            }

            if(!TextUtils.isEmpty(product2.handPrice)){
                disRateText2.setText("折后价：¥" + product2.handPrice);
            }


            if(!TextUtils.isEmpty(product1.salePrice)){
                moneyText.setText("售价：¥" + product1.salePrice);
            }

            if(!TextUtils.isEmpty(product2.salePrice)){
                moneyText2.setText("售价：¥" + product2.salePrice);
            }

            // The promotion text is set directly, with no empty check.
            discountDetailText.setText(product1.promoInfo);

            discountDetailText2.setText(product2.promoInfo);
        }
    }

    /**
     * Call after the dialog is shown, because binding needs the views that onCreate finds. The
     * detail and date are kept for the click handlers, which read them later.
     */
    public void showDetail(String dt, AppealMerchandiseCompareDetail detail){
        this.detail = detail;
        this.date = dt;
        bindDetail(detail);

        // Records a page-enter event each time a detail is bound.
        CpPage.enter(new CpPage(context, "vos_page_highPriceExtranet_compareDetails"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.activity_product_compare);

        TextView titleText = (TextView) findViewById(R.id.product_title);
        statusText = (TextView) findViewById(R.id.tv_status);
        statusDescText = (TextView) findViewById(R.id.tv_status_desc);

        backButton = (ImageView) findViewById(R.id.webview_go_back);
        topBlank = (View) findViewById(R.id.top_blank);
        voteButton = (TextView) findViewById(R.id.btn_vote);
        voteDetailButton = (TextView) findViewById(R.id.btn_vote_detail);

        backButton = (ImageView) findViewById(R.id.webview_go_back);
        productImage = (ImageView) findViewById(R.id.product_image);
        productImage2 = (ImageView) findViewById(R.id.product_image2);
        productDescText = (TextView) findViewById(R.id.product_desc);
        productDescText2 = (TextView) findViewById(R.id.product_desc2);
        productIdText = (TextView) findViewById(R.id.product_id);
        billIdText = (TextView) findViewById(R.id.product_billId);
        TextView productIdText2 = (TextView) findViewById(R.id.product_id2);
        billIdText2 = (TextView) findViewById(R.id.product_billId2);

        TextView comeText = (TextView) findViewById(R.id.product_come);
        disMoneyText = (TextView) findViewById(R.id.product_dismoney);
        TextView comeText2 = (TextView) findViewById(R.id.product_come2);
        disMoneyText2 = (TextView) findViewById(R.id.product_dismoney2);

        moneyText = (TextView) findViewById(R.id.product_money);
        moneyText2 = (TextView) findViewById(R.id.product_money2);

        TextView discountText = (TextView) findViewById(R.id.product_discount_title);
        discountDetailText = (TextView) findViewById(R.id.product_discount_detail);
        TextView discountText2 = (TextView) findViewById(R.id.product_discount_title2);
        discountDetailText2 = (TextView) findViewById(R.id.product_discount_detail2);

        disRateText = (TextView) findViewById(R.id.product_dis1);
        disRateText2 = (TextView) findViewById(R.id.product_dis2);

        ScrollView scrollLayout = (ScrollView) findViewById(R.id.scroll_layout);


        // 属性设置
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) productImage.getLayoutParams();
        // Each image gets half of the screen width minus 36dp, and is made square. For example, on
        // a 1080px screen at density 3, 36dp is 108px, so each side is (1080 − 108) / 2 = 486px.
        layoutParams.width = (SDKUtils.getScreenWidth(context) - SDKUtils.dip2px(36)) / 2;
        layoutParams.height = layoutParams.width;
        productImage.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) productImage2.getLayoutParams();
        layoutParams2.width = (SDKUtils.getScreenWidth(context) - SDKUtils.dip2px(36)) / 2;
        // Uses the first image's width, which equals this one's, so both images stay the same
        // square size.
        layoutParams2.height = layoutParams.width;
        productImage2.setLayoutParams(layoutParams2);

        // The price font is applied only when TypeFaceUtil returns one; otherwise the layout's
        // font stays.
        Typeface priceTypeFace = TypeFaceUtil.getPriceTypeFace(context);
        if (priceTypeFace != null) {
            disMoneyText.setTypeface(priceTypeFace);
            disMoneyText2.setTypeface(priceTypeFace);
        }

        presenter = new AppealReasonPresenter(context);
        // Must be loaded before any bindDetail call, since buildBrandNameSpan draws with it.
        arrowDrawable = context.getResources().getDrawable(R.drawable.icon_vos_small_right_gray);

        // The window is anchored at the bottom and animated with the dialog enter style.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_enter_style);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Tapping the blank area above the content closes the dialog, the same as the back button.
        topBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Opens the image browser with a one-item list holding the first product's image. Nothing
        // happens when the URL is empty or fewer than two entries exist.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                if (!SDKUtils.isEmpty(detail.merchandiseDetailVoList) && detail.merchandiseDetailVoList.size() >= 2) {
                    MerchandiseDetailVo detailVo1 = detail.merchandiseDetailVoList.get(0);
                    if (!TextUtils.isEmpty(detailVo1.merchandiseImg)) {
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(detailVo1.merchandiseImg);
                        Intent intent = new Intent(context, ImageBrowseActivity.class);
                        intent.putExtra("image_list", imageList);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The name tap repeats the two-entry check so that openMerchandiseUrl never indexes past
        // the list.
        productDescText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                if (!SDKUtils.isEmpty(detail.merchandiseDetailVoList) && detail.merchandiseDetailVoList.size() >= 2) {
                    openMerchandiseUrl(0);
                }
            }
        });

        // Same as the first image handler, but for the second entry.
        productImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                if (!SDKUtils.isEmpty(detail.merchandiseDetailVoList) && detail.merchandiseDetailVoList.size() >= 2) {
                    MerchandiseDetailVo detailVo1 = detail.merchandiseDetailVoList.get(1);
                    if (!TextUtils.isEmpty(detailVo1.merchandiseImg)) {
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(detailVo1.merchandiseImg);
                        Intent intent = new Intent(context, ImageBrowseActivity.class);
                        intent.putExtra("image_list", imageList);
                        context.startActivity(intent);
                    }
                }
            }
        });

        productDescText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                if (!SDKUtils.isEmpty(detail.merchandiseDetailVoList) && detail.merchandiseDetailVoList.size() >= 2) {
                    openMerchandiseUrl(1);
                }
            }
        });

        // The same event name as the appeal button is logged before routing to the appeal detail
        // screen with the stored date and merchandise number. The dialog then closes.
        voteDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                // 投诉详情进入
                CpEvent.trig("vos_highPriceExtranet_appealReason");
                Intent intent = new Intent();
                intent.putExtra("date", date);
                intent.putExtra("merchandiseNo", detail.merchandiseNo);
                UrlRouterManager.getInstance().startActivity(context,
                        "vosrouter://workbench/appeal_detail", intent);
                dismiss();
            }
        });


        // Registered once here. Reasons arrive asynchronously after loadAppealReasons, and errors
        // are shown as a toast with the presenter's message.
        presenter.setAppealReasonCallback(new AppealReasonPresenter.AppealReasonCallback() {
            @Override
            public void onReasonsLoaded(AppealReason mAppealReason) {
                // Repeats the non-empty check, so an empty reason list produces no dialog and no
                // message.
                if (PreCondictionChecker.isNotEmpty(mAppealReason.appealReasonTypes)) {
                    showAppealReasonDialog(mAppealReason);
                }
            }

            @Override
            public void onError(String msg) {
                ToastManager.show(context, msg);
            }
        });

        // Although the button can show several styles, only buttonControl "1" with status "0"
        // triggers a reason load. The expired styles log the event and then do nothing.
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                // 获取投诉原因并弹层展示
                CpEvent.trig("vos_highPriceExtranet_appealReason");
                String buttonControl = detail.buttonControl;
                if(buttonControl != null && "1".equals(buttonControl)) {
                    StatusType.StatusItem status = detail.status;
                    if(status != null && "0".equals(status.code)){
                        if(presenter != null){
                            // Passes detail.dt, the detail's own field, rather than the date given
                            // to showDetail.
                            presenter.loadAppealReasons(detail.dt, detail.merchandiseNo);
                        }
                    }
                }
            }
        });
    }
}
