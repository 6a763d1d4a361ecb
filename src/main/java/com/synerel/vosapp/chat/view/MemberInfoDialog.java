/*
 * Shows a bottom-anchored, screen-wide dialog with a chat member's profile and, when the member
 * carries an order number or product id, the matching order or goods card. When the dialog is
 * shown without cached data, it shows a progress dialog and asks ChatPresenter for the member. The
 * member callback binds the profile and then asks GoodsOrderPresenter for either the order or the
 * goods. The order and goods callbacks keep the first result and render it. getContentView must
 * run before any callback, because the callbacks write into the view fields it assigns. Results
 * stay in fields, so showing the dialog again rebinds them without a new request.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.GoodsInfo;
import com.synerel.vosapp.chat.model.MemberInfo;
import com.synerel.vosapp.chat.model.VendorOrder;

import java.util.ArrayList;
import java.util.List;

import app.chat2.ChatPresenter;
import app.chat2.GoodsOrderPresenter;

/**
 * Registered as the listener for member, order and goods results, so every asynchronous answer
 * comes back here and updates the same set of views.
 */
public class MemberInfoDialog extends CustomHolderView implements ChatPresenter.MemberListener,
        GoodsOrderPresenter.OrderListener, GoodsOrderPresenter.GoodsListener {

    /**
     * When non-null, its userId is the value shown after the member ID label; when null, the
     * member's login name is shown instead.
     */
    private ChatSession session;
    private final Context context;
    /**
     * Built once in the constructor and handed out unchanged by getBuilder.
     */
    private final VipDialog.Builder builder;
    private final GoodsOrderPresenter dataPresenter;
    private final ChatPresenter memberPresenter;

    /**
     * Registers itself on both presenters before any request is made, so no result can arrive
     * without a listener.
     */
    public MemberInfoDialog(BaseActivity activity, ChatSession session) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.session = session;
        builder = new VipDialog.Builder();
        // Full screen width with bottom gravity makes the dialog span the whole width at the
        // bottom edge.
        builder.width = SDKUtils.getScreenWidth(activity);
        builder.isShowWithAnim = true;
        builder.gravity = Gravity.BOTTOM;

        memberPresenter = new ChatPresenter(activity);
        memberPresenter.setMemberListener(this);

        dataPresenter = new GoodsOrderPresenter(activity);
        dataPresenter.setOrderListener(this);
        dataPresenter.setGoodsListener(this);
    }

    private ImageView avatarView;
    private TextView usernameView;
    private TextView accountView;
    private TextView levelView;
    private TextView fromView;
    private View orderLayout;
    private TextView titleView;
    private ChatGoodsInfoView goodsView;
    private ChatVendorOrderSkuView orderView;
    private View errorLayout;

    /**
     * Cached results stay null until a presenter callback fills them; a non-null value lets
     * bindMemberInfo and onDialogShown reuse the data instead of requesting it again.
     */
    private MemberInfo memberInfo;
    private VendorOrder vendorOrder;
    private GoodsInfo goodsInfo;

    @Override
    public VipDialog.Builder getBuilder() {
        return builder;
    }

    @Override
    public View getContentView() {
        // Inflates the layout and stores every view reference that the bind and show methods later
        // write to.
        View contentView = inflater.inflate(R.layout.view_dialog_memberinfo, null);
        ImageView dialogClose = contentView.findViewById(R.id.iv_dialog_close);
        dialogClose.setOnClickListener(v -> onCloseClick(v));
        usernameView = contentView.findViewById(R.id.tv_username);
        accountView = contentView.findViewById(R.id.tv_account);
        levelView = contentView.findViewById(R.id.tv_level);
        fromView = contentView.findViewById(R.id.tv_from);
        avatarView = contentView.findViewById(R.id.iv_avatar);
        titleView = contentView.findViewById(R.id.inline_title);
        orderLayout = contentView.findViewById(R.id.ll_order);
        goodsView = contentView.findViewById(R.id.goods_view);
        orderView = contentView.findViewById(R.id.order_view);
        // Limits the order card to at most four product images.
        orderView.setMaxImageCount(4);
        errorLayout = contentView.findViewById(R.id.error_layout);
        errorLayout.setBackgroundColor(ColorUtils.getColor(R.color.white));
        TextView errorView = errorLayout.findViewById(R.id.tv_network_error);
        String text = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The highlighted substring is four characters long, counting its leading and trailing
        // space, so the span runs from index to index + 4 and covers exactly that substring.
        int index = text.indexOf(" 刷新 ");
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)),
                index, index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorView.setText(spannableString);
        // Tapping anywhere on the error layout repeats the member request. No progress dialog is
        // shown for this retry, because only onDialogShown opens one.
        errorLayout.setOnClickListener(v -> onErrorClick(v));

        View content = contentView.findViewById(R.id.fl_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = SDKUtils.getScreenWidth(context);
        // The content frame is two thirds of the display height, so a 1800 px display gives 1200
        // px.
        params.height = SDKUtils.getDisplayHeight(context) * 2 / 3;
        return contentView;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    /**
     * Left empty because every click is routed through the lambdas set in getContentView.
     */
    @Override
    protected void onClick(View v) {

    }

    private void onCloseClick(View view) {
        VipDialogManager.getInstance().dismiss(this.activity, vipDialog);
    }

    /**
     * Retries only the member request; the order or goods request follows from bindMemberInfo once
     * the member arrives.
     */
    private void onErrorClick(View view) {
        loadMember();
    }

    /**
     * Does nothing when the goods URL is empty. Otherwise it routes to the web page and logs an
     * event carrying the goods id. goodsInfo is always set before showGoods attaches this handler.
     */
    private void onGoodsClick(View view) {
        if (!TextUtils.isEmpty(goodsInfo.goodsUrl)) {
            Intent intent = new Intent();
            intent.putExtra("url", goodsInfo.goodsUrl);
            UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);

            CpProperty property = ChatUtil.buildLogProperty();
            property.put("type", "productInfo");
            property.put("mid", goodsInfo.goodsId);
            CpEvent.trig("cs_index_messageInfo_userInfo_source", property);
        }
    }

    private void loadMember() {
        if (memberPresenter != null) {
            memberPresenter.loadMemberInfo();
        }
    }

    /**
     * Reveals the shared order section, titles it for goods and binds the cached goodsInfo into
     * the goods card.
     */
    private void showGoods() {
        orderLayout.setVisibility(View.VISIBLE);
        titleView.setText("入线商品");
        goodsView.setVisibility(View.VISIBLE);
        goodsView.setData(goodsInfo);
        goodsView.setOnClickListener(v -> onGoodsClick(v));
    }

    private void showOrder() {
        // An order with no goods returns before any view changes, so the section keeps whatever
        // visibility it had.
        List<VendorOrder.GoodsDetail> goods = vendorOrder.goods;
        if (SDKUtils.isEmpty(goods)) {
            return;
        }
        orderLayout.setVisibility(View.VISIBLE);
        titleView.setText("入线订单");
        orderView.setVisibility(View.VISIBLE);
        List<VendorOrder.GoodsDetail> filterGoods = new ArrayList<>();
        // When the member has both a product id and a size id, only the order lines that match
        // both are kept. For example, with lines A/size1 and B/size2 and a member with A and
        // size1, only A is shown.
        if (!TextUtils.isEmpty(memberInfo.productId) && !TextUtils.isEmpty(memberInfo.sizeId)) {
            for (VendorOrder.GoodsDetail good : goods) {
                if (TextUtils.equals(memberInfo.productId, good.goodsId) &&
                        TextUtils.equals(memberInfo.sizeId, good.sizeId)) {
                    filterGoods.add(good);
                }
            }
        }
        // If either id is missing or no line matches, the whole order is shown instead of an empty
        // list.
        if (filterGoods.isEmpty()) {
            filterGoods.addAll(goods);
        }
        orderView.setData(vendorOrder, filterGoods);
    }

    private void bindMemberInfo() {
        usernameView.setText(memberInfo.memberName);
        GlideUtils.loadCircleWithBorderImage(context, memberInfo.logo, avatarView,
                SDKUtils.dip2px(1), Color.parseColor("#E7E7E7"));
        // Takes the session's userId whenever a session exists, even if the member has a login
        // name.
        SpannableStringBuilder builder = new SpannableStringBuilder("会员ID  " +
                (session != null ? session.userId : memberInfo.memberLoginName));
        // Colors the first four characters, which make up the label, with the _98989F color
        // resource, leaving the value in the default text color.
        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color._98989F)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountView.setText(builder);
        SpannableStringBuilder builder1 = new SpannableStringBuilder("会员等级  " + memberInfo.memberLevelName);
        builder1.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color._98989F)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelView.setText(builder1);
        SpannableStringBuilder builder2 = new SpannableStringBuilder("入线来源  " + memberInfo.entranceName);
        builder2.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color._98989F)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fromView.setText(builder2);
        // An order number takes priority over a product id, so at most one of the order or goods
        // requests is made. Data that is already cached is shown directly.
        if (!TextUtils.isEmpty(memberInfo.orderSn)) {
            if (vendorOrder == null) {
                dataPresenter.queryOrders(null, memberInfo.orderSn, null);
            } else {
                showOrder();
            }
        } else if (!TextUtils.isEmpty(memberInfo.productId)) {
            if (goodsInfo == null) {
                dataPresenter.queryGoods(null, memberInfo.productId, null);
            } else {
                showGoods();
            }
        }
    }

    @Override
    public void onDialogShown() {
        // On the first show it loads the member behind a progress dialog; on later shows it
        // rebinds the cached member.
        if (memberInfo == null) {
            SimpleProgressDialog.show(context);
            loadMember();
        } else {
            bindMemberInfo();
        }
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public CpProperty getDialogProperty(String window) {
        return null;
    }

    @Override
    public CpProperty getButtonProperty(String tag) {
        return null;
    }

    @Override
    public void onMemberLoaded(MemberInfo memberInfo) {
        // The progress dialog is dismissed even for a null result. A null member leaves the error
        // layout and all fields untouched.
        SimpleProgressDialog.dismiss();
        this.memberInfo = memberInfo;
        if (memberInfo != null) {
            errorLayout.setVisibility(View.GONE);
            bindMemberInfo();
        }
    }

    @Override
    public void onMemberError() {
        // Shows the tappable error layout that retries the member load.
        errorLayout.setVisibility(View.VISIBLE);
        SimpleProgressDialog.dismiss();
    }

    @Override
    public void onOrdersLoaded(String taskId, List<VendorOrder> result) {
        // Only the first order is used; a null or empty list changes nothing.
        if (!SDKUtils.isEmpty(result)) {
            vendorOrder = result.get(0);
            showOrder();
        }
    }

    @Override
    public void onOrderError(String msg) {
    }

    @Override
    public void onGoodsError(String msg) {

    }

    @Override
    public void onGoodsLoaded(String taskId, List<GoodsInfo> result) {
        // Only the first goods entry is used; a null or empty list changes nothing.
        if (!SDKUtils.isEmpty(result)) {
            goodsInfo = result.get(0);
            showGoods();
        }
    }
}
