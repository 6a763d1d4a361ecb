/*
 * Turns a chat message's JSON content into an order number and, while parsing, looks that order up
 * through the chat service. It keeps the first match, or sets an error text when nothing is found.
 * parseContent is the only place the lookup runs, so these fields are filled by the time it
 * returns.
 */
package com.synerel.vosapp.chat.model.message;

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

import java.util.List;

import org.json.JSONException;

public class ChatOrderMessage extends ChatBaseMessage {
	private String orderSn;
	public boolean isSearchOrderFail;
	public VendorOrder vendorOrder;
	public boolean hasLoadedOrder;
	public String errorMsg;

	public String getOrderSn() {
		return orderSn;
	}

	@Override
	public void parseContent(String content) {
		try {
			String orderData = JsonUtils.getJson2String(content, "order");
            orderSn = JsonUtils.getJson2String(orderData, "orderSn");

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
						// For orderSn 123 this gives 订单123查询无结果.
						errorMsg = "订单" + orderSn + "查询无结果";
					}
				} else {
					errorMsg = "订单" + orderSn + "查询无结果";
				}
			}
			hasLoadedOrder = true;
		} catch (JSONException e) {
			// A JSONException clears orderSn and leaves hasLoadedOrder and errorMsg as they were.
			orderSn = "";
		} catch (Exception e) {
			errorMsg = "订单" + orderSn + "查询无结果";
			hasLoadedOrder = true;
			MyLog.info(ChatOrderMessage.class, e.getMessage());
		}
	}
}
