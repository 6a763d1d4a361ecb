package com.synerel.vosapp.workbench.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.synerel.vosapp.activity.VendorSwitchCallback;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.IMainCallback;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.WaterMarkBg;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.StringHelper;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.commons.logic.baseview.VipPtrLayout;
import com.synerel.vosapp.commons.logic.baseview.VipPtrLayoutBase;
import com.synerel.vosapp.commons.logic.event.LoadBrandSuccessEvent;
import com.synerel.vosapp.commons.logic.event.MarketLoadBrandSnSuccess;
import com.synerel.vosapp.commons.logic.event.SwitchBrandSnSuccess;
import com.synerel.vosapp.commons.logic.event.SwitchStoreSuccessEvent;
import com.synerel.vosapp.commons.logic.event.TodayNoPermissionEvent;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.commons.logic.model.HomeCommonTools;
import com.synerel.vosapp.commons.logic.utils.launcherBadger.BadgeUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.activity.TodoEditActivity;
import com.synerel.vosapp.workbench.adapter.WorkMainAdapter;
import com.synerel.vosapp.workbench.model.HomeRealTimeDataQuery;
import com.synerel.vosapp.workbench.model.HomeRejectBean;
import com.synerel.vosapp.workbench.model.HomeRestockDepartmentInfo;
import com.synerel.vosapp.workbench.model.HomeStockList;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.OperatorPit;
import com.synerel.vosapp.workbench.model.TodoEditSuccess;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import com.synerel.vosapp.workbench.presenter.WorkBenchPresenter;
import com.synerel.vosapp.workbench.wmsdk.WmSdkUnreadBridgeFragment;

import app.presenter.CommonPresenter;

