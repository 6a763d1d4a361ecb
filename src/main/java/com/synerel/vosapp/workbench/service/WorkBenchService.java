/*
 * Static helpers that each call one workbench endpoint named in ApiUrls. Each builds a UrlFactory,
 * sets the service, and for most endpoints serializes a HashMap of parameters to JSON with
 * JsonUtils as the request body. It then posts through ApiRequest with a Gson TypeToken naming the
 * expected ApiResponseObj payload. The class keeps no state, so calls are independent, and any
 * failure from building or sending a request is passed up through the declared Exception.
 * getTodoNumbers takes items of the same HomeTodoItemBean type that getTodoItems declares for its
 * response.
 */
package com.synerel.vosapp.workbench.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.model.DepartmentItemInfo;
import com.synerel.vosapp.workbench.model.HomeRealTimeDataQuery;
import com.synerel.vosapp.workbench.model.HomeRejectBean;
import com.synerel.vosapp.workbench.model.HomeRestockReminderInfo;
import com.synerel.vosapp.workbench.model.HomeStockList;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.HomeTodoNumber;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;
import com.synerel.vosapp.workbench.model.OperatorPit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

public abstract class WorkBenchService {
	/**
	 * 部门列表接口
	 */
	public static ApiResponseObj getDepartmentList(Context context, String brandStoreNo) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.DEPARTMENT_LIST);
		Map<String, Object> map = new HashMap<>();
		// The parameter is named brandStoreNo but is sent under the key brandStoreSn, the same key
		// the other store-scoped methods use.
		map.put("brandStoreSn", brandStoreNo);
		// Put as a Boolean, so it reaches the JSON body as a boolean rather than a string.
		map.put("exceptAllDept", true);
		factory.setBody(JsonUtils.parseObj2Json(map));
		// The anonymous TypeToken subclass keeps the full generic type at runtime, which a class
		// literal would lose to erasure, so the payload can be parsed as a list of
		// DepartmentItemInfo.
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<ArrayList<DepartmentItemInfo>>>() {
				}.getType());
	}

	/**
	 * 公告列表
	 */
	public static ApiResponseObj getNoticeList(Context context) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		// No body is set, so this request carries no parameters beyond what UrlFactory adds.
		factory.setService(ApiUrls.NOTICE_LIST);
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<List<NoticeInfoBean>>>() {
				}.getType());
	}

	/**
	 * 货损接口
	 */
	public static ApiResponseObj getRejectData(Context context, String startDate, String endDate, String brandStoreNo, String compareStartDt, String compareEndDt) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.REJECT_DATA);
		Map map = new HashMap<>();
		// dtType is always sent as the string "0", and callers cannot change it.
		map.put("dtType", "0");
		map.put("startDt", startDate);
		map.put("endDt", endDate);
		map.put("brandStoreSn", brandStoreNo);
		// The comparison range is passed through as given, and there is no check that either range
		// is ordered or non-null.
		map.put("compareStartDt", compareStartDt);
		map.put("compareEndDt", compareEndDt);
		factory.setBody(JsonUtils.parseObj2Json(map));
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<HomeRejectBean>>() {
				}.getType());
	}

	/**
	 * 仓补
	 */
	public static ApiResponseObj getRestockReminder(Context context, String brandStoreSn, String firstDepOfOwnerId) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.RESTOCK_REMINDER);
		Map map = new HashMap<>();
		map.put("brandStoreSn", brandStoreSn);
		map.put("firstDepOfOwnerId", firstDepOfOwnerId);
		factory.setBody(JsonUtils.parseObj2Json(map));
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<HomeRestockReminderInfo>>() {
				}.getType());
	}

	/**
	 * 获取首页库存信息
	 */
	public static ApiResponseObj getStockList(Context context, String brandStoreSn) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.STOCK_LIST);
		Map map = new HashMap<>();
		map.put("brandStoreSn", brandStoreSn);
		factory.setBody(JsonUtils.parseObj2Json(map));
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<HomeStockList>>() {
				}.getType());
	}

	/**
	 * 实时数据
	 */
	public static ApiResponseObj getRealTimeData(Context context, String brandStoreSn) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.REAL_TIME_DATA);
		Map map = new HashMap<>();
		map.put("brandStoreSn", brandStoreSn);
		factory.setBody(JsonUtils.parseObj2Json(map));
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<HomeRealTimeDataQuery>>() {
				}.getType());
	}

	/**
	 * 获取运营位
	 */
	public static ApiResponseObj getOperatorConfig(Context context) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.OPERATOR_CONFIG);
		Map map = new HashMap<>();
		// The configuration code is fixed, so this method only ever requests that one operation
		// config.
		map.put("configCode", "vos_homepage_operation");
		factory.setBody(JsonUtils.parseObj2Json(map));
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<OperatorPit>>() {
				}.getType());
	}

	/**
	 * 获取待办事项
	 */
	public static ApiResponseObj getTodoItems(Context context) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		// Like getNoticeList, this sets no body.
		factory.setService(ApiUrls.TODO_ITEMS);
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<List<HomeTodoItemBean>>>() {
				}.getType());
	}

	/**
	 * 批量查询数量
	 */
	public static ApiResponseObj getTodoNumbers(Context context, List<HomeTodoItemBean> todoItemList) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.TODO_NUMBERS);
		Map map = new HashMap<>();
		// The list stays empty when SDKUtils.isEmpty reports the input empty. An empty itemIds
		// array is still posted rather than the call being skipped.
		List itemIds = new ArrayList<>();
		if (!SDKUtils.isEmpty(todoItemList)) {
			// Item IDs are copied in list order, and duplicates are kept because an ArrayList does
			// not de-duplicate.
			for (HomeTodoItemBean item : todoItemList) {
				itemIds.add(item.itemId);
			}
		}
		map.put("itemIds", itemIds);
		factory.setBody(JsonUtils.parseObj2Json(map));
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj<List<HomeTodoNumber>>>() {
				}.getType());
	}

	/**
	 * 根据待办事项ID查询待办事项信息
	 */
	public static ApiResponseObj queryTodoItemsByIds(Context context, List<String> ids) throws Exception {
		UrlFactory factory = new UrlFactory(true);
		factory.setService(ApiUrls.TODO_ITEMS_BY_IDS);
		Map map = new HashMap<>();
		// The ids list is put into the body as given, with no empty check here, unlike
		// getTodoNumbers.
		map.put("itemIds", ids);
		factory.setBody(JsonUtils.parseObj2Json(map));
		// Unlike the other methods, the type token names the raw ApiResponseObj with no payload
		// type argument.
		return ApiRequest.postHttpResponseType(context, factory,
				new TypeToken<ApiResponseObj>() {
				}.getType());
	}
}
