/*
 * Binds an order message to the send or receive side. The order card is shown when vendorOrder is
 * present; when it is absent, an error text appears only once hasLoadedOrder is set. A message
 * flagged isSearchOrderFail hides the whole item view and skips everything else. The message is
 * kept in a field so renderOrder can read it for whichever side bind picks.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderMessage;
import com.synerel.vosapp.chat.view.ChatVendorOrderView;

/**
 * 订单消息
 */
public class MessageOrderHolder extends MessageBaseHolder {

    ChatVendorOrderView sendOrderView;
    ChatVendorOrderView receiveOrderView;
    TextView sendErrorView;
    TextView receiveErrorView;
    /**
     * Set at the start of each bind, before renderOrder reads it.
     */
    private ChatOrderMessage orderMessage;

    public MessageOrderHolder(Context context, View itemView) {
        super(context, itemView);

        sendLayout = itemView.findViewById(R.id.send_order_layout);
        receiveLayout = itemView.findViewById(R.id.receive_order_layout);

        sendOrderView = itemView.findViewById(R.id.send_order);
        receiveOrderView = itemView.findViewById(R.id.receive_order);

        sendErrorView = itemView.findViewById(R.id.tv_error_send);
        receiveErrorView = itemView.findViewById(R.id.tv_error_receive);

        registerLongClick(sendOrderView, sendErrorView, receiveErrorView);
    }

    /**
     * Three states: an order shows the card and hides the error; no order with hasLoadedOrder
     * shows errorMsg; no order without hasLoadedOrder hides both.
     */
    private void renderOrder(ChatVendorOrderView orderView, TextView errorView) {
        // The image limit of 3 is applied on every render, whichever branch follows.
        orderView.setMaxImageCount(3);
        if (orderMessage.vendorOrder == null) {
            orderView.setVisibility(View.GONE);
            if (orderMessage.hasLoadedOrder) {
                errorView.setText(orderMessage.errorMsg);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        } else {
            orderView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            orderView.setData(orderMessage.vendorOrder);
        }
    }

    @Override
    public void bind(final ChatBaseMessage msg, final int position) {
        super.bind(msg, position);
        // The cast expects only ChatOrderMessage to be routed to this holder.
        orderMessage = ((ChatOrderMessage) msg);

        // Returns before any layout, avatar or status is touched.
        if (orderMessage.isSearchOrderFail) {
            // 不显示
            itemView.setVisibility(View.GONE);
            return;
        }

        // Only the agent-or-auto branch updates send status, and a sender that is neither this nor
        // "member" renders nothing.
        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);

            loadAvatar(msg.logo, sendAvatar);
            updateSendStatus(msg);

            renderOrder(sendOrderView, sendErrorView);
        } else if (TextUtils.equals("member", msg.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);

            loadAvatar(msg.logo, receiveAvatar);

            renderOrder(receiveOrderView, receiveErrorView);
        }
    }
}
