/*
 * Fetches the data behind the workbench home screen. Each method builds a UrlFactory with a URL
 * from ApiUrls. Most send a HashMap serialized to a JSON body by JsonUtils, and each posts through
 * ApiRequest. Gson TypeTokens keep the generic response types, so list elements are parsed into
 * their bean classes. getTodoItems and getTodoNumbers chain: the categories returned by the first
 * supply the item ids that the second sends.
 */
package workbench.api;

import android.content.Context;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.HomeRealTimeDataQuery;
import com.synerel.vosapp.workbench.model.HomeRejectBean;
import com.synerel.vosapp.workbench.model.HomeStockList;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.HomeTodoNumber;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;
import com.synerel.vosapp.workbench.model.OperatorPit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：公告
 * 首页：拒收率统计
 * 首页：库存实时查询
 * 首页：实时数据
 * 首页：运营配置位
 * 首页：待办事项分类列表
 * 首页：待办事项数量
 * 待办事项：按 itemIds 批量请求
 */
public class WorkbenchHomeApi {

    /**
     * 首页：公告列表
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<List<NoticeInfoBean>> getNoticeInfoList(Context context) throws Exception {

        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.NOTICE_INFO_LIST_URL);

        // No body or parameters are set. The anonymous TypeToken subclass keeps the full generic
        // type, so Gson builds NoticeInfoBean elements instead of plain maps.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<NoticeInfoBean>>>() { }.getType());
    }

    /**
     * 首页：拒收率统计
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<HomeRejectBean> getRejectInfo(Context context,
                                                               String startDate, String endDate,
                                                               String brandStoreSn,
                                                               String compareStartDt, String compareEndDt) throws Exception {

        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.REJECT_INFO_URL);

        Map<String, Object> map = new HashMap<String, Object>();
        // dtType is always sent as "0"; callers cannot choose it.
        map.put("dtType","0");
        map.put("startDt",startDate);
        map.put("endDt", endDate);
        // Every argument is put into the map as given, with no null or format checks here.
        map.put("brandStoreSn", brandStoreSn);
        map.put("compareStartDt",compareStartDt);
        map.put("compareEndDt",compareEndDt);

        factory.setBody(JsonUtils.parseObj2Json(map));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<HomeRejectBean>>() { }.getType());
    }

    /**
     * 首页：库存实时查询
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<HomeStockList> getStockList(Context context, String brandStoreSn) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.STOCK_LIST_URL);

        Map<String, Object> map = new HashMap<String, Object>();
        // The store serial number is the only field in the body.
        map.put("brandStoreSn", brandStoreSn);

        factory.setBody(JsonUtils.parseObj2Json(map));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<HomeStockList>>() {}.getType());
    }

    /**
     * 首页：实时数据
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<HomeRealTimeDataQuery> getRealTimeData(Context context, String brandStoreSn) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.REAL_TIME_DATA_URL);

        Map<String, Object> map = new HashMap<String, Object>();
        // Same body shape as getStockList; only the endpoint and the response type differ.
        map.put("brandStoreSn", brandStoreSn);

        factory.setBody(JsonUtils.parseObj2Json(map));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<HomeRealTimeDataQuery>>() {}.getType());
    }

    /**
     * 首页：运营配置位
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<OperatorPit> getOperatorPit(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.OPERATOR_PIT_URL);

        Map<String, Object> map = new HashMap<String, Object>();
        // The configuration code is fixed, so this method always asks for the same operation slot.
        map.put("configCode","vos_homepage_operation");//运营配置位代码

        factory.setBody(JsonUtils.parseObj2Json(map));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<OperatorPit>>() {}.getType());
    }

    /**
     * 首页：待办事项分类列表
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<List<HomeTodoItemBean>> getTodoItems(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.TODO_ITEMS_URL);

        // Sends no body and takes no filter. Its list result is what getTodoNumbers expects as
        // input.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<HomeTodoItemBean>>>() {}.getType());
    }

    /**
     * 首页：待办事项数量
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj<List<HomeTodoNumber>> getTodoNumbers(Context context, List<HomeTodoItemBean> todoItemBeans) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.TODO_NUMBERS_URL);

        Map<String, Object> map = new HashMap<String, Object>();
        List<String> itemIds = new ArrayList<>();
        // A null or empty list still sends the request, with an empty itemIds array instead of
        // skipping the call.
        if (!SDKUtils.isEmpty(todoItemBeans)) {
            for(HomeTodoItemBean bean : todoItemBeans) {
                // Ids keep the order of the input beans. For example, beans with ids "a" and "b"
                // give itemIds ["a","b"]. A bean with a null itemId adds null to the list.
                itemIds.add(bean.itemId);
            }
        }
        map.put("itemIds", itemIds);
        factory.setBody(JsonUtils.parseObj2Json(map));
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj<List<HomeTodoNumber>>>() {}.getType());
    }

    /**
     * 待办事项：按 itemIds 批量请求
     * @param context
     * @return
     * @throws Exception
     */
    public static ApiResponseObj getItemStatus(Context context, List<String> itemIdList) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService(ApiUrls.ITEM_STATUS_URL);

        Map<String, Object> map = new HashMap<String, Object>();
        // Unlike getTodoNumbers, the caller's list goes into the map as is, so a null list is put
        // as null rather than as an empty array.
        map.put("itemIds", itemIdList);

        factory.setBody(JsonUtils.parseObj2Json(map));
        // The raw ApiResponseObj type leaves the data untyped, so callers get whatever Gson builds
        // for an unknown type.
        return ApiRequest.postHttpResponseType(context, factory, new TypeToken<ApiResponseObj>(){}.getType());
    }
}
