package com.synerel.vosapp.commons.logic.service;

/**
 * The app's service addresses. Each constant is a full URL handed to UrlFactory.setService;
 * BRAND_LIST is a path that VosHttpClient puts on its own gateway host.
 */
public abstract class ApiUrls {

    /** Base of the mobile REST services (credentials, sessions ...). */
    public static final String baseUrl = "https://mapi.shop.example";
    /** Host of the platform API called through BaseApi. */
    public static final String mapiUrl = "https://mapi.shop.example";
    /** Prefix of the single-event log request; Function appends the parameters. */
    public static final String apiVipLogUrlPrefix = "https://tracker.shop.example/log/router.do?";
    /** Prefix of the batch log request. */
    public static final String batchLogUrlPrefix = "https://tracker.shop.example/log/batch.do?";

    private static final String APP_HOST = "https://api.shop.example";

    // common
    public static final String QUERY_BRANDS = APP_HOST + "/app/common/queryBrandList";
    public static final String QUERY_COMMON_INFO = APP_HOST + "/app/common/queryCommonInfo";
    public static final String QUERY_HOME_COMMON_TOOLS = APP_HOST + "/app/common/queryHomeCommonTools";
    public static final String EXCEPT_BRANDS_URL = QUERY_BRANDS;
    public static final String COMMON_INFO_URL = QUERY_COMMON_INFO;
    public static final String COMMON_TOOLS_URL = QUERY_HOME_COMMON_TOOLS;
    /** Brand list of the current store, read by SwitchStore through VosHttpClient. */
    public static final String BRAND_LIST = "/vos/portal/getBrandList";

    // version
    /** Platform API endpoint; the request names its service in the "service" parameter. */
    public static final String UPDATE_INFO = mapiUrl + "/router.do";
    public static final String UPDATE_INFO_API = APP_HOST + "/app/version/queryUpdateInfo";

    // diagnosis
    public static final String SALES_OVERVIEW = APP_HOST + "/app/salesDiagnosis/querySalesOverview";
    public static final String SALES_CHANGE_METRICS = APP_HOST + "/app/salesDiagnosis/querySalesChangeMetrics";
    public static final String MERCHANDISE_LIST = APP_HOST + "/app/salesDiagnosis/queryMerchandiseList";
    public static final String MERCHANDISE_TOTAL_NUM = APP_HOST + "/app/salesDiagnosis/queryMerchandiseTotalNum";

    // workbench home
    public static final String DEPARTMENT_LIST = APP_HOST + "/app/home/queryDepartmentList";
    public static final String NOTICE_LIST = APP_HOST + "/app/notice/queryNoticeList";
    public static final String NOTICE_LIST_URL = NOTICE_LIST;
    public static final String NOTICE_INFO_LIST_URL = APP_HOST + "/app/home/queryNoticeInfoList";
    public static final String REJECT_DATA = APP_HOST + "/app/home/queryRejectData";
    public static final String REJECT_INFO_URL = REJECT_DATA;
    public static final String RESTOCK_REMINDER = APP_HOST + "/app/home/queryRestockReminder";
    public static final String STOCK_LIST = APP_HOST + "/app/home/queryStockList";
    public static final String STOCK_LIST_URL = STOCK_LIST;
    public static final String REAL_TIME_DATA = APP_HOST + "/app/home/queryRealTimeData";
    public static final String REAL_TIME_DATA_URL = REAL_TIME_DATA;
    public static final String OPERATOR_CONFIG = APP_HOST + "/app/home/queryOperatorConfig";
    public static final String OPERATOR_PIT_URL = OPERATOR_CONFIG;
    public static final String TODO_ITEMS = APP_HOST + "/app/todo/queryTodoItems";
    public static final String TODO_ITEMS_URL = TODO_ITEMS;
    public static final String TODO_NUMBERS = APP_HOST + "/app/todo/queryTodoNumbers";
    public static final String TODO_NUMBERS_URL = TODO_NUMBERS;
    public static final String TODO_ITEMS_BY_IDS = APP_HOST + "/app/todo/queryItemStatus";
    public static final String ITEM_STATUS_URL = TODO_ITEMS_BY_IDS;
    public static final String WM_SDK_ENCRYPT_USER_TOKEN = APP_HOST + "/app/wmSdk/encryptUserToken";
}