import bolts.Continuation;
import bolts.Task;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import com.synerel.vosapp.utils.SessionManager;
import com.synerel.vosapp.workbench.event.UnreadCountEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WorkMainFragment extends BaseLazyExceptionFragment implements VipPtrLayoutBase.RefreshListener,
        VipPtrLayoutBase.CheckRefreshListener, WorkActionCallback, WorkBenchPresenter.HomeView,
        CommonPresenter.ListListener, CommonPresenter.DataListener, IMainCallback {

    private static int SECTION_TODO = 0;

    private static int SECTION_BRAND_LIST = 1;

    private static int SECTION_TOOLS = 2;

    private static int SECTION_OPERATOR = 3;

    private static int SECTION_REALTIME = 4;

    private static int SECTION_RESTOCK = 5;

    private static int SECTION_REJECT = 6;

    protected RecyclerView.LayoutManager layoutManager;

    private WorkMainAdapter adapter;

    private TextView nameText;

    private VipPtrLayout refreshLayout;

    private RecyclerView recyclerView;

    private FrameLayout mineLayout;

    private FrameLayout wmLayout;

    private FrameLayout sdkBridgeLayout;

    private FrameLayout onlineLayout;

    private TextView messageRedView;

    private TextView wmMessageRedView;

    private View markView;

    private View emptyLayout;

    private View netErrorView;

    private View noNetErrorView;

    private View netErrorClickView;

    private View imageServiceView;

    private ImageView leftIcon;

    private View statusBarView;

    private boolean statusBarInitialized;

    private boolean todoReady = false;

    private boolean todoFinished = false;

    private boolean toolsReady = false;

    private boolean brandReady = false;

    private boolean realtimeReady = false;

    private boolean quickEntryReady = false;

    private boolean operatorReady = false;

    private boolean rejectReady = false;

    private boolean stockReady = false;

    private boolean restockReady = false;

    private WorkBenchPresenter workPresenter;

    private CommonPresenter dataPresenter;

    private List todoList;

    private boolean brandSwitching = false;

    private boolean refreshing = false;

    private boolean hasDataPermission = false;

    private boolean restoreHasPermission = false;

    private boolean firstStart = true;

    // 是否有网
    private boolean networkAvailable = SDKUtils.isNetworkAvailable(getActivity());

    protected int getFirstVisiblePosition() {
        int position = 0;
        try {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                position = linearManager.findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
        }
        return position;
    }

    /**
     * 所有模块是否都已加载完成（成功或失败）
     *
     * @return
     */
    private boolean isAllLoaded() {
        if (todoReady
                && todoFinished
                && toolsReady
                && brandReady
                && realtimeReady
                && quickEntryReady
                && operatorReady
                && rejectReady
                && stockReady
                && restockReady) {
            return true;
        }
        return false;
    }

    public static WorkMainFragment newInstance(Intent intent) {
        return new WorkMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_work_home, container, false);
        nameText = rootView.findViewById(R.id.text_name);
        refreshLayout = rootView.findViewById(R.id.ptr_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        statusBarView = rootView.findViewById(R.id.statusbar_view);
        mineLayout = rootView.findViewById(R.id.fl_mine);
        wmLayout = rootView.findViewById(R.id.fl_wm);
        sdkBridgeLayout = rootView.findViewById(R.id.fl_wm_sdk_bridge);
        sdkBridgeLayout.setVisibility(View.INVISIBLE);
        onlineLayout = rootView.findViewById(R.id.fl_online);
        messageRedView = rootView.findViewById(R.id.view_message_red);
        wmMessageRedView = rootView.findViewById(R.id.view_wm_message_red);
        markView = rootView.findViewById(R.id.mark_view);
        netErrorView = rootView.findViewById(R.id.fl_net_error);
        noNetErrorView = rootView.findViewById(R.id.ll_no_net_error);
        netErrorClickView = rootView.findViewById(R.id.ll_net_error_click);
        imageServiceView = rootView.findViewById(R.id.image_service);
        leftIcon = (ImageView) rootView.findViewById(R.id.image_lefticon);
        if (!"1".equals(PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
            leftIcon.setImageResource(R.drawable.icon_vos_presonal);
        } else {
            todoReady = true;
            todoFinished = true;
            onlineLayout.setVisibility(View.INVISIBLE);
            leftIcon.setImageResource(R.drawable.icon_vos_presonal_oa);
        }
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setBackgroundColor(ColorUtils.getColor(R.color.white));
        TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.empty_text);
        ImageView emptyImageView = (ImageView) emptyLayout.findViewById(R.id.icon);
        emptyImageView.setImageResource(R.drawable.icon_vos_permissiondenied_big);
        emptyTextView.setText("客服用户无相关权限");

        initViews();
        bindClickListeners();
        hideMessageBadge();
        return rootView;
    }

    private void initViews() {
        workPresenter = new WorkBenchPresenter(getContext(), this);
        dataPresenter = new CommonPresenter(getContext());
        dataPresenter.setListListener(this);
        dataPresenter.setDataListener(this);
        statusBarView.setVisibility(View.VISIBLE);
        statusBarInitialized = true;
        int height = SDKUtils.getStatusBarHeight(getActivity());
        try {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            //有的情况layoutParams会为空
            if (layoutParams != null) {
                layoutParams.height = height;
            }
            statusBarView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // 不处理
        }
        SystemBarUtil.layoutInStatusBar((BaseActivity) activity);
        if (getActivity() != null) {
            SystemBarUtil.setStatusBarTextColor(getActivity().getWindow(), true, false);
        }
        workPresenter = new WorkBenchPresenter(getContext(), this);
        dataPresenter = new CommonPresenter(getContext());
        dataPresenter.setListListener(this);
        dataPresenter.setDataListener(this);

        if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
            nameText.setText("客服用户");
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        emptyLayout.setVisibility(View.GONE);

        showUserName();

        String userId = PreferencesUtils.getValue(PreferencesUtils.USER_ID, String.class);
        if (!TextUtils.isEmpty(userId)) {
            List<String> markList = new ArrayList<String>();
            markList.add(userId);
            markView.setBackgroundDrawable(new WaterMarkBg(getActivity(), markList, -30, 12));
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setRefreshListener(this);
        refreshLayout.setCheckRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkMainAdapter(getActivity(), null, this);
        recyclerView.setAdapter(adapter);
        List list = new ArrayList();
        list.add(new WorkHomeData(1, null));
        list.add(new WorkHomeData(2, null));
        list.add(new WorkHomeData(3, null));
        list.add(new WorkHomeData(8, null));
        list.add(new WorkHomeData(4, null));
        list.add(new WorkHomeData(10, null));
        list.add(new WorkHomeData(9, null));
        adapter.setmDataList(list);
        adapter.notifyDataSetChanged();
        if (!SDKUtils.isNetworkAvailable(getActivity())) {
            noNetErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_homage_personalcenterBtn");
                if (getActivity() instanceof VendorSwitchCallback) {
                    ((VendorSwitchCallback) getActivity()).openPersonalCenter();
                }

            }
        });
        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_homage_personalcenterBtn");
                if (getActivity() instanceof VendorSwitchCallback) {
                    ((VendorSwitchCallback) getActivity()).openPersonalCenter();
                }
            }
        });
        wmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_homage_vmiBtn");
                removeUnreadBridge();
                UrlRouterManager.getInstance()
                        .startActivity(getActivity(), "vosrouter://workbench/wm_main_page", null);
            }
        });
        onlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_homage_messageBtn");
                Intent intent = new Intent();
                intent.putExtra("url", "/index.html#/app/pages/chat/index");
                UrlRouterManager.getInstance().startActivity(getActivity(), "vosrouter://webview/local", intent);
            }
        });
        netErrorClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        noNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SDKUtils.isNetworkAvailable(getActivity())) {
                    return;
                }
                SimpleProgressDialog.show(getActivity());
                if (!"1".equals(PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
                    workPresenter.loadTodoItems();
                }
                workPresenter.loadShortcuts();
                workPresenter.loadOperatorPit();
                dataPresenter.loadUrls();
            }
        });
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        if ("1".equals(PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
            return;
        }
        refreshing = true;
        hasDataPermission = false;
        restoreHasPermission = false;
        if (!"1".equals(PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
            workPresenter.loadTodoItems();
        }
        workPresenter.loadShortcuts();
        workPresenter.loadOperatorPit();
        dataPresenter.loadUrls();
    }

    public void loadBrandDetails(String brandSn) {
        workPresenter.loadRecords(brandSn);
    }

    @Override
    public boolean canRefresh(View content) {
        try {
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                return recyclerView.getChildCount() > 0 && linearManager.getChildAt(0)
                        .getTop() == 0 && getFirstVisiblePosition() == 0 && isAllLoaded();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                return !PtrDefaultHandler.canChildScrollUp(content);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存待办配置后跳转到待办编辑界面
     */
    @Override
    public void onDragFinished() {
        Task.callInBackground(new Callable<Object>() {
                 @Override
                 public Object call() {
                     VipPreference preference = new VipPreference(getActivity());
                     preference.setPrefString(PreferencesUtils.TODO_CONFIG_LIST, JsonUtils.parseObj2Json(todoList));
                     return null;
                 }
             }).continueWith(new Continuation<Object, Void>() {
                 @Override
                 public Void then(Task<Object> task) {
                     Intent i = new Intent(getActivity(), TodoEditActivity.class);
                     getActivity().startActivity(i);
                     //无动画
                     getActivity().overridePendingTransition(0, 0);
                     return null;
                 }
             },
                Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onTodoItemNumbersFailed(Exception ex, String code) {
        todoFinished = true;
        finishLoading();
    }

    @Override
    public void onListFailed(Exception ex, String code) {
        brandReady = true;
        realtimeReady = true;
        rejectReady = true;
        stockReady = true;
        restockReady = true;
        refreshing = false;
        finishLoading();
        if (brandSwitching) {
            SimpleProgressDialog.dismiss();
            brandSwitching = false;
        }
        if (!SDKUtils.isNetworkAvailable(getActivity()) && adapter.getItem(SECTION_REALTIME).data != null) {
            return;
        }
        WorkHomeData realTimeData = new WorkHomeData(4, null);
        realTimeData.isFirst = false;
        realTimeData.errorType = "1";
        adapter.notifyItemChanged(SECTION_REALTIME, realTimeData);
    }

    @Override
    public void onDataFailed(Exception ex, String code) {
        toolsReady = true;
        finishLoading();
        if (!SDKUtils.isNetworkAvailable(getActivity()) && adapter.getItem(SECTION_TOOLS).data != null) {
            return;
        }
        WorkHomeData toolData = new WorkHomeData(3, null);
        toolData.errorType = "1";
        adapter.notifyItemChanged(SECTION_TOOLS, toolData);
        hasDataPermission = false;
        restoreHasPermission = false;
        fillErrorSections("1");
    }

    @Override
    public void onOperatorPitFailed(Exception ex, String code) {
        operatorReady = true;
        adapter.updateItem(SECTION_OPERATOR, new WorkHomeData(8, null));
        finishLoading();
    }

    @Override
    public void onShortcutsFailed(Exception ex, String code) {
        quickEntryReady = true;
        adapter.updateItem(SECTION_BRAND_LIST, new WorkHomeData(2, null));
        finishLoading();
    }

    @Override
    public void onStockOutFailed(Exception ex, String code) {
        stockReady = true;
        WorkHomeData realTimeData = adapter.getItem(SECTION_REALTIME);
        if (realTimeData != null) {
            HomeRealTimeDataQuery realTime = (HomeRealTimeDataQuery) realTimeData.data;
            if (realTime != null) {
                realTime.homeStockList = null;
            }
            realTimeData.isFirst = false;
            adapter.updateItem(SECTION_REALTIME, realTimeData);
        }
        finishLoading();
    }

    @Override
    public void onRecordsFailed(Exception ex, String code) {
        restockReady = true;
        WorkHomeData restockData = new WorkHomeData(10, null);
        restockData.isFirst = false;
        restockData.errorType = "1";
        adapter.updateItem(SECTION_RESTOCK, restockData);
        finishLoading();
    }

    @Override
    public void onRejectInfoFailed(Exception ex, String code) {
        rejectReady = true;
        WorkHomeData rejectData = new WorkHomeData(9, null);
        rejectData.isFirst = false;
        rejectData.errorType = "1";
        adapter.updateItem(SECTION_REJECT, rejectData);
        finishLoading();
    }

    @Override
    public void onRealTimeDataFailed(Exception ex, ApiResponseObj responseObj) {
        realtimeReady = true;
        finishLoading();
        if (!SDKUtils.isNetworkAvailable(getActivity()) && adapter.getItem(SECTION_REALTIME).data != null) {
            return;
        }

        if (responseObj != null && "3001".equals(responseObj.code)) {
            WorkHomeData realData = adapter.getItem(SECTION_REALTIME);
            HomeRealTimeDataQuery todayData;
            if (realData != null && realData.data != null) {
                todayData = (HomeRealTimeDataQuery) realData.data;
            } else {
                todayData = new HomeRealTimeDataQuery();
            }
            todayData.hasBrandSuccess = true;
            WorkHomeData realTimeData =
                    new WorkHomeData(4, todayData);
            realTimeData.isFirst = false;
            realTimeData.errorType = "3";
            adapter.notifyItemChanged(SECTION_REALTIME, realTimeData);
        } else {
            WorkHomeData realData = adapter.getItem(SECTION_REALTIME);
            HomeRealTimeDataQuery todayData;
            if (realData != null && realData.data != null) {
                todayData = (HomeRealTimeDataQuery) realData.data;
            } else {
                todayData = new HomeRealTimeDataQuery();
            }
            todayData.hasBrandSuccess = true;
            WorkHomeData realTimeData =
                    new WorkHomeData(4, todayData);
            realTimeData.isFirst = false;
            realTimeData.errorType = "1";
            adapter.notifyItemChanged(SECTION_REALTIME, realTimeData);
        }
    }

    @Override
    public void onListLoaded(List result) {
        noNetErrorView.setVisibility(View.GONE);
        if (brandSwitching) {
            SimpleProgressDialog.dismiss();
            brandSwitching = false;
        }
        brandReady = true;
        if (SDKUtils.isEmpty(result)) {
            realtimeReady = true;
            rejectReady = true;
            restockReady = true;
            stockReady = true;
            ModelUtils.saveModelList(getActivity(), PreferencesUtils.BRAND_INFO_LIST, "[]");
            ModelUtils.saveModel(getActivity(), PreferencesUtils.CURRENT_BRAND_INFO, "{}");
            CommonsConfig.getInstance().setBrandStoreSn("");
            resetSections();
        } else {
            ModelUtils.saveModelList(getActivity(), PreferencesUtils.BRAND_INFO_LIST, JsonUtils.parseObj2Json(result));
            if (refreshing) {
                if (ModelUtils.isExistCurrentBrand(result, CommonsConfig.getInstance().getBrandStoreSn())) {
                    workPresenter.loadRealTimeData(CommonsConfig.getInstance().getBrandStoreSn());
                    workPresenter.loadStock(CommonsConfig.getInstance().getBrandStoreSn());
                    workPresenter.loadRejectInfo(CommonsConfig.getInstance().getBrandStoreSn());
                    loadBrandDetails(CommonsConfig.getInstance().getBrandStoreSn());
                } else {
                    BrandInfo brandInfo = (BrandInfo) result.get(0);
                    if (brandInfo != null) {
                        CommonsConfig.getInstance().setBrandStoreSn(brandInfo.brandStoreSn);
                        ModelUtils.saveModel(getContext(), PreferencesUtils.CURRENT_BRAND_INFO, JsonUtils.parseObj2Json(brandInfo));
                        if (!TextUtils.isEmpty(brandInfo.brandStoreSn)) {
                            workPresenter.loadRealTimeData(brandInfo.brandStoreSn);
                            workPresenter.loadStock(brandInfo.brandStoreSn);
                            workPresenter.loadRejectInfo(brandInfo.brandStoreSn);
                            loadBrandDetails(brandInfo.brandStoreSn);
                        }
                    }
                }
            } else {
                BrandInfo brandInfo;
                if (ModelUtils.isExistCurrentBrand(result, CommonsConfig.getInstance().getBrandStoreSn())) {
                    brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
                } else {
                    brandInfo = (BrandInfo) result.get(0);
                    CommonsConfig.getInstance().setBrandStoreSn(brandInfo.brandStoreSn);
                    ModelUtils.saveModel(getContext(), PreferencesUtils.CURRENT_BRAND_INFO, JsonUtils.parseObj2Json(brandInfo));
                }
                if (brandInfo != null) {
                    workPresenter.loadRealTimeData(brandInfo.brandStoreSn);
                    workPresenter.loadStock(brandInfo.brandStoreSn);
                    workPresenter.loadRejectInfo(brandInfo.brandStoreSn);
                    loadBrandDetails(brandInfo.brandStoreSn);
                }
            }
            WorkHomeData realData = adapter != null && adapter.getItem(SECTION_REALTIME) != null ? adapter.getItem(SECTION_REALTIME) : null;
            HomeRealTimeDataQuery todayData;
            if (realData != null) {
                todayData = (HomeRealTimeDataQuery) realData.data;
            } else {
                todayData = null;
            }
            if (todayData == null || !todayData.hasBrandSuccess) {
                if (todayData == null) {
                    todayData = new HomeRealTimeDataQuery();
                }
                todayData.hasBrandSuccess = true;
                WorkHomeData data = new WorkHomeData(4, todayData);
                data.isFirst = false;
                adapter.notifyItemChanged(SECTION_REALTIME, data);
            }
        }
        refreshing = false;
        VipEventbus.getDefault().post(new LoadBrandSuccessEvent());
        finishLoading();
    }

    @Override
    public void onRetryClick(int type) {
        if (type == 1) {
            SimpleProgressDialog.show(getActivity());
            workPresenter.loadTodoItems();
        } else if (type == 3) {
            hasDataPermission = false;
            restoreHasPermission = false;
            SimpleProgressDialog.show(getActivity());
            dataPresenter.loadUrls();
        } else if (type == 4) {
            if (hasDataPermission) {
                // 当前用户有此权限
                if (!TextUtils.isEmpty(PreferencesUtils.getValue(getActivity(), PreferencesUtils.BRAND_INFO_LIST, String.class))) {
                    List<BrandInfo> brandInfoList = ModelUtils.getModelList(getActivity(), PreferencesUtils.BRAND_INFO_LIST, new TypeToken<List<BrandInfo>>() {
                    }.getType());
                    if (brandInfoList == null || SDKUtils.isEmpty(brandInfoList)) {
                        SimpleProgressDialog.show(getActivity());
                        dataPresenter.loadConfig();
                    } else {
                        SimpleProgressDialog.show(getActivity());
                        workPresenter.loadRealTimeData(CommonsConfig.getInstance().getBrandStoreSn());
                        workPresenter.loadStock(CommonsConfig.getInstance().getBrandStoreSn());
                    }
                } else {
                    SimpleProgressDialog.show(getActivity());
                    dataPresenter.loadConfig();
                }
            } else {
                SimpleProgressDialog.show(getActivity());
                // 重新刷接口
                dataPresenter.loadUrls();
            }
        } else if (type == 9) {
            if (!TextUtils.isEmpty(PreferencesUtils.getValue(getActivity(), PreferencesUtils.BRAND_INFO_LIST, String.class))) {
                List<BrandInfo> brandInfoList = ModelUtils.getModelList(getActivity(), PreferencesUtils.BRAND_INFO_LIST, new TypeToken<List<BrandInfo>>() {
                }.getType());
                if (brandInfoList == null || SDKUtils.isEmpty(brandInfoList)) {
                    SimpleProgressDialog.show(getActivity());
                    dataPresenter.loadConfig();
                } else {
                    SimpleProgressDialog.show(getActivity());
                    workPresenter.loadRejectInfo(CommonsConfig.getInstance().getBrandStoreSn());
                }
            } else {
                SimpleProgressDialog.show(getActivity());
                workPresenter.loadRejectInfo(CommonsConfig.getInstance().getBrandStoreSn());
            }
        } else if (type == 10) {
            SimpleProgressDialog.show(getActivity());
            if (!TextUtils.isEmpty(PreferencesUtils.getValue(getActivity(), PreferencesUtils.BRAND_INFO_LIST, String.class))) {
                List<BrandInfo> brandInfoList = ModelUtils.getModelList(getActivity(), PreferencesUtils.BRAND_INFO_LIST, new TypeToken<List<BrandInfo>>() {
                }.getType());
                if (brandInfoList == null || SDKUtils.isEmpty(brandInfoList)) {
                    SimpleProgressDialog.show(getActivity());
                    dataPresenter.loadConfig();
                } else {
                    SimpleProgressDialog.show(getActivity());
                    loadBrandDetails(CommonsConfig.getInstance().getBrandStoreSn());
                }
            } else {
                SimpleProgressDialog.show(getActivity());
                loadBrandDetails(CommonsConfig.getInstance().getBrandStoreSn());
            }
        }
    }

    @Override
    public void onTodoItemsLoaded(List todoItems) {
        noNetErrorView.setVisibility(View.GONE);
        todoReady = true;
        if (SDKUtils.isEmpty(todoItems)) {
            todoFinished = true;
            WorkHomeData data = new WorkHomeData(1, null);
            data.errorType = "2";
            adapter.notifyItemChanged(SECTION_TODO, data);
        } else {
            List displayList = new ArrayList();
            todoList = new ArrayList();
            for (HomeTodoItemBean item : (List<HomeTodoItemBean>) todoItems) {
                // 只保留名称、类型和id都齐全的待办
                if (!TextUtils.isEmpty(item.itemName) && item.todoItemType != null && !TextUtils.isEmpty(item.itemId)
                        && !TextUtils.isEmpty(item.todoItemType.name)) {
                    if ("1".equals(item.displayType)) {
                        displayList.add(item);
                    }
                    todoList.add(item);
                }
            }
            if (displayList.size() == 0) {
                todoFinished = true;
                WorkHomeData data = new WorkHomeData(1, null);
                data.errorType = "2";
                adapter.notifyItemChanged(SECTION_TODO, data);
            } else {
                adapter.notifyItemChanged(SECTION_TODO, new WorkHomeData(1, displayList));
                workPresenter.loadItemNumbers(displayList);
            }
        }
        finishLoading();
    }

    @Override
    public void onTodoItemNumbersLoaded(List todoNumberslist) {
        noNetErrorView.setVisibility(View.GONE);
        todoFinished = true;
        if (!SDKUtils.isEmpty(todoNumberslist)) {
            adapter.notifyItemChanged(SECTION_TODO, new WorkHomeData(1, todoNumberslist));
        }
        finishLoading();
        if (!SDKUtils.isEmpty(todoNumberslist)) {
            int totalCount = 0;
            for (HomeTodoItemBean number : (List<HomeTodoItemBean>) todoNumberslist) {
                String totalNum = number.num;
                if (!TextUtils.isEmpty(totalNum) && StringHelper.isNumeric(totalNum)) {
                    int count = NumberUtils.stringToInteger(totalNum);
                    if (count > 0) {
                        totalCount = totalCount + count;
                    }
                }
            }
            CommonsConfig.getInstance().setTodoCount(totalCount);
            int newBadgeNum = totalCount + CommonsConfig.getInstance().getChatUnReadCount();
            int currentBadgeCount = CommonsConfig.getInstance().getRedMessageCount();
            if (newBadgeNum != currentBadgeCount) {
                CommonsConfig.getInstance().setRedMessageCount(newBadgeNum);
                BadgeUtils.applyBadgeCount(getActivity(), null, null, 0, 0, newBadgeNum);
            }
        }
    }

    @Override
    public void onShortcutsLoaded(List items) {
        quickEntryReady = true;
        if (!SDKUtils.isEmpty(items)) {
            adapter.updateItem(SECTION_BRAND_LIST, new WorkHomeData(2, items));
        } else {
            adapter.updateItem(SECTION_BRAND_LIST, new WorkHomeData(2, null));
        }
        finishLoading();
    }

    @Override
    public void onOperatorPitLoaded(OperatorPit pit) {
        operatorReady = true;
        if (pit != null) {
            adapter.updateItem(SECTION_OPERATOR, new WorkHomeData(8, pit));
        } else {
            adapter.updateItem(SECTION_OPERATOR, new WorkHomeData(8, null));
        }
        finishLoading();
    }

    @Override
    public void onRecordsLoaded(ArrayList restockDepartmentList) {
        HomeRestockDepartmentInfo info = new HomeRestockDepartmentInfo();
        info.departmentList = restockDepartmentList;
        info.isRestoreHasPermission = restoreHasPermission;
        restockReady = true;
        WorkHomeData data = new WorkHomeData(10, info);
        data.isFirst = false;
        adapter.updateItem(SECTION_RESTOCK, data);
        finishLoading();
    }

    @Override
    public void onRejectInfoLoaded(HomeRejectBean rejectBean) {
        rejectReady = true;
        WorkHomeData data = new WorkHomeData(9, rejectBean);
        data.isFirst = false;
        adapter.updateItem(SECTION_REJECT, data);
        finishLoading();
    }

    @Override
    public void onRealTimeDataLoaded(HomeRealTimeDataQuery todayData) {
        noNetErrorView.setVisibility(View.GONE);
        realtimeReady = true;
        if (todayData != null) {
            todayData.hasBrandSuccess = true;
            WorkHomeData realTimeData = adapter.getItem(SECTION_REALTIME);
            if (realTimeData != null) {
                HomeRealTimeDataQuery realTime = (HomeRealTimeDataQuery) realTimeData.data;
                if (realTime != null) {
                    todayData.homeStockList = realTime.homeStockList;
                }
            }
            realTimeData = new WorkHomeData(4, todayData);
            realTimeData.isFirst = false;
            realTimeData.errorType = "1";
            adapter.updateItem(SECTION_REALTIME, realTimeData);
        } else {
            WorkHomeData realData = adapter.getItem(SECTION_REALTIME);
            HomeRealTimeDataQuery realTimeTodayData;
            if (realData != null && realData.data != null) {
                realTimeTodayData = (HomeRealTimeDataQuery) realData.data;
            } else {
                realTimeTodayData = new HomeRealTimeDataQuery();
            }
            realTimeTodayData.hasBrandSuccess = true;
            WorkHomeData data = new WorkHomeData(4, realTimeTodayData);
            data.isFirst = false;
            adapter.updateItem(SECTION_REALTIME, data);
        }
        finishLoading();
    }

    @Override
    public void onStockOutLoaded(HomeStockList stockList) {
        stockReady = true;
        if (stockList != null) {
            WorkHomeData realTimeData = adapter.getItem(SECTION_REALTIME);
            if (realTimeData != null) {
                HomeRealTimeDataQuery data = (HomeRealTimeDataQuery) realTimeData.data;
                if (data == null) {
                    data = new HomeRealTimeDataQuery();
                }
                data.homeStockList = stockList;
                realTimeData.isFirst = false;
                realTimeData.errorType = "1";
                adapter.updateItem(SECTION_REALTIME, realTimeData);
            }
        } else {
            WorkHomeData realTimeData = adapter.getItem(SECTION_REALTIME);
            if (realTimeData != null) {
                HomeRealTimeDataQuery data = (HomeRealTimeDataQuery) realTimeData.data;
                if (data != null) {
                    data.homeStockList = null;
                }
                realTimeData.isFirst = false;
                adapter.updateItem(SECTION_REALTIME, realTimeData);
            }
        }
        finishLoading();
    }

    @Override
    public void onDataLoaded(List dataList) {
        noNetErrorView.setVisibility(View.GONE);
        toolsReady = true;
        if (!SDKUtils.isEmpty(dataList)) {
            List<HomeCommonTools> fourFunList = new ArrayList<HomeCommonTools>();
            if (!SDKUtils.isEmpty(dataList)) {
                for (HomeCommonTools info : (List<HomeCommonTools>) dataList) {
                    // 常用功能处理
                    if ("1".equals(info.displayType) && "1".equals(info.positionType)) {
                        fourFunList.add(info);
                    }
                    // 是否有权限
                    if ("1".equals(info.displayType)) {
                        if ("dataPlatform".equals(info.authCode) || "operation.203".equals(info.authCode)) {
                            hasDataPermission = true;
                        }
                    }
                    // 判断是否有补货新列表的功能权限
                    if ("ProductMamagement".equals(info.authCode) || "operation.normalMerchandise_1460_2245".equals(info.authCode)) {
                        restoreHasPermission = true;
                    }
                }
            }
            if (!SDKUtils.isEmpty(fourFunList)) {
                adapter.notifyItemChanged(SECTION_TOOLS, new WorkHomeData(3, fourFunList));
                if (hasDataPermission) {
                    dataPresenter.loadConfig();
                } else {
                    hasDataPermission = false;
                    fillErrorSections("2");
                    VipEventbus.getDefault().post(new TodayNoPermissionEvent());
                }
            } else {
                WorkHomeData toolsData = new WorkHomeData(3, null);
                toolsData.errorType = "2";
                adapter.notifyItemChanged(SECTION_TOOLS, toolsData);
                hasDataPermission = false;
                fillErrorSections("2");
            }
        } else {
            WorkHomeData toolsData = new WorkHomeData(3, null);
            toolsData.errorType = "2";
            adapter.notifyItemChanged(SECTION_TOOLS, toolsData);
            hasDataPermission = false;
            fillErrorSections("2");
        }
        finishLoading();
    }

    private void fillErrorSections(String errorType) {
        realtimeReady = true;
        rejectReady = true;
        restockReady = true;
        stockReady = true;
        brandReady = true;
        HomeRealTimeDataQuery todayData = new HomeRealTimeDataQuery();
        todayData.hasBrandSuccess = false;
        WorkHomeData realTimeData = new WorkHomeData(4, todayData);
        realTimeData.isFirst = false;
        realTimeData.errorType = errorType;
        adapter.updateItem(SECTION_REALTIME, realTimeData);

        WorkHomeData rejectData = new WorkHomeData(9, null);
        rejectData.isFirst = false;
        rejectData.errorType = "2";
        adapter.updateItem(SECTION_REJECT, rejectData);

        WorkHomeData restockData = new WorkHomeData(10, null);
        restockData.isFirst = false;
        restockData.errorType = "2";
        adapter.updateItem(SECTION_RESTOCK, restockData);
    }

    private void resetSections() {
        if (adapter != null && adapter.getItem(SECTION_REALTIME) != null) {
            WorkHomeData realTimeData = adapter.getItem(SECTION_REALTIME);
            if (realTimeData != null) {
                HomeRealTimeDataQuery todayData = (HomeRealTimeDataQuery) realTimeData.data;
                if (todayData != null) {
                    todayData.lastUpdateTime = "";
                    todayData.dataList = null;
                }
                realTimeData.isFirst = false;
                realTimeData.errorType = "1";
                adapter.updateItem(SECTION_REALTIME, realTimeData);
            }
        }
        if (adapter != null && adapter.getItem(SECTION_REJECT) != null) {
            WorkHomeData rejectData = adapter.getItem(SECTION_REJECT);
            if (rejectData != null) {
                rejectData.data = null;
                rejectData.isFirst = false;
                rejectData.errorType = "1";
                adapter.updateItem(SECTION_REJECT, rejectData);
            }
        }
        if (adapter != null && adapter.getItem(SECTION_RESTOCK) != null) {
            WorkHomeData restockData = adapter.getItem(SECTION_RESTOCK);
            if (restockData != null) {
                restockData.data = null;
                restockData.isFirst = false;
                restockData.errorType = "1";
                adapter.updateItem(SECTION_RESTOCK, restockData);
            }
        }
    }

    protected void finishLoading() {
        if (!isAllLoaded()) {
            //确保当所有的数据都加载完成时才移除转圈.
            return;
        }
        SimpleProgressDialog.dismiss();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onTodoItemsFailed(Exception ex, String code) {
        todoReady = true;
        todoFinished = true;
        finishLoading();
        if (!SDKUtils.isNetworkAvailable(getActivity()) && adapter.getItem(SECTION_TODO).data != null) {
            return;
        }
        WorkHomeData data = new WorkHomeData(1, null);
        data.errorType = "1";
        adapter.notifyItemChanged(SECTION_TODO, data);
    }

    @Override
    protected void onLazyLoad() {
        //如果是专门的客服用户，则不加载数据
        if ("1".equals(PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
            return;
        }

        SimpleProgressDialog.show(getActivity());
        if (!"1".equals(PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
            workPresenter.loadTodoItems();
        }
        workPresenter.loadShortcuts();
        workPresenter.loadOperatorPit();
        dataPresenter.loadUrls();
    }

    /**
     * 展示名称
     */
    private void showUserName() {
        BasicInfo model = ModelUtils.getModel(getActivity(), PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        if (model != null) {
            nameText.setText(model.name);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VipEventbus.getDefault().register(this, MarketLoadBrandSnSuccess.class);
        VipEventbus.getDefault().register(this, SwitchBrandSnSuccess.class);
        VipEventbus.getDefault().register(this, SwitchStoreSuccessEvent.class);
        VipEventbus.getDefault().register(this, TodoEditSuccess.class);
        VipEventbus.getDefault().register(this, UnreadCountEvent.class);
    }

    @Override
    public void onDestroy() {
        removeUnreadBridge();
        super.onDestroy();
        VipEventbus.getDefault().unregister(this, MarketLoadBrandSnSuccess.class);
        VipEventbus.getDefault().unregister(this, SwitchBrandSnSuccess.class);
        VipEventbus.getDefault().unregister(this, SwitchStoreSuccessEvent.class);
        VipEventbus.getDefault().unregister(this, TodoEditSuccess.class);
        VipEventbus.getDefault().unregister(this, UnreadCountEvent.class);
    }

    public void onEventMainThread(MarketLoadBrandSnSuccess event) {
        loadCurrentBrand();
        VipEventbus.getDefault().post(new LoadBrandSuccessEvent());
    }

    public void onEventMainThread(SwitchBrandSnSuccess event) {
        loadCurrentBrand();
        VipEventbus.getDefault().post(new LoadBrandSuccessEvent());
    }

    private void clearRealtimeData() {
        if (adapter == null || adapter.getItem(SECTION_REALTIME) == null) {
            return;
        }
        WorkHomeData realTimeData = adapter.getItem(SECTION_REALTIME);
        if (realTimeData == null) {
            return;
        }
        HomeRealTimeDataQuery todayData = (HomeRealTimeDataQuery) realTimeData.data;
        if (todayData != null) {
            todayData.lastUpdateTime = "";
            if (!SDKUtils.isEmpty(todayData.dataList)) {
                for (HomeRealTimeDataQuery.HomeTodayData data : todayData.dataList) {
                    data.summary = "--";
                    data.compareSummary = "--";
                }
            }
        }
        realTimeData.isFirst = false;
        adapter.updateItem(SECTION_REALTIME, realTimeData);
    }

    public void onEventMainThread(SwitchStoreSuccessEvent successEvent) {
        showUserName();
        if (getActivity() instanceof VendorSwitchCallback) {
            ((VendorSwitchCallback) getActivity()).onStoreSwitched();
        }
        hasDataPermission = false;
        restoreHasPermission = false;
        clearRealtimeData();
        if (!"1".equals(PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
            workPresenter.loadTodoItems();
        }
        workPresenter.loadShortcuts();
        workPresenter.loadOperatorPit();
        dataPresenter.loadUrls();
        layoutManager.scrollToPosition(0);
    }

    public void onEventMainThread(TodoEditSuccess successEvent) {
        if (!"1".equals(PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
            workPresenter.loadTodoItems();
        }
        workPresenter.loadShortcuts();
        workPresenter.loadOperatorPit();
        dataPresenter.loadUrls();
    }

    public void onEventMainThread(UnreadCountEvent event) {
        if (event == null) {
            return;
        }
        updateMessageBadge(event.getUnreadCount());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            removeUnreadBridge();
            return;
        }
        addUnreadBridge();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isFragmentVisible(this)) {
            return;
        }
        addUnreadBridge();
        SessionManager.getInstance().attach(getActivity());
        CpPage.enter(new CpPage(getActivity(), "page_homage"));
        if (!firstStart) {
            if (getActivity() != null && getActivity() instanceof VendorSwitchCallback) {
                VendorSwitchCallback back = (VendorSwitchCallback) getActivity();
                if (back != null && back.hasRefreshed()) {
                    back.setRefreshed(false);
                    firstStart = false;
                    //如果判断Activity刷新了，则不进行刷新
                    return;
                }
            }
            refreshData();
        }
        firstStart = false;
    }

    @Override
    public void onStop() {
        removeUnreadBridge();
        super.onStop();
    }

    private void addUnreadBridge() {
        if (sdkBridgeLayout == null || !isAdded()) {
            return;
        }
        String tag = "wm_sdk_unread_bridge";
        if (getChildFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_wm_sdk_bridge, WmSdkUnreadBridgeFragment.newInstance(), tag)
                .commitNowAllowingStateLoss();
    }

    private void removeUnreadBridge() {
        if (!isAdded()) {
            return;
        }
        String tag = "wm_sdk_unread_bridge";
        Fragment bridge = getChildFragmentManager().findFragmentByTag(tag);
        if (bridge == null) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .remove(bridge)
                .commitNowAllowingStateLoss();
    }

    private void updateMessageBadge(int unread) {
        if (wmMessageRedView == null) {
            return;
        }
        if (unread <= 0) {
            hideMessageBadge();
            return;
        }
        String unreadStr = unread > 99 ? "99+" : String.valueOf(unread);
        wmMessageRedView.setText(unreadStr);
        wmMessageRedView.setVisibility(View.VISIBLE);
    }

    private void hideMessageBadge() {
        if (wmMessageRedView == null) {
            return;
        }
        wmMessageRedView.setText("");
        wmMessageRedView.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onNetworkChanged(boolean isAvailable) {
        netErrorView.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
        if (isAvailable) {
            noNetErrorView.setVisibility(View.GONE);
            if (networkAvailable != isAvailable) {
                if (adapter != null && adapter.getItemCount() > 2) {
                    //从无网络恢复且待办和常用功能都没有数据时，重新加载
                    WorkHomeData toDoAdaptor = adapter.getItem(SECTION_TODO);
                    WorkHomeData toolAdaptor = adapter.getItem(SECTION_TOOLS);
                    if(toDoAdaptor != null && toDoAdaptor.data == null && toolAdaptor != null && toolAdaptor.data == null ){
                        onLazyLoad();
                    }
                }
            }
        }
        //记录当前网络状态
        networkAvailable = isAvailable;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 重新刷新界面
     */
    public void refreshData() {

        if ("1".equals(PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
            return;
        }
        if (!"1".equals(PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class))) {
            workPresenter.loadTodoItems();
        }
        workPresenter.loadShortcuts();
        workPresenter.loadOperatorPit();
        dataPresenter.loadUrls();
    }

    public void loadCurrentBrand() {
        String json = PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(), PreferencesUtils.CURRENT_BRAND_INFO, String.class);
        try {
            if (!TextUtils.isEmpty(json)) {
                BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
                if (brandInfo != null) {
                    brandSwitching = true;
                    SimpleProgressDialog.show(getActivity());
                    CommonsConfig.getInstance().setBrandStoreSn(brandInfo.brandStoreSn);
                    clearRealtimeData();
                    workPresenter.loadRealTimeData(brandInfo.brandStoreSn);
                    workPresenter.loadStock(brandInfo.brandStoreSn);
                    workPresenter.loadRejectInfo(brandInfo.brandStoreSn);
                    loadBrandDetails(brandInfo.brandStoreSn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
