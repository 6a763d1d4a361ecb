/*
 * Shows one product card from a same-style product group, in one of two modes picked from the
 * fragment arguments: a SameProductAliasModel under "SAME_PRODUCT" or an AppealPageInfo4Group
 * under "SAME_PRODUCT_PCCENTER". onCreateView finds the views and sizes the image, bindData fills
 * texts, tags and button visibility from whichever argument is present, and bindListeners attaches
 * click handlers. Taps open appeal pages through UrlRouterManager, browse the image, open a web
 * page, or show a confirmation dialog whose confirm asks GoodsSimilarPresenter to check the
 * set-sale request. The fragment is that presenter's callback, and onCheckResult works on the
 * shared saleDialog field and posts a ProductSetStatusEvent on success.
 */
package com.synerel.vosapp.workbench.activity.similar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.ui.utils.VipTagSpan;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.event.ProductSetStatusEvent;
import com.synerel.vosapp.workbench.model.AppealPageInfo4Group;
import com.synerel.vosapp.workbench.model.PcpAppealData;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.presenter.GoodsSimilarPresenter;
import com.synerel.vosapp.workbench.view.SimilarButtonPopupWindow;
import com.synerel.vosapp.workbench.view.SimilarGoodsNoticeDialog;

import java.util.ArrayList;

/**
 * 同款商品查询
 */
public class SimilerDetailFragment extends BaseLazyExceptionFragment implements GoodsSimilarPresenter.SimilarCallback {

    /**
     * 容器
     */
    private CardView productContainer;

    /**
     * 商品图
     */
    private ImageView productImage;

    /**
     * 马甲
     */
    private TextView statusText;

    /**
     * 商品标题
     */
    private TextView productName;

    /**
     * 收入/出货标签
     */
    private TextView incomeLabel;

    /**
     * 收入
     */
    private AppCompatTextView priceText;

    /**
     * 出货标签
     */
    private TextView outLabel;

    /**
     * 出货
     */
    private AppCompatTextView outPriceText;

    /**
     * 商品Id
     */
    private TextView idText;

    /**
     * 可售库存
     */
    private TextView stockText;

    /**
     * Shows color or spec in product mode and the brand store name in group mode.
     */
    private TextView colorText;

    /**
     * Shows the third-level category as name plus bracketed id in product mode, and only the name
     * in group mode.
     */
    private TextView thirdCateText;

    /**
     * 子按钮容器
     */
    private LinearLayout childButtons;

    /**
     * 设为可售商品
     */
    private TextView setSaleButton;

    /**
     * 申诉按钮
     */
    private TextView voteButton;

    /**
     * 申诉详情
     */
    private TextView voteDetailButton;

    /**
     * 更多
     */
    private TextView moreButton;

    /**
     * Set by updateVoteButtons from merchandiseNoUrl and read by the more popup to offer its
     * review entry.
     */
    private boolean hasMerchandiseUrl = false;

    /**
     * Copied from productModel.setSalesButton in updateVoteButtons and passed to the more popup so
     * it can offer the set-sale entry.
     */
    private boolean canSetSales = false;

    /**
     * Read from the "SAME_PRODUCT" argument; when non-null it selects product mode in bindData and
     * in every click handler, even if pccenterGroup is also set.
     */
    private SameProductGroupRespItemList.SameProductAliasModel productModel;

    /**
     * Created in bindData with this fragment as its callback, so check results come back through
     * onCheckResult and onCheckError.
     */
    private GoodsSimilarPresenter presenter;

    /**
     * Holds the most recently created confirmation dialog; onCheckResult dismisses it or rewrites
     * its content, so it must point at the dialog the user confirmed.
     */
    private SimilarGoodsNoticeDialog saleDialog;

    /**
     * Hidden in product mode when broadsideTipType is "1", together with the stock line.
     */
    private View priceLayout;

    /**
     * Read from the "SAME_PRODUCT_PCCENTER" argument and used only when productModel is null.
     */
    private AppealPageInfo4Group pccenterGroup;

