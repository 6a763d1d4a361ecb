/*
 * Reads an order number and the ordered goods (goods and size ids) from a chat message's JSON
 * content. It then searches the order inline through the chat service and keeps the first result,
 * or sets an error text. The goods list is built before the search, so it is filled even when the
 * lookup fails.
 */
package com.synerel.vosapp.chat.model.message;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.OrderResult;
import com.synerel.vosapp.chat.model.VendorOrder;
import com.synerel.vosapp.chat.service.ChatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChatOrderSkuMessage extends ChatBaseMessage {
    private String orderSn;
    /**
     * This list is final and only ever appended to. Each parseContent call adds the parsed goods
     * again, so parsing the same content twice doubles the entries. Callers get the live list.
     */
    private final List<Goods> goodsList = new ArrayList<>();
    public boolean isSearchOrderFail;
    public VendorOrder vendorOrder;
    public boolean hasLoadedOrder;
    public String errorMsg;

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public String getOrderSn() {
        return orderSn;
    }

    @Override
    public void parseContent(String content) {
        try {
            String orderData = JsonUtils.getJson2String(content, "order");
            orderSn = JsonUtils.getJson2String(orderData, "orderSn");

            String goodsJson = null;
            // A missing or unreadable goodsList is only logged, so the order lookup still runs.
            try {
                goodsJson = JsonUtils.getJson2String(orderData, "goodsList");
            } catch (JSONException e) {
                MyLog.info(ChatOrderSkuMessage.class, e.getMessage());
            }

            // Null or empty goods JSON, or an empty parsed list, leaves goodsList unchanged.
            if (!TextUtils.isEmpty(goodsJson)) {
                ArrayList<Goods> data = JsonUtils.parseJson2List(goodsJson, Goods.class);
                if (!SDKUtils.isEmpty(data)) {
                    goodsList.addAll(data);
                }
            }

            // 根据OrderSn来查询VendorOrder
            if (vendorOrder == null || !hasLoadedOrder) {
                ChatSession session = ChatMessageManager.getInstance().getChatSession();
                ApiResponseObj<OrderResult> data = ChatService.searchOrder(CommonsConfig.getInstance().getContext(),
                        session, null, orderSn);
                if (data != null && data.isSuccess()) {
                    List<VendorOrder> orderList = data.data.orderList;
                    if (!SDKUtils.isEmpty(orderList)) {
                        vendorOrder = orderList.get(0);
                    } else {
                        errorMsg = "订单" + orderSn + "查询无结果";
                    }
                } else {
                    errorMsg = "订单" + orderSn + "查询无结果";
                }
            }
            hasLoadedOrder = true;
        } catch (JSONException e) {
            // orderSn becomes empty and hasLoadedOrder is left as it was. Any goods added before
            // the failure stay in the list.
            orderSn = "";
        } catch (Exception e) {
            errorMsg = "订单" + orderSn + "查询无结果";
            hasLoadedOrder = true;
            MyLog.info(ChatOrderSkuMessage.class, e.getMessage());
        }
    }

    public static class Goods {
        public String goodsId;
        public String sizeId;
    }
}
