/*
 * Searches goods and orders for the current ChatManager session through two BaseTaskPresenter
 * tasks and hands the results to the goods or order callback. Each search passes keyword, userId
 * and originalKeyword as param[0] to param[2]; the request uses the first two, while every
 * callback, on success or failure, receives param[2], so the caller can match a reply to the text
 * it came from. With no current session no request is made, and control falls through to
 * super.onConnection.
 */
package app.chat.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.chat.ChatManager;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.GoodsInfo;
import com.synerel.vosapp.chat.model.GoodsResult;
import com.synerel.vosapp.chat.model.OrderResult;
import com.synerel.vosapp.chat.model.VendorOrder;

import java.util.List;

import app.chat.api.ChatApi;

/**
 * 商品卡片 / 订单卡片搜索 Presenter。
 */
public class ChatGoodsOrderPresenter extends BaseTaskPresenter {

    private final Context context;

    /**
     * Compared with `what` in the overrides to choose the goods or order path.
     */
    private final int goodsTaskId = 65552;
    private final int orderTaskId = 65553;

    private GoodsCallback goodsCallback;
    private OrderCallback orderCallback;

    public interface GoodsCallback {
        void onGoodsLoaded(String keyword, List<GoodsInfo> goodsList);
        void onGoodsFailed(String keyword);
    }

    public interface OrderCallback {
        void onOrdersLoaded(String keyword, List<VendorOrder> orderList);
        void onOrdersFailed(String keyword);
    }

    public ChatGoodsOrderPresenter(Context context) {
        this.context = context;
    }

    /**
     * originalKeyword is not sent to the server; it is only carried through to the callbacks.
     */
    public void searchGoods(String keyword, String userId, String originalKeyword) {
        asyncTask(goodsTaskId, keyword, userId, originalKeyword);
    }

    public void searchOrders(String keyword, String userId, String originalKeyword) {
        asyncTask(orderTaskId, keyword, userId, originalKeyword);
    }

    /**
     * Set before searching; while a callback is null, its results are dropped.
     */
    public void setGoodsCallback(GoodsCallback goodsCallback) { this.goodsCallback = goodsCallback; }
    public void setOrderCallback(OrderCallback orderCallback) { this.orderCallback = orderCallback; }

    @Override
    public Object onConnection(int what, Object... param) throws Exception {
        if (what == goodsTaskId) {
            ChatSession session = ChatManager.getInstance().getSession();
            if (session != null) {
                String keyword = (String) param[0];
                String userId = (String) param[1];
                return ChatApi.searchGoods(context, session, keyword, userId);
            }
        } else if (what == orderTaskId) {
            ChatSession session = ChatManager.getInstance().getSession();
            if (session != null) {
                String keyword = (String) param[0];
                String userId = (String) param[1];
                return ChatApi.searchOrder(context, session, keyword, userId);
            }
        }
        return super.onConnection(what, param);
    }

    @Override
    public void onException(int what, Exception e, Object... param) {
        // The base-class onException is not called here, so only the callback reacts to a failure.
        if (what == goodsTaskId) {
            if (goodsCallback != null) {
                goodsCallback.onGoodsFailed((String) param[2]);
            }
        } else if (what == orderTaskId) {
            if (orderCallback != null) {
                orderCallback.onOrdersFailed((String) param[2]);
            }
        }
    }

    @Override
    public void onProcessData(int what, Object result, Object... param) throws Exception {
        if (what == goodsTaskId) {
            ApiResponseObj<GoodsResult> response = (ApiResponseObj<GoodsResult>) result;
            // The keyword given to the callback is originalKeyword from param[2], not the searched
            // keyword.
            String keyword = (String) param[2];
            if (response == null || !response.isSuccess()) {
                if (goodsCallback != null) {
                    goodsCallback.onGoodsFailed(keyword);
                }
                return;
            }
            if (goodsCallback != null) {
                // The goods list from the response data is passed on unchanged, so it may be empty
                // or null.
                goodsCallback.onGoodsLoaded(keyword, response.data.goodsList);
            }
        } else if (what == orderTaskId) {
            ApiResponseObj<OrderResult> response = (ApiResponseObj<OrderResult>) result;
            String keyword = (String) param[2];
            if (response == null || !response.isSuccess()) {
                if (orderCallback != null) {
                    orderCallback.onOrdersFailed(keyword);
                }
                return;
            }
            if (orderCallback != null) {
                // The order list from the response data is passed on unchanged in the same way.
                orderCallback.onOrdersLoaded(keyword, response.data.orderList);
            }
        }
    }
}