    /**
     * Builds the title as status tag, then brand plus a space, then product name. A deleted flag
     * of "1" wins over mStatus; mStatus "1" gives the blue on-sale tag, "0" the grey off-shelf
     * tag, and any other value no tag. For example, tag "上架中 " (length 4), brand "Nike" and name
     * "Tee" give "上架中 Nike Tee", with the tag span over 0 to 3 and bold over 4 to 8.
     */
    private void bindProductTitle() {
        int blueColor = ContextCompat.getColor(getContext(), R.color.vos_blue);
        String majia = "";
        if (productModel.isDeleted != null && "1".equals(productModel.isDeleted)) {
            majia = "已删除 ";
            blueColor = ContextCompat.getColor(getContext(), R.color._98989F);
        } else if ("1".equals(productModel.mStatus)) {
            majia = "上架中 ";
            blueColor = ContextCompat.getColor(getContext(), R.color.vos_blue);
        } else if ("0".equals(productModel.mStatus)) {
            majia = "已下架 ";
            blueColor = ContextCompat.getColor(getContext(), R.color._98989F);
        }
        String name = SDKUtils.getIsNullOrEmptyString(productModel.brandName);
        String goodsName = SDKUtils.getIsNullOrEmptyString(productModel.productName);
        StringBuilder builder = new StringBuilder();
        builder.append(majia);
        builder.append(TextUtils.isEmpty(name) ? "" : name + " ");
        builder.append(goodsName);

        SpannableString spText = new SpannableString(builder.toString());
        if (!TextUtils.isEmpty(majia)) {
            VipTagSpan tagSpan = VipTagSpan.Builder.withGradientDrawable()
                    .setColors(new int[]{Color.parseColor("#F6F6FF"), Color.parseColor("#F6F6FF")})
                    .setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                    .applyOption()
                    .setTextColor(blueColor)
                    .setTextSize(SDKUtils.dip2px(12.0F))
                    .setCornerRadius(SDKUtils.dip2px(getContext(), 2.0F))
                    .setMarginToContent(SDKUtils.dip2px(getContext(), 4.0F))
                    .setTextPadding(SDKUtils.dip2px(getContext(), 2.0F))
                    .setTagHeight(SDKUtils.dip2px(18.0F))
                    .build();
            // The end is length minus one so the trailing space stays outside the tag and
            // separates it from the brand. The emptiness check above is needed because with no tag
            // this end would be -1.
            spText.setSpan(tagSpan, 0, majia.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD); //粗体
        // Bolds only the brand; when the brand is empty the span is zero-length at the point where
        // the name starts.
        spText.setSpan(boldSpan1, majia.length(), majia.length() + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        productName.setText(spText);
    }

    /**
     * Same title layout as bindProductTitle, but the tag comes only from the onSale boolean, so a
     * tag is set on both branches and the emptiness check below always passes.
     */
    private void bindGroupTitle(AppealPageInfo4Group group) {
        int blueColor = ContextCompat.getColor(getContext(), R.color.vos_blue);
        String majia = "";
        if (group.onSale) {
            majia = "上架中 ";
            blueColor = ContextCompat.getColor(getContext(), R.color.vos_blue);
        } else {
            majia = "已下架 ";
            blueColor = ContextCompat.getColor(getContext(), R.color._98989F);
        }
        String name = SDKUtils.getIsNullOrEmptyString(group.brandStoreName);
        String goodsName = SDKUtils.getIsNullOrEmptyString(group.merchandiseName);
        StringBuilder builder = new StringBuilder();
        builder.append(majia);
        builder.append(TextUtils.isEmpty(name) ? "" : name + " ");
        builder.append(goodsName);
        SpannableString spText = new SpannableString(builder.toString());
        if (!TextUtils.isEmpty(majia)) {
            VipTagSpan tagSpan = VipTagSpan.Builder.withGradientDrawable()
                    .setColors(new int[]{Color.parseColor("#F6F6FF"), Color.parseColor("#F6F6FF")})
                    .setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                    .applyOption()
                    .setTextColor(blueColor)
                    .setTextSize(SDKUtils.dip2px(12.0F))
                    .setCornerRadius(SDKUtils.dip2px(getContext(), 2.0F))
                    .setMarginToContent(SDKUtils.dip2px(getContext(), 4.0F))
                    .setTextPadding(SDKUtils.dip2px(getContext(), 2.0F))
                    .setTagHeight(SDKUtils.dip2px(18.0F))
                    .build();
            // Stops one character early so the space after the tag is not drawn inside it.
            spText.setSpan(tagSpan, 0, majia.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD); //粗体
        // Bolds the brand store name only, starting right after the tag and its space.
        spText.setSpan(boldSpan1, majia.length(), majia.length() + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        productName.setText(spText);

    }

    /**
     * Chooses between the appeal button and the appeal-detail button, then sets the flags the more
     * popup uses. Appeal status "4" is checked first and shows the plain button with the status
     * name in grey. Otherwise appealDetailButton shows the detail button, then appealButton shows
     * the blue "申诉" button, and if neither flag is set both are hidden.
     */
    private void updateVoteButtons() {

        // Stored for the more popup only; setSaleButton's own visibility is not changed here.
        if (productModel.setSalesButton) {
            canSetSales = true;
        } else {
            canSetSales = false;
        }
        // With status "4" the button shows but only looks disabled; the click handler still opens
        // the submit page when appealButton is true, and does nothing when it is false.
        if(productModel.appealStatus != null && "4".equals(productModel.appealStatus)) {
            voteButton.setVisibility(View.VISIBLE);
            voteDetailButton.setVisibility(View.GONE);
            voteButton.setText(productModel.appealStatusName);
            voteButton.setBackgroundResource(R.drawable.shape_vote_unselect_bg);
            voteButton.setTextColor(getActivity().getResources().getColor(R.color._D3D6DA));
        } else {
            // The detail button keeps the status name as text and gets a left icon by status: "1"
            // in progress, "3" success, "2" failure, each with a blue right arrow.
            if (productModel.appealDetailButton) {
                //展示详情按钮
                voteButton.setVisibility(View.GONE);
                voteDetailButton.setVisibility(View.VISIBLE);
                voteDetailButton.setText(productModel.appealStatusName);
                if (productModel.appealStatus != null) {
                    if ("1".equals(productModel.appealStatus)) {
                        //申诉中
                        voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_in_progress_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                        // Statuses "1" and "3" share this background; only "2" uses the fail
                        // shape.
                        voteDetailButton.setBackgroundResource(R.drawable.shape_vote_has);
                    } else if ("3".equals(productModel.appealStatus)) {
                        //申诉成功
                        voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_success_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                        voteDetailButton.setBackgroundResource(R.drawable.shape_vote_has);
                    } else if ("2".equals(productModel.appealStatus)) {
                        //申诉失败
                        voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_caution_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                        voteDetailButton.setBackgroundResource(R.drawable.shape_vote_fail);
                    } else {
                        // A detail flag with any status other than 1, 2 or 3 hides the detail
                        // button, and the appeal button stays hidden as well.
                        voteDetailButton.setVisibility(View.GONE);
                    }
                } else {
                    // A null status hides the detail button even when appealDetailButton is true.
                    voteDetailButton.setVisibility(View.GONE);
                }
            } else if (productModel.appealButton) {
                // The text, background and color are all reset here, so an earlier grey status "4"
                // style does not carry over.
                voteButton.setVisibility(View.VISIBLE);
                voteDetailButton.setVisibility(View.GONE);
                voteButton.setText("申诉");
                voteButton.setBackgroundResource(R.drawable.shape_vote_bg);
                voteButton.setTextColor(getActivity().getResources().getColor(R.color.vos_blue));
                if(productModel.appealStatus != null && "4".equals(productModel.appealStatus)) {
                    voteButton.setText(productModel.appealStatusName);
                    voteButton.setBackgroundResource(R.drawable.shape_vote_unselect_bg);
                    voteButton.setTextColor(getActivity().getResources().getColor(R.color._D3D6DA));
                }
            } else {
                //隐藏按钮
                voteButton.setVisibility(View.GONE);
                // Neither appeal action is available, so both views are removed from the layout.
                voteDetailButton.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(productModel.merchandiseNoUrl)) {
            hasMerchandiseUrl = true;
        } else {
            hasMerchandiseUrl = false;
        }
        // The more button appears when at least one popup entry would be usable. For example, no
        // review URL and setSalesButton true still shows it; both false hides it.
        moreButton.setVisibility((hasMerchandiseUrl || canSetSales) ? View.VISIBLE : View.GONE);
    }

    /**
     * Attaches click handlers. Each one reads productModel or pccenterGroup when tapped, not when
     * attached, so it follows the mode bindData chose.
     */
    private void bindListeners() {

        setSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a product model there are no dt, groupId or merchandiseNo to send, so
                // the tap is ignored.
                if (productModel == null) {
                    return;
                }
                // A new dialog replaces the field on each tap, so onCheckResult updates the most
                // recent one.
                saleDialog = new SimilarGoodsNoticeDialog(getActivity());
                saleDialog.show();
                // The content warns that a group can switch its saleable product only once and
                // that the old saleable product is then banned for good.
                saleDialog.setContent(8, "设为可售商品", "1、一组商品只能更换一次可售商品，请谨慎操作。\n2、设为可售后，原可售商品将自动更改为同款马甲商品，申诉状态改为【不可申诉】且永久禁售。\n确定将此商品设为可售商品吗？");
                saleDialog.setActionListener(new SimilarGoodsNoticeDialog.NoticeActionListener() {
                    @Override
                    public void onDefaultAction() {
                        // The progress dialog opens before the request so the user sees it pending
                        // while the notice dialog stays open behind it.
                        SimpleProgressDialog.show(getActivity());
                        // Confirming leaves the notice dialog open. onCheckResult later either
                        // dismisses it or rewrites it with the failure message.
                        presenter.checkSimilarState(productModel.dt, productModel.groupId, productModel.merchandiseNo);
                    }

                    @Override
                    public void onImageAction() {
                        // The dialog may already be closed when this fires, so it is dismissed
                        // only while showing.
                        if (saleDialog != null && saleDialog.isShowing()) {
                            saleDialog.dismiss();
                        }
                    }
                });
            }
        });

        // Product mode opens the appeal submit page only when appealButton is true and passes the
        // model as "similar_goods". Group mode logs an event and passes the whole group under
        // "SAME_PRODUCT_PCCENTER" to the same route.
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(productModel != null) {
                    if (productModel.appealButton) {
                        //展示申诉按钮
                        Intent intent = new Intent();
                        intent.putExtra("similar_goods", productModel);
                        UrlRouterManager.getInstance().startActivity(getActivity(),"vosrouter://workbench/similar_appeal_submit", intent);
                    }
                } else if (pccenterGroup != null) {
                    CpEvent.trig("vos_index_neiwangzhuangkuan");
                    Intent intent = new Intent();
                    intent.putExtra("SAME_PRODUCT_PCCENTER", pccenterGroup);
                    UrlRouterManager.getInstance().startActivity(getActivity(),"vosrouter://workbench/similar_appeal_submit", intent);
                }
            }
        });

