/*
 * Binds a product message. A goods card is shown on the send or receive side when goodsInfo is
 * present; otherwise errorMsg appears once hasLoadedGoods is set. isSearchGoodsFail hides the
 * whole item. Tapping a shown card opens goodsUrl in the web view route and logs a click event
 * carrying the goods id. The message lives in a field shared by bind, renderGoods and the click
 * handler.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatProductMessage;
import com.synerel.vosapp.chat.view.ChatGoodsInfoView;

/**
 * 商品消息
 */
public class MessageProductHolder extends MessageBaseHolder {

    ChatGoodsInfoView sendGoodsView;
    ChatGoodsInfoView receiveGoodsView;
    TextView sendErrorView;
    TextView receiveErrorView;
    /**
     * Rewritten on each bind and read later by openGoodsPage when the card is tapped.
     */
    private ChatProductMessage productMessage;

    public MessageProductHolder(Context context, View itemView) {
        super(context, itemView);

        sendLayout = itemView.findViewById(R.id.send_product_layout);
        receiveLayout = itemView.findViewById(R.id.receive_product_layout);

        sendGoodsView = itemView.findViewById(R.id.send_goods);
        receiveGoodsView = itemView.findViewById(R.id.receive_goods);

        sendErrorView = itemView.findViewById(R.id.tv_error_send);
        receiveErrorView = itemView.findViewById(R.id.tv_error_receive);

        registerLongClick(sendGoodsView, sendErrorView, receiveErrorView);
    }

    /**
     * Reads the field at tap time, so it uses the message bound most recently. An empty or null
     * goodsUrl does nothing and logs nothing.
     */
    private void openGoodsPage(View view) {
        if (!TextUtils.isEmpty(productMessage.goodsInfo.goodsUrl)) {
            final Intent intent = new Intent();
            intent.putExtra("url", productMessage.goodsInfo.goodsUrl);
            UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);

            // The event is logged after the page request, with type "product" and mid set to the
            // goods id.
            CpProperty cpProperty = ChatUtil.buildLogProperty();
            cpProperty.put("type", "product");
            cpProperty.put("mid", productMessage.goodsInfo.goodsId);
            CpEvent.trig("cs_index_messageInfo_component", cpProperty);
        }
    }

    /**
     * Uses the same three states as the order holders: goods present, missing after loading with
     * an error shown, or missing before loading with both views hidden.
     */
    private void renderGoods(ChatGoodsInfoView goodsView, TextView errorView) {
        if (productMessage.goodsInfo == null) {
            goodsView.setVisibility(View.GONE);
            if (productMessage.hasLoadedGoods) {
                errorView.setText(productMessage.errorMsg);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        } else {
            goodsView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            goodsView.setData(productMessage.goodsInfo);
            // The click listener is attached only in this branch, where goodsInfo is non-null.
            goodsView.setOnClickListener(this::openGoodsPage);
        }
    }

    @Override
    public void bind(final ChatBaseMessage msg, final int position) {
        super.bind(msg, position);
        productMessage = ((ChatProductMessage) msg);
        // Returns before any layout, avatar or status is touched.
        if (productMessage.isSearchGoodsFail) {
            // 不显示
            itemView.setVisibility(View.GONE);
            return;
        }

        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);

            loadAvatar(msg.logo, sendAvatar);
            updateSendStatus(msg);

            renderGoods(sendGoodsView, sendErrorView);
        } else if (TextUtils.equals("member", msg.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);

            loadAvatar(msg.logo, receiveAvatar);

            renderGoods(receiveGoodsView, receiveErrorView);
        }
    }
}
