/*
 * Drives a restock card: the user picks a department, the pick is saved in preferences, restock
 * figures for it are requested through a presenter, and three counts plus a paged product list or
 * a retry panel are shown. create inflates the layout and init caches views and wires every click
 * once. bind hands the department list to bindDepartmentData, which restores the saved pick, and
 * refreshDepartment then relabels the counters and calls requestStock. A pick from the department
 * dialog reruns refreshDepartment with a progress dialog; loading, lastRequestedDeptId and
 * selectedDeptId are shared by the request and its callbacks so only the answer for the current
 * department is shown.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.SingleSelectItemInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.view.SelectDialogHolder;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.DepartmentItemInfo;
import com.synerel.vosapp.workbench.model.HomeRestockDepartmentInfo;
import com.synerel.vosapp.workbench.model.HomeRestockReminderInfo;
import com.synerel.vosapp.workbench.model.RestockReminderProductItem;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import com.synerel.vosapp.workbench.presenter.WorkBenchPresenter;
import com.synerel.vosapp.workbench.view.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class WorkRestockReminderHolder extends RecyclerView.ViewHolder {

    private Context context;

    private LinearLayout restockLayout;
    private LinearLayout contentLayout;
    private LinearLayout departmentBtn;
    private TextView departmentText;
    private TextView timeText;
    private TextView moreButton;
    private LinearLayout noStockLayout;
    private LinearLayout backorderLayout;
    private LinearLayout subscribeLayout;

    private TextView noStockTitle;
    private TextView backorderTitle;
    private TextView subscribeTitle;

    private TextView noStockNum;
    private TextView backorderNum;
    private TextView subscribeNum;
    private LinearLayout productLayout;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private HomeRestockPagerAdapter pagerAdapter;

    private View errorLayout;
    private TextView emptyText;
    private ImageView emptyIcon;

    /**
     * True while a request is in flight; together with lastRequestedDeptId it keeps a second
     * request for the same department from going out.
     */
    private boolean loading = false;
    private String lastRequestedDeptId = "";
    private WorkActionCallback listener;

    /**
     * Permission flag from the last bound data, handed to each new product pager adapter.
     */
    private Boolean restorePermission;
    /**
     * Department list from the last bound data; its items are DepartmentItemInfo and their
     * isSelect flags mark the current pick.
     */
    ArrayList departments;
    /**
     * Id of the department chosen by the last refreshDepartment, empty when none is marked;
     * request callbacks compare against it to drop stale answers.
     */
    private String selectedDeptId;
    /** Preference key of the department last picked for the restock reminder. */
    private static final String SELECT_DEPARTMENT_ID = "select_department_id";

    public WorkRestockReminderHolder(View itemView) {
        super(itemView);
    }

    public static WorkRestockReminderHolder create(Context context, ViewGroup parent, WorkActionCallback callback){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_home_restock_reminder, parent,false);
        WorkRestockReminderHolder holder = new WorkRestockReminderHolder(layout);
        holder.init(context,callback);
        return holder;
    }

    /**
     * Clicks are set up once per holder, not on every bind.
     */
    private void init(Context context, WorkActionCallback listener){
        this.context = context;
        this.restockLayout = itemView.findViewById(R.id.ll_restock_reminder);
        this.contentLayout = itemView.findViewById(R.id.content_ll);
        this.departmentBtn = itemView.findViewById(R.id.department_btn);
        this.departmentText = itemView.findViewById(R.id.department_tv);
        this.timeText = itemView.findViewById(R.id.text_title_time);
        this.moreButton = itemView.findViewById(R.id.btn_more);
        this.noStockLayout = itemView.findViewById(R.id.no_stock_goods_ll);
        this.backorderLayout = itemView.findViewById(R.id.backorder_to_incr_goods_ll);
        this.subscribeLayout = itemView.findViewById(R.id.subscribe_no_stock_goods_ll);
        this.noStockTitle = itemView.findViewById(R.id.no_stock_goods_title);
        this.backorderTitle = itemView.findViewById(R.id.backorder_to_incr_goods_title);
        this.subscribeTitle = itemView.findViewById(R.id.subscribe_no_stock_goods_title);
        this.noStockNum = itemView.findViewById(R.id.no_stock_goods_tv);
        this.backorderNum = itemView.findViewById(R.id.backorder_to_incr_goods_tv);
        this.subscribeNum = itemView.findViewById(R.id.subscribe_no_stock_goods_tv);
        this.productLayout = itemView.findViewById(R.id.product_ll);
        this.viewPager = itemView.findViewById(R.id.view_pager);
        this.indicator = itemView.findViewById(R.id.indicator);
        this.errorLayout = itemView.findViewById(R.id.err_ll);
        this.emptyText = itemView.findViewById(R.id.empty_text);
        this.emptyIcon = itemView.findViewById(R.id.empty_icon);
        this.listener = listener;
        bindClicks();
    }

    /**
     * Null info means the request failed and switches to the error panel; otherwise the three
     * counts are shown as received and the product pager is rebuilt or hidden.
     */
    private void bindInfo(HomeRestockReminderInfo homeRestockReminderInfo) {
        if(homeRestockReminderInfo != null) {
            if (!TextUtils.isEmpty(homeRestockReminderInfo.lastUpdateTime)) {
                timeText.setText("更新于" + homeRestockReminderInfo.lastUpdateTime);
            } else {
                timeText.setText("");
            }
            //设置断货数量
            noStockNum.setText(homeRestockReminderInfo.noStockGoodsNum);
            //设置授权待补货商品
            backorderNum.setText(homeRestockReminderInfo.backorderToIncrGoodsNum);
            //设置订阅待补货商品
            subscribeNum.setText(homeRestockReminderInfo.subscribeNoStockGoodsNum);
            //商品列表
            List<RestockReminderProductItem> dataList = homeRestockReminderInfo.dataList;
            if (!SDKUtils.isEmpty(dataList)) {
                productLayout.setVisibility(View.VISIBLE);
                // A fresh adapter per load replaces the old pages, and the indicator is attached
                // again so it follows the new adapter.
                pagerAdapter = new HomeRestockPagerAdapter(context, dataList,restorePermission);
                viewPager.setAdapter(pagerAdapter);
                indicator.setupWithViewPager(viewPager);
            } else {
                productLayout.setVisibility(View.GONE);
            }
        }else{
            //展示错误
            showError();
        }

    }

    /**
     * The more link and the no-stock tile open the stock board with the same item type, while the
     * other two tiles pass their own; every tile logs its label before opening.
     */
    private void bindClicks() {
        moreButton.setOnClickListener(v -> {
            //埋点
            trackClick("更多");
            openStockBoard("0");
        });
        noStockLayout.setOnClickListener(v -> {
            //埋点
            trackClick("断货商品数");
            openStockBoard("0");
        });
        backorderLayout.setOnClickListener(v -> {
            //埋点
            trackClick("授权待补货商品");
            openStockBoard("7");
        });
        subscribeLayout.setOnClickListener(v -> {
            //埋点
            trackClick("订阅待补货商品");
            openStockBoard("8");
        });
        // Retry code 10 tells the callback which card asked.
        errorLayout.setOnClickListener(v -> {
            //刷新
            if(listener != null) listener.onRetryClick(10);
        });
        departmentBtn.setOnClickListener(v -> {
            //选择部类
            ArrayList list = buildDeptItems();
            // The dialog lists the departments built from the current marks.
            SelectDialogHolder selectDialogHolder = new SelectDialogHolder(context, "选择部类", list, new SelectDialogHolder.SelectListener() {
                @Override
                public void onCancel(VipDialog dialog) {
                }

                @Override
                public void onItemSelected(int position, SingleSelectItemInfo dateItem, VipDialog dialog) {
                    // Marks only the department whose id, as text, equals the chosen item's id;
                    // refreshDepartment then reads that mark and shows a progress dialog.
                    if(!SDKUtils.isEmpty(departments)){
                        for (int i = 0; i < departments.size(); i++) {
                            DepartmentItemInfo info = (DepartmentItemInfo) departments.get(i);
                            info.isSelect = String.valueOf(info.deptId).equals(dateItem.id);
                        }
                    }
                    refreshDepartment(true);
                }
            });
            // The context must be a BaseActivity, since the dialog is created and shown against
            // it.
            VipDialog dialog = VipDialogFactory.CreateDialog((BaseActivity) context, selectDialogHolder, "-1");
            VipDialogManager.getInstance().show((BaseActivity) context, dialog);
        });
    }

    //构造部类数据
    private ArrayList buildDeptItems() {
        // Each department becomes a select item with its id, name and current mark; a null or
        // empty list gives an empty dialog.
        ArrayList items = new ArrayList();
        if(!SDKUtils.isEmpty(departments)){
            for (int i = 0; i < departments.size(); i++) {
                DepartmentItemInfo info = (DepartmentItemInfo) departments.get(i);
                items.add(new SingleSelectItemInfo(info.deptId,info.deptName,info.isSelect));
            }
        }
        return items;
    }

    //打开库存看板
    private void openStockBoard(String itemType) {
        // Sends the selected department id, empty when none is marked, along with the item type
        // and store.
        Intent intent = new Intent();
        intent.putExtra("itemType", itemType);
        intent.putExtra("brandStoreSn", CommonsConfig.getInstance().getBrandStoreSn());
        intent.putExtra("firstDeptId", selectedDeptId);
        UrlRouterManager.getInstance().startActivity(context, "vosrouter://workbench/stock_board_page", intent);
    }

    //重置加载状态
    private void resetLoading() {
        // Clearing both fields lets the next request for any department go out; dismiss is called
        // whether or not a progress dialog was shown.
        this.loading = false;
        this.lastRequestedDeptId = "";
        SimpleProgressDialog.dismiss();
    }

    //点击时打点
    private void trackClick(String text){
        CpProperty property = new CpProperty();
        property.put("vendor_code", CommonsConfig.getInstance().getVendorCode());
        property.put("brand_store_sn", CommonsConfig.getInstance().getBrandStoreSn());
        property.put("click_object", text);
        CpEvent.trig("vos_homage_restockClick", property);
    }

    //展示错误
    private void showError(){
        // The department button is hidden as well, so no other department can be picked until data
        // comes back through a retry.
        restockLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        departmentBtn.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        timeText.setText("");
        emptyIcon.setImageResource(R.drawable.icon_vos_empty_big);
        SpannableString ss = new SpannableString("加载失败，请 刷新 后重试");
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vos_blue))
                , 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyText.setText(ss);
    }

    /**
     * Marks the department whose id equals the saved one and unmarks the rest; if none matches,
     * the first is marked. E.g. saved B in [A, B, C] marks only B, while saved D marks only A.
     */
    private void selectDepartment(ArrayList departmentList) {
        if(!SDKUtils.isEmpty(departmentList)){
            DepartmentItemInfo preDefDepartment = null;
            boolean isSelectSuccess = false;
            String selectDeptId = PreferencesUtils.getValue(SELECT_DEPARTMENT_ID, String.class);
            for (int i = 0; i < departmentList.size(); i++) {
                DepartmentItemInfo item = (DepartmentItemInfo) departmentList.get(i);
                // Any item equal to the saved id is marked, and continue skips the unmarking below
                // for it.
                if(selectDeptId.equals(item.deptId)) {
                    isSelectSuccess = true;
                    preDefDepartment = item;
                    preDefDepartment.isSelect = true;
                    continue;
                }
                item.isSelect = false;
            }
            if(!isSelectSuccess){
                ((DepartmentItemInfo)departmentList.get(0)).isSelect = true;
            }
        }
    }

    public void bind(WorkHomeData data, int position) {
        bindDepartmentData(data);
    }

    /**
     * Card visibility follows the first flag on every bind, before the data is checked.
     */
    public void bindDepartmentData(WorkHomeData data){
        restockLayout.setVisibility(data.isFirst ? View.GONE : View.VISIBLE);
        // Present data shows the content and department button and restores the saved pick; the
        // first request goes out without a progress dialog, and an empty department list sends no
        // request and leaves earlier figures shown.
        if(data.data != null){
            contentLayout.setVisibility(View.VISIBLE);
            departmentBtn.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            HomeRestockDepartmentInfo departmentInfo = (HomeRestockDepartmentInfo) data.data;
            restorePermission = departmentInfo.isRestoreHasPermission;
            departments = departmentInfo.departmentList;
            if(!SDKUtils.isEmpty(departments)){
                //展示内容
                selectDepartment(departments);
                refreshDepartment(false);
            }
        }else{
            // On a card flagged first nothing more changes; otherwise error type "2" hides the
            // whole card and any other value shows the retry panel.
            if (!data.isFirst) {
                timeText.setText("");
                if ("2".equals(data.errorType)) {
                    restockLayout.setVisibility(View.GONE);
                } else {
                    showError();
                }
            }
        }

    }

    //刷新部类
    final void refreshDepartment(boolean isShowToast){
        // Takes the first marked department for label, id and type; with none marked the id stays
        // empty, the type stays 0 and the label keeps its old text.
        int deptType = 0;
        selectedDeptId = "";
        if(!SDKUtils.isEmpty(departments)){
            for (int i = 0; i < departments.size(); i++) {
                DepartmentItemInfo item = (DepartmentItemInfo) departments.get(i);
                if(item.isSelect){
                    departmentText.setText(item.deptName);
                    selectedDeptId = item.deptId;
                    deptType = item.deptType;
                    break;
                }
            }
        }
        //2：条码，其他：商品
        String prefixName = deptType == 2 ? "条码数" : "商品数";
        noStockTitle.setText("断货" + prefixName);
        backorderTitle.setText("授权待补货" + prefixName);
        subscribeTitle.setText("订阅待补" + prefixName);
        //展示loading
        if(isShowToast){
            SimpleProgressDialog.show(context);
        }
        //修改偏好
        PreferencesUtils.putValue(context, SELECT_DEPARTMENT_ID, selectedDeptId);
        requestStock(selectedDeptId);
    }

    //重新请求
    private void requestStock(String deptId) {
        // A request for a different department than the one in flight goes out immediately.
        // Nothing here cancels the earlier one; a result is bound only while its department is
        // still the selected one.
        if(loading && deptId.equals(lastRequestedDeptId)){
            return;
        }
        // Each request builds its own presenter whose listener captures deptId.
        loading = true;
        lastRequestedDeptId = deptId;
        WorkBenchPresenter requestPresenter = new WorkBenchPresenter(context);
        requestPresenter.setRestockListener(new WorkBenchPresenter.RestockView() {
            @Override
            public void onRestockReminderFailed(Exception e, String msg) {
                // Picking A then B sends B's request at once; if A answers first it is dropped
                // here without resetting loading, and B's answer later binds and clears it.
                if(!deptId.equals(selectedDeptId)) return;
                bindInfo(null);
                resetLoading();
            }

            @Override
            public void onRestockReminderLoaded(HomeRestockReminderInfo homeRestockReminderInfo) {
                if(!deptId.equals(selectedDeptId)) return;
                bindInfo(homeRestockReminderInfo);
                resetLoading();
            }
        });
        requestPresenter.loadRestockReminder(CommonsConfig.getInstance().getBrandStoreSn(), deptId);
    }



}
