/*
 * Reads a goods id from a chat message's JSON content and, while parsing, searches the goods
 * through the chat service. It stores the first GoodsInfo found, or an error text for display.
 */
package com.synerel.vosapp.chat.model.message;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.GoodsInfo;
import com.synerel.vosapp.chat.model.GoodsResult;
import com.synerel.vosapp.chat.service.ChatService;

import java.util.List;

import org.json.JSONException;

public class ChatProductMessage extends ChatBaseMessage {
	private String productId;
	public boolean isSearchGoodsFail;
	public GoodsInfo goodsInfo;
	public boolean hasLoadedGoods;
	public String errorMsg;

	public String getProductId() {
		return productId;
	}

	@Override
	public void parseContent(String content) {
		try {
			String productData = JsonUtils.getJson2String(content, "product");
			productId = JsonUtils.getJson2String(productData, "goodsId");

			// 根据productId来查询GoodsInfo
			if (goodsInfo == null || !hasLoadedGoods) {
				ChatSession session = ChatMessageManager.getInstance().getChatSession();
				ApiResponseObj<GoodsResult> data = ChatService.searchGoods(CommonsConfig.getInstance().getContext(),
						session, null, productId);
				if (data != null && data.isSuccess()) {
					List<GoodsInfo> goodsList = data.data.goodsList;
					if (!SDKUtils.isEmpty(goodsList)) {
						goodsInfo = goodsList.get(0);
					} else {
						errorMsg = "商品" + productId + "查询无结果";
					}
				} else {
					errorMsg = "商品" + productId + "查询无结果";
				}
				hasLoadedGoods = true;
			}
		} catch (JSONException e) {
			// A JSONException clears productId without setting an error or the loaded flag.
			productId = "";
		} catch (Exception e) {
			// Any other exception is reported using whatever id was read so far.
			errorMsg = "商品" + productId + "查询无结果";
			hasLoadedGoods = true;
			MyLog.info(ChatProductMessage.class, e.getMessage());
		}
	}
}
