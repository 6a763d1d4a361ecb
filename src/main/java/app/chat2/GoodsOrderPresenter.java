/*
 * Searches goods and orders within the current chat session and reports each result to its
 * listener. queryGoods and queryOrders start a task with three string arguments. onConnection
 * reads the session from ChatMessageManager and calls the matching ChatService search.
 * onProcessData or onException then passes the task's third argument, with the list or the
 * failure, to the goods or order listener.
 */
package app.chat2;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.GoodsInfo;
import com.synerel.vosapp.chat.model.GoodsResult;
import com.synerel.vosapp.chat.model.OrderResult;
import com.synerel.vosapp.chat.model.VendorOrder;
import com.synerel.vosapp.chat.service.ChatService;

import java.util.List;

/**
 * @Description: 商品/订单查询
 */
public class GoodsOrderPresenter extends BaseTaskPresenter {
    private final Context context;
    /**
     * These ids are the keys the three handlers switch on and must stay distinct.
     */
    private final int goodsTaskId = 65552;
    private final int orderTaskId = 65553;
    private OrderListener orderListener;
    private GoodsListener goodsListener;

    public GoodsOrderPresenter(Context context) {
        this.context = context;
    }

    /**
     * All three arguments must be supplied, because the handlers read objects[2] and onConnection
     * casts the first two to String.
     */
    public void queryGoods(String keyword, String searchType, String pageContext) {
        asyncTask(goodsTaskId, keyword, searchType, pageContext);
    }

    public void queryOrders(String keyword, String searchType, String pageContext) {
        asyncTask(orderTaskId, keyword, searchType, pageContext);
    }

    public void setGoodsListener(GoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public interface OrderListener {
        void onOrdersLoaded(String keyword, List<VendorOrder> orderList);

        void onOrderError(String keyword);
    }

    public interface GoodsListener {
        void onGoodsLoaded(String keyword, List<GoodsInfo> goodsList);

        void onGoodsError(String keyword);
    }

    @Override
    public Object onConnection(int id, Object... objects) throws Exception {
        if (id == goodsTaskId) {
            ChatSession session = ChatMessageManager.getInstance().getChatSession();
            // With no current session, no request is made and the call falls through to the base
            // class's onConnection.
            if (null != session) {
                // Only the first two arguments go to the search; the third is used only by the
                // callbacks.
                String keyword = (String) objects[0];
                String searchType = (String) objects[1];
                return ChatService.searchGoods(context, session, keyword, searchType);
            }

        } else if (id == orderTaskId) {
            ChatSession session = ChatMessageManager.getInstance().getChatSession();
            if (null != session) {
                String keyword = (String) objects[0];
                String searchType = (String) objects[1];
                return ChatService.searchOrder(context, session, keyword, searchType);
            }
        }
        return super.onConnection(id, objects);
    }

    @Override
    public void onException(int id, Exception e, Object... objects) {
        if (id == goodsTaskId) {
            if (null != goodsListener) {
                // The exception is not forwarded; the listener gets only the third task argument.
                String keyword = (String) objects[2];
                goodsListener.onGoodsError(keyword);
            }

        } else if (id == orderTaskId) {
            if (null != orderListener) {
                String keyword = (String) objects[2];
                orderListener.onOrderError(keyword);
            }
        }
    }

    @Override
    public void onProcessData(int id, Object data, Object... objects) {
        if (id == goodsTaskId) {
            ApiResponseObj<GoodsResult> responseObj = (ApiResponseObj<GoodsResult>) data;
            String keyword = (String) objects[2];
            // Only success is checked here; data.goodsList is then read directly, so a successful
            // response is expected to carry data.
            if (null != responseObj && responseObj.isSuccess()) {
                if (null != goodsListener) {
                    goodsListener.onGoodsLoaded(keyword, responseObj.data.goodsList);
                }
            } else {
                if (null != goodsListener) {
                    goodsListener.onGoodsError(keyword);
                }
            }

        } else if (id == orderTaskId) {
            ApiResponseObj<OrderResult> responseObj = (ApiResponseObj<OrderResult>) data;
            String keyword = (String) objects[2];
            // Mirrors the goods branch, with orderList and the order listener.
            if (null != responseObj && responseObj.isSuccess()) {
                if (null != orderListener) {
                    orderListener.onOrdersLoaded(keyword, responseObj.data.orderList);
                }
            } else {
                if (null != orderListener) {
                    orderListener.onOrderError(keyword);
                }
            }
        }
    }
}
