/*
 * Binds an order message that names specific goods. On the send or receive side it shows an order
 * card limited to the order lines whose goodsId and sizeId both match an entry in the message's
 * goods list, or all lines when none match. Missing order data falls back to errorMsg once
 * hasLoadedOrder is set, and isSearchOrderFail hides the item. Tapping the send card opens the
 * order detail route, using identifiers from the current ChatSession plus the message's order
 * number.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.VendorOrder;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderSkuMessage;
import com.synerel.vosapp.chat.view.ChatVendorOrderSkuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带sku的订单消息
 */
public class MessageOrderSkuHolder extends MessageBaseHolder {

    ChatVendorOrderSkuView sendOrderSkuView;
    ChatVendorOrderSkuView receiveOrderSkuView;
    TextView sendErrorView;
    TextView receiveErrorView;
    /**
     * Shared by bind, renderOrderSku and the click listener, which reads it at tap time.
     */
    private ChatOrderSkuMessage orderSkuMessage;

    public MessageOrderSkuHolder(Context context, View itemView) {
        super(context, itemView);

        sendLayout = itemView.findViewById(R.id.send_order_layout);
        receiveLayout = itemView.findViewById(R.id.receive_order_layout);

        sendOrderSkuView = itemView.findViewById(R.id.send_order);
        receiveOrderSkuView = itemView.findViewById(R.id.receive_order);

        sendErrorView = itemView.findViewById(R.id.tv_error_send);
        receiveErrorView = itemView.findViewById(R.id.tv_error_receive);

        registerLongClick(sendOrderSkuView, sendErrorView, receiveErrorView);
    }

    private void renderOrderSku(ChatVendorOrderSkuView orderView, TextView errorView) {
        // The image limit of 3 is applied before the branch, so it holds for every render.
        orderView.setMaxImageCount(3);
        if (orderSkuMessage.vendorOrder == null) {
            orderView.setVisibility(View.GONE);
            if (orderSkuMessage.hasLoadedOrder) {
                errorView.setText(orderSkuMessage.errorMsg);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        } else {
            orderView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            List<VendorOrder.GoodsDetail> goodsDetailList = orderSkuMessage.vendorOrder.goods;
            // An order with no goods leaves the card visible but skips setData.
            if (SDKUtils.isEmpty(goodsDetailList)) {
                return;
            }

            List<VendorOrder.GoodsDetail> filterGoodsList = new ArrayList<>();
            if (!SDKUtils.isEmpty(orderSkuMessage.getGoodsList())) {
                // Every requested goods entry is compared with every order line, and a line is
                // kept only when both goodsId and sizeId are equal. For example, a request {g1,s2}
                // against lines {g1,s1} and {g1,s2} keeps only {g1,s2}. A line matched by two
                // requested entries is added twice.
                for (ChatOrderSkuMessage.Goods goods : orderSkuMessage.getGoodsList()) {
                    for (VendorOrder.GoodsDetail goodsDetail : goodsDetailList) {
                        if (TextUtils.equals(goods.goodsId, goodsDetail.goodsId) && TextUtils.equals(goods.sizeId, goodsDetail.sizeId)) {
                            filterGoodsList.add(goodsDetail);
                        }
                    }
                }
            }
            // With no match, or an empty request list, every order line is shown, so a non-empty
            // order never yields an empty card.
            if (filterGoodsList.isEmpty()) {
                filterGoodsList.addAll(goodsDetailList);
            }
            orderView.setData(orderSkuMessage.vendorOrder, filterGoodsList);
        }
    }

    @Override
    public void bind(final ChatBaseMessage msg, final int position) {
        super.bind(msg, position);

        orderSkuMessage = ((ChatOrderSkuMessage) msg);

        // The early return also skips setting the click listener below.
        if (orderSkuMessage.isSearchOrderFail) {
            // 不显示
            itemView.setVisibility(View.GONE);
            return;
        }

        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);

            loadAvatar(msg.logo, sendAvatar);
            updateSendStatus(msg);

            renderOrderSku(sendOrderSkuView, sendErrorView);
        } else if (TextUtils.equals("member", msg.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);

            loadAvatar(msg.logo, receiveAvatar);

            renderOrderSku(receiveOrderSkuView, receiveErrorView);
        }

        // This listener is set on the send card on every bind that gets past the fail check,
        // whichever side is shown. The order number is read from the field when tapped, so it
        // belongs to the message bound last.
        sendOrderSkuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current session, the tap does nothing.
                ChatSession chatSession = ChatMessageManager.getInstance().getChatSession();
                if (chatSession != null) {
                    Intent intent = new Intent();
                    intent.putExtra("dimensionType", chatSession.dimensionType);
                    intent.putExtra("storeId", chatSession.storeId);
                    intent.putExtra("vendorCode", chatSession.vendorCode);
                    intent.putExtra("brandStoreSn", chatSession.brandStoreSn);
                    intent.putExtra("userId", chatSession.userId);
                    intent.putExtra("orderSn", orderSkuMessage.getOrderSn());
                    // The route string and the extras go to UrlRouterManager, which starts the
                    // target from context.
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter:///order_detail", intent);
                }
            }
        });
    }
}