        // Product mode passes date, group id and merchandise number as separate extras. Group mode
        // passes the whole group object under its argument key.
        voteDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productModel != null) {
                    CpEvent.trig("vos_sockpuppet_appealDetail");
                    Intent intent = new Intent();
                    intent.putExtra("date", productModel.dt);
                    intent.putExtra("group_id", productModel.groupId);
                    intent.putExtra("merchandiseNo", productModel.merchandiseNo);
                    // Both branches use this same route string, so any change to it must be made
                    // in both places.
                    UrlRouterManager.getInstance().startActivity(getActivity(), "vosrouter://workbenchsimilar_appeal_detail", intent);
                } else if(pccenterGroup != null) {
                    Intent intent = new Intent();
                    intent.putExtra("SAME_PRODUCT_PCCENTER", pccenterGroup);
                    UrlRouterManager.getInstance().startActivity(getActivity(), "vosrouter://workbenchsimilar_appeal_detail", intent);
                }
            }
        });

        // Opens the image browser with a one-item list holding the product image URL; group mode
        // and a missing URL both do nothing, even though the group image is shown.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productModel != null && !TextUtils.isEmpty(productModel.imageUrl)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(productModel.imageUrl);
                    Intent intent = new Intent(getActivity(), ImageBrowseActivity.class);
                    intent.putExtra("image_list", list);
                    getActivity().startActivity(intent);
                    // The event is logged only after the browser has been started.
                    CpEvent.trig("vos_sockpuppet_largerview");
                }
            }
        });

        // Builds a new popup on each tap, using the flags last set by updateVoteButtons, and shows
        // it above the more button.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimilarButtonPopupWindow popWindow = new SimilarButtonPopupWindow(getActivity());
                popWindow.updateButtons(canSetSales, hasMerchandiseUrl);
                popWindow.showAboveView(moreButton);
                popWindow.setActionListener(new SimilarButtonPopupWindow.SimilarActionListener() {
                    @Override
                    public void onKesouClick() {
                        // The popup can appear in product mode only, but the guard still stops a
                        // null model from reaching checkSimilarState.
                        if (productModel == null) {
                            return;
                        }
                        // Repeats the set-sale button flow and replaces saleDialog, so
                        // onCheckResult acts on the dialog opened from the popup.
                        saleDialog = new SimilarGoodsNoticeDialog(getActivity());
                        saleDialog.show();
                        saleDialog.setContent(8, "设为可售商品", "1、一组商品只能更换一次可售商品，请谨慎操作。\n2、设为可售后，原可售商品将自动更改为同款马甲商品，申诉状态改为【不可申诉】且永久禁售。\n确定将此商品设为可售商品吗？");
                        saleDialog.setActionListener(new SimilarGoodsNoticeDialog.NoticeActionListener() {
                            @Override
                            public void onDefaultAction() {
                                SimpleProgressDialog.show(getActivity());
                                // Confirming here also leaves the notice dialog open for
                                // onCheckResult to dismiss or rewrite.
                                presenter.checkSimilarState(productModel.dt, productModel.groupId, productModel.merchandiseNo);
                            }

                            @Override
                            public void onImageAction() {
                                if (saleDialog != null && saleDialog.isShowing()) {
                                    saleDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onReviewClick() {
                        // Guards the merchandiseNoUrl read below.
                        if (productModel == null) {
                            return;
                        }
                        // The event is logged before the URL check, so it fires even when no page
                        // opens.
                        CpEvent.trig("vos_sockpuppet_Detailofsale");
                        if (!TextUtils.isEmpty(productModel.merchandiseNoUrl)) {
                            Intent data = new Intent();
                            data.putExtra("url", productModel.merchandiseNoUrl);
                            // Uses callAction, not startActivity, and passes the page address in
                            // the "url" extra.
                            UrlRouterManager.getInstance().callAction(getActivity(), "vosrouter://webview/specialpage", data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates the presenter, reads both arguments, and fills the card from the product model or,
     * when it is null, from the group. Arguments must have been set, which both factory methods
     * do. If neither value is present, no view is changed and the layout defaults stay.
     */
    private void bindData() {

        presenter = new GoodsSimilarPresenter(getActivity(), this);
        // A missing key yields null here, which sends bindData to the group branch or to no branch
        // at all.
        productModel = (SameProductGroupRespItemList.SameProductAliasModel) getArguments().getSerializable("SAME_PRODUCT");
        pccenterGroup = (AppealPageInfo4Group) getArguments().getSerializable("SAME_PRODUCT_PCCENTER");
        if (productModel != null) {
            // The price typeface is applied only when one is returned, otherwise the layout font
            // stays.
            Typeface priceFace = TypeFaceUtil.getPriceTypeFace(getActivity());
            if (priceFace != null) {
                priceText.setTypeface(priceFace);
                outPriceText.setTypeface(priceFace);
            }
            /**
             * 收入（元）
             */
            if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(productModel.priceValue))) {
                // INVISIBLE, not GONE, keeps the price slot's space so the row layout does not
                // shift.
                priceText.setVisibility(View.INVISIBLE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("¥" + SDKUtils.getIsNullOrEmptyString(productModel.priceValue));
            }
            /**
             * 出货（元）
             */
            if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(productModel.problemFoundArrivalPrice))) {
                // The out label is made visible only with a price; its text is never set in
                // product mode, so it keeps its layout text.
                outPriceText.setVisibility(View.INVISIBLE);
            } else {
                outLabel.setVisibility(View.VISIBLE);
                outPriceText.setVisibility(View.VISIBLE);
                outPriceText.setText("¥" + SDKUtils.getIsNullOrEmptyString(productModel.problemFoundArrivalPrice));
            }
            /**
             * 商品ID
             */
            idText.setText("商品ID：" + productModel.merchandiseNo);
            /**
             * 三级分类
             */
            String cateIdText = TextUtils.isEmpty(productModel.thirdCateId) ? "" : "(" + productModel.thirdCateId + ")";
            // For example, id "123" and name "Shoes" give "三级分类：Shoes(123)"; an id alone gives
            // "三级分类：(123)", and both empty hide the line.
            String cateName = TextUtils.isEmpty(productModel.thirdCateName) ? "" : productModel.thirdCateName;
            if (TextUtils.isEmpty(cateIdText) && TextUtils.isEmpty(cateName)) {
                thirdCateText.setText("");
                thirdCateText.setVisibility(View.GONE);
            } else {
                thirdCateText.setText("三级分类：" + cateName + cateIdText);
                thirdCateText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(productModel.colorName)) {
                colorText.setVisibility(View.VISIBLE);
                colorText.setText("颜色/规格：" + productModel.colorName);
            } else {
                // The label prefix is reset even though the view is hidden, so a later show has no
                // stale color.
                colorText.setText("颜色/规格：");
                colorText.setVisibility(View.GONE);
            }
            //大标库存提示类型
            if (productModel.broadsideTipType != null && "1".equals(productModel.broadsideTipType)) {
                //不显示
                priceLayout.setVisibility(View.GONE);
                // With broadsideTipType "1" the price row and the stock line are both hidden,
                // whatever leavingNum holds.
                stockText.setVisibility(View.GONE);
            } else {
                // Any other tip type, including null, shows the price row and decides stock
                // visibility from leavingNum.
                priceLayout.setVisibility(View.VISIBLE);
                /**
                 * 可售库存
                 */
                if (!TextUtils.isEmpty(productModel.leavingNum)) {
                    stockText.setVisibility(View.VISIBLE);
                    stockText.setText("可售库存：" + productModel.leavingNum);
                } else {
                    stockText.setText("可售库存：");
                    stockText.setVisibility(View.GONE);
                }
            }
            /**
             * 收入/出货标签
             */
            if (!TextUtils.isEmpty(productModel.priceName)) {
                // The income label falls back to a fixed price name when the model gives none.
                incomeLabel.setText(productModel.priceName);
            } else {
                incomeLabel.setText("唯品价");
            }
            if (TextUtils.isEmpty(productModel.errorStatusText)) {
                // The status badge shows only when there is error text; its style below is set
                // either way.
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(productModel.errorStatusText);
            }
            // Error types "1" and "2" use the blue badge and any other type the grey one; the text
            // stays white in both cases.
            if ("1".equals(productModel.errorStatusType) || "2".equals(productModel.errorStatusType)) {
                statusText.setBackgroundResource(R.drawable.shape_product_detail_blue_bg);
                statusText.setTextColor(getActivity().getResources().getColor(R.color.white));
            } else {
                statusText.setBackgroundResource(R.drawable.shape_product_detail_gray_bg);
                statusText.setTextColor(getActivity().getResources().getColor(R.color.white));
            }

            // Without an image URL a placeholder from the common library is shown instead.
            if (!TextUtils.isEmpty(productModel.imageUrl)) {
                GlideUtils.loadImage(getActivity(), productModel.imageUrl, productImage);
            } else {
                productImage.setImageResource(com.ralvevo.jalsalia.commons.utils.R.drawable.pic_disater_mid);
            }
            // The title and buttons come last; updateVoteButtons also sets canSetSales and
            // hasMerchandiseUrl, which the more button reads when tapped.
            bindProductTitle();
            updateVoteButtons();
        } else if (pccenterGroup != null) {
            //pccenter接口
            Typeface priceFace = TypeFaceUtil.getPriceTypeFace(getActivity());
            // Group mode fills the same views from group fields: leftPrice and rightPrice for the
            // two prices, and brand data in place of color and stock.
            if (priceFace != null) {
                priceText.setTypeface(priceFace);
                outPriceText.setTypeface(priceFace);
            }
            /**
             * 收入（元）
             */
            if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(pccenterGroup.leftPrice))) {
                // Same INVISIBLE rule as product mode, so an empty price keeps its slot.
                priceText.setVisibility(View.INVISIBLE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("¥" + SDKUtils.getIsNullOrEmptyString(pccenterGroup.leftPrice));
            }
            /**
             * 出货（元）
             */
            if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(pccenterGroup.rightPrice))) {
                outPriceText.setVisibility(View.INVISIBLE);
            } else {
                outLabel.setVisibility(View.VISIBLE);
                outPriceText.setVisibility(View.VISIBLE);
                outPriceText.setText("¥" + SDKUtils.getIsNullOrEmptyString(pccenterGroup.rightPrice));
            }

            /**
             * 商品ID
             */
            idText.setText("商品ID：" + pccenterGroup.merchandiseNo);
            /**
             * 三级分类
             */
            String thirdName = TextUtils.isEmpty(pccenterGroup.category3rdName) ? "" : pccenterGroup.category3rdName;
            // Only the category name is shown; the group gives no category id to append.
            if (!TextUtils.isEmpty(thirdName)) {
                thirdCateText.setText("三级分类：" + thirdName);
                thirdCateText.setVisibility(View.VISIBLE);
            } else {
                thirdCateText.setText("");
                thirdCateText.setVisibility(View.GONE);
            }
            // colorText is reused for the brand store name in group mode.
            if (!TextUtils.isEmpty(pccenterGroup.brandStoreName)) {
                colorText.setVisibility(View.VISIBLE);
                colorText.setText("品牌：" + pccenterGroup.brandStoreName);
            } else {
                colorText.setVisibility(View.GONE);
            }
            // stockText is reused for the brand level in group mode.
            if (!TextUtils.isEmpty(pccenterGroup.brandLevel)) {
                stockText.setVisibility(View.VISIBLE);
                stockText.setText("品牌等级：" + pccenterGroup.brandLevel);
            } else {
                stockText.setVisibility(View.GONE);
            }
            /**
             * 收入/出货标签
             */
            if (!TextUtils.isEmpty(pccenterGroup.leftPriceName)) {
                incomeLabel.setText(pccenterGroup.leftPriceName);
            } else {
                incomeLabel.setText("唯品价");
            }
            // This runs after the price branch, so with rightPrice set and rightPriceName empty
            // the label is first made visible and then hidden, leaving the price without a label.
            if (!TextUtils.isEmpty(pccenterGroup.rightPriceName)) {
                outLabel.setText(pccenterGroup.rightPriceName);
            } else {
                outLabel.setText("");
                outLabel.setVisibility(View.GONE);
            }
            // Group mode never shows the status badge.
            statusText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(pccenterGroup.imageUrl)) {
                GlideUtils.loadImage(getActivity(), pccenterGroup.imageUrl, productImage);
            } else {
                productImage.setImageResource(com.ralvevo.jalsalia.commons.utils.R.drawable.pic_disater_mid);
            }
            bindGroupTitle(pccenterGroup);
            // Group mode offers neither the more popup nor set-sale, so only the appeal buttons
            // can act.
            moreButton.setVisibility(View.GONE);
            setSaleButton.setVisibility(View.GONE);
            // Only "0" hides both appeal buttons; any other value, null included, consults
            // pcpAppealData. A null pcpAppealData leaves both buttons as the layout set them.
            if (!"0".equals(pccenterGroup.isCanAppeal)) {
                PcpAppealData pcpAppealData = pccenterGroup.pcpAppealData;
                if (pcpAppealData != null) {
                    // The detail button takes precedence over the appeal button when both flags
                    // are true.
                    if (pcpAppealData.appealDetailButton) {
                        voteButton.setVisibility(View.GONE);
                        voteDetailButton.setVisibility(View.VISIBLE);
                        voteDetailButton.setText("申诉详情");
                    } else if (pcpAppealData.appealStatusCanAppeal) {
                        voteButton.setVisibility(View.VISIBLE);
                        voteDetailButton.setVisibility(View.GONE);
                        voteButton.setText("申诉");
                        voteButton.setBackgroundResource(R.drawable.shape_vote_bg);
                        voteButton.setTextColor(getActivity().getResources().getColor(R.color.vos_blue));
                    }
                    else {
                        voteButton.setVisibility(View.GONE);
                        voteDetailButton.setVisibility(View.GONE);
                    }
                }
            } else {
                voteButton.setVisibility(View.GONE);
                voteDetailButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts only the group argument, so bindData takes the group branch.
     */
    public static SimilerDetailFragment newGroupInstance(AppealPageInfo4Group group) {
        SimilerDetailFragment fragment = new SimilerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SAME_PRODUCT_PCCENTER", group);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts only the product argument, so bindData takes product mode.
     */
    public static SimilerDetailFragment newProductInstance(SameProductGroupRespItemList.SameProductAliasModel model) {
        SimilerDetailFragment fragment = new SimilerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SAME_PRODUCT", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles the set-sale check in three ways. A successful response shows a toast, closes the
     * dialog and posts a ProductSetStatusEvent. A failed response keeps the dialog open and
     * rewrites it with the server message. A null response shows the network-error toast and
     * leaves the dialog as it is.
     */
    @Override
    public void onCheckResult(ApiResponseObj response) {
        if (response != null && response.isSuccess()) {
            ToastManager.show(getActivity(), "设置可售成功");
            if (saleDialog != null && saleDialog.isShowing()) {
                saleDialog.dismiss();
            }
            ProductSetStatusEvent event = new ProductSetStatusEvent();
            VipEventbus.getDefault().post(event);
        } else if (response != null) {
            // Reuses the open dialog to explain the refusal instead of closing it, so the user
            // sees why the product cannot be set.
            if (saleDialog != null) {
                saleDialog.setContent(0, "此商品无法设为可售商品", response.msg);
            }
        } else {
            ToastManager.show(getActivity(), getString(R.string.network_error));
        }
    }

    /**
     * Left empty; this screen does not react to group-level load errors.
     */
    @Override
    public void onSimilarGroupError(String code, String msg) {

    }

    /**
     * Left empty; group results are not used by this single-card screen.
     */
    @Override
    public void onSimilarGroupLoaded(SameProductGroupRespItemList result) {

    }

    /**
     * Shows the network-error toast only; saleDialog stays open with its original notice.
     */
    @Override
    public void onCheckError(Exception e, String msg) {
        ToastManager.show(getActivity(), getString(R.string.network_error));
    }

    /**
     * Finds every view, makes the product image square, then binds data before attaching listeners
     * so the presenter and model exist by the first tap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_similer_detail, container, false);
        productContainer = (CardView) view.findViewById(R.id.vip_ll_product_container);
        productImage = (ImageView) view.findViewById(R.id.product_image);
        statusText = (TextView) view.findViewById(R.id.tv_majia);
        productName = (TextView) view.findViewById(R.id.product_name);
        incomeLabel = (TextView) view.findViewById(R.id.product_income);
        priceText = (AppCompatTextView) view.findViewById(R.id.product_money);
        outLabel = (TextView) view.findViewById(R.id.product_out);
        outPriceText = (AppCompatTextView) view.findViewById(R.id.product_outmoney);
        idText = (TextView) view.findViewById(R.id.textview_id);
        stockText = (TextView) view.findViewById(R.id.textview_kucun);
        colorText = (TextView) view.findViewById(R.id.textview_color);
        thirdCateText = (TextView) view.findViewById(R.id.textview_third_id);
        childButtons = (LinearLayout) view.findViewById(R.id.child_button);
        setSaleButton = (TextView) view.findViewById(R.id.tv_set_sou);
        voteButton = (TextView) view.findViewById(R.id.btn_vote);
        voteDetailButton = (TextView) view.findViewById(R.id.btn_vote_detail);
        moreButton = (TextView) view.findViewById(R.id.tv_more);
        priceLayout = view.findViewById(R.id.ll_price);

        // The cast requires the image's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) productImage.getLayoutParams();
        // The side is the screen width minus 116 dp. For example, a 1080 px screen with 116 dp
        // converting to 348 px gives a 732 by 732 px image.
        params.width = params.height = SDKUtils.getScreenWidth(getActivity()) - SDKUtils.dip2px(116.0F);
        productImage.setLayoutParams(params);

        // bindData reads the arguments and creates the presenter; the listeners attached next
        // depend on both when tapped.
        bindData();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
