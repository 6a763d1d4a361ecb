/*
 * Transfer chat message that uses fastjson to read title, question, order number and product id
 * from a nested params object in the content.
 */
package com.synerel.vosapp.chat.model.message;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.alibaba.fastjson.JSONObject;

public class ChatTransferMessage extends ChatBaseMessage {
    public String title;
    public String question;
    public String orderSn;
    public String productId;

    @Override
    public void parseContent(String content) {
        // Empty content, a null parse result or a missing params object each return without
        // touching the fields. For {"params":{"title":"T"}}, title becomes T and the other three
        // become null.
        try {
            if (TextUtils.isEmpty(content)) return;
            JSONObject message = JSONObject.parseObject(content);
            if (message == null) return;
            JSONObject params = message.getJSONObject("params");
            if (params != null) {
                title = params.getString("title");
                this.question = params.getString("question");
                this.orderSn = params.getString("orderSn");
                this.productId = params.getString("productId");
            }

        } catch (Exception e) {
            MyLog.info(ChatTipsMessage.class, e.getMessage());
        }
    }
}
