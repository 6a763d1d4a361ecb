/*
 * Shows a transfer message as plain text in one of three bubbles, chosen by sender: send side for
 * agent or auto, receive side for member, the system layout for sys, and none for other senders.
 * bind first assembles a multi-line body from the title and the question, then adds an order
 * number and a product ID, each on its own line, when they are present.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatTransferMessage;

public class MessageTransferHolder extends MessageBaseHolder {

    View sysTextLayout; // system message layout
    TextView tipsText; // system message text

    TextView sendText; // staff send text
    TextView receiveText; // user send text

    public MessageTransferHolder(Context context, View itemView) {
        super(context, itemView);
        sendLayout = itemView.findViewById(R.id.send_text_layout);
        receiveLayout = itemView.findViewById(R.id.receive_text_layout);

        sendText = (TextView) itemView.findViewById(R.id.tv_send_text);
        receiveText = (TextView) itemView.findViewById(R.id.tv_receive_text);
        sysTextLayout = itemView.findViewById(R.id.sys_text_layout);
        tipsText = (TextView) itemView.findViewById(R.id.tv_tips);

        // Unlike the text holder, the system tips text also gets the long-click handler here.
        registerLongClick(sendText, receiveText, tipsText);
    }

    private void bindText(String text, TextView textView) {
        textView.setText(text);
    }

    @Override
    public void bind(ChatBaseMessage message, int position) {
        super.bind(message, position);
        ChatTransferMessage transferMessage = (ChatTransferMessage) message;
        // The title opens the body, with the question label and text on the next line. With
        // orderSn "123" and no productId, the result is title, line break, question label and
        // text, line break, then the order label followed by 123.
        String transferText = "" + transferMessage.title + "\n";
        transferText = transferText + "问题描述：" + transferMessage.question;
        // The order and product lines are each added only when their field is non-empty, so a
        // message with neither ends after the question.
        if (!TextUtils.isEmpty(transferMessage.orderSn)) {
            transferText = transferText + "\n";
            transferText = transferText + "订单号：" + transferMessage.orderSn;
        }
        if (!TextUtils.isEmpty(transferMessage.productId)) {
            transferText = transferText + "\n";
            transferText = transferText + "商品ID：" + transferMessage.productId;
        }
        if (isAgentOrAuto()) {
            sendLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);
            sysTextLayout.setVisibility(View.GONE);
            loadAvatar(transferMessage.logo, sendAvatar);
            // Send status is refreshed only for the send-side bubble.
            updateSendStatus(transferMessage);
            bindText(transferText, sendText);
        } else if (TextUtils.equals("member", transferMessage.sendBy)) {
            receiveLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            sysTextLayout.setVisibility(View.GONE);
            loadAvatar(transferMessage.logo, receiveAvatar);
            bindText(transferText, receiveText);
        } else if (TextUtils.equals("sys", transferMessage.sendBy)) {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.GONE);
            sysTextLayout.setVisibility(View.VISIBLE);
            bindText(transferText, tipsText);
        } else {
            sendLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.GONE);
            sysTextLayout.setVisibility(View.GONE);
        }
    }

}
