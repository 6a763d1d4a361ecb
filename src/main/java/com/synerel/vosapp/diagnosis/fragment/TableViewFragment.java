/*
 * Loads a merchandise table of at most 100 rows for the current date, analysis type and reason
 * type, and shows it in a TableView. onLazyLoad reads the arguments from newInstance. It then
 * shows the empty layout, reuses a result cached in DiagnosisStateManager, or calls requestData.
 * requestData builds the query, opens a progress dialog and starts a task. onConnection performs
 * the service call, and onProcessData or onException closes the dialog. The fragment then switches
 * among the table, empty and error layouts, and renderResult fills the table. The shared state
 * manager also supplies the retry parameters and the goods count, and cacheResult writes the last
 * rendered result back to it.
 */
package com.synerel.vosapp.diagnosis.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.tableview.TableView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.commons.logic.event.GoToTopEvent;
import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.model.MerchandiseListResult;
import com.synerel.vosapp.diagnosis.model.ProductInfo;
import com.synerel.vosapp.diagnosis.service.DiagnosisService;

import app.diagnosis.table.ProductTableAdapter;
import app.diagnosis.table.TableClickListener;
import app.diagnosis.table.MerchandiseHeaderHelper;

import com.synerel.vosapp.diagnosis.DiagnosisStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品列表表格
 */
public class TableViewFragment extends BaseLazyExceptionFragment {

    /**
     * Tags the merchandise request, so onConnection and onProcessData act only on this task.
     */
    private final int requestCode = 65536 + 16;
    private TableView tableView;
    private View goToTopView;

    /**
     * The result most recently passed to renderResult; it stays null until a table has been
     * rendered.
     */
    private MerchandiseListResult result;

    /**
     * Scroll offset in pixels beyond which the back-to-top button appears. It is set in
     * onCreateView.
     */
    private int scrollThreshold;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;//屏幕方向默认是竖屏

    private View errorLayout;//错误页面
    private View emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_view, container, false);
        tableView = view.findViewById(R.id.table_view);
        goToTopView = view.findViewById(R.id.fl_go_to_top);
        errorLayout = view.findViewById(R.id.error_layout);
        emptyLayout = view.findViewById(R.id.empty_layout);

        TextView textError = errorLayout.findViewById(R.id.tv_network_error);
        // The refresh word is padded with spaces so indexOf finds this exact fragment, and the
        // span covers it together with its padding.
        String welcome = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder builder = new SpannableStringBuilder(welcome);
        int start = welcome.indexOf(" 刷新 ");
        ForegroundColorSpan span = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        builder.setSpan(span, start, start + " 刷新 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textError.setText(builder);

        // A tap anywhere on the error page retries the request with the values held by the state
        // manager, not with the fragment arguments.
        errorLayout.setOnClickListener(this::onRetryClick);

        // The orientation is read once when the view is created. It decides the scroll threshold
        // and the orientation field sent in the tracking event.
        orientation = getResources().getConfiguration().orientation;

        //设置n个条目后滚动到顶部按钮的展示阈值
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Five 60dp rows in landscape and ten in portrait. If dip2px(60) gives 180 px, the
            // threshold is 900 px in landscape and 1800 px in portrait.
            scrollThreshold = SDKUtils.dip2px(60) * 5;
        }else{
            scrollThreshold = SDKUtils.dip2px(60) * 10;
        }
        // This must run after the view lookups above, because the listeners are attached to
        // goToTopView and tableView.
        bindListeners();

        return view;
    }

    //渲染展示数据
    private void renderResult(MerchandiseListResult result) {
        this.result = result;
        // The helper derives the column headers and the corner text from the result, so the column
        // count can differ from the raw columnHeaderList.
        MerchandiseHeaderHelper handlerHelper = new MerchandiseHeaderHelper(result);

        List<ProductInfo> rowHeaderList = this.result.rowHeaderList;
        List<List<String>> cellList = this.result.cellList;
        List<String> columnHeaderItems = handlerHelper.getColumnHeaderItems();

        // If any one of the three lists is empty, all three are cleared, so the table shows
        // nothing instead of rows and columns that do not line up.
        if(!PreCondictionChecker.isNotEmpty(rowHeaderList) || !PreCondictionChecker.isNotEmpty(cellList) || !PreCondictionChecker.isNotEmpty(columnHeaderItems)){
            rowHeaderList = new ArrayList<>();
            cellList = new ArrayList<>();
            columnHeaderItems = new ArrayList<>();
        }

        ProductTableAdapter adapter = new ProductTableAdapter(getActivity(), handlerHelper.getCornerText());
        // The adapter is told the column count before the items are set.
        adapter.setColumnIndex(columnHeaderItems.size());
        tableView.setAdapter(adapter);
        tableView.setTableViewListener(new TableClickListener(tableView));
        // The adapter and the click listener are attached before the items are set, so the first
        // layout already uses them.
        adapter.setAllItems(columnHeaderItems, rowHeaderList, cellList);
//      根据自己的表头宽度情况来进行设置
        if (PreCondictionChecker.isNotEmpty(columnHeaderItems)){
            // The columns headed 货号 and mid get 150dp. Every other column gets 80dp. Widths are
            // set by column index after the data is loaded.
            for (int i = 0; i < columnHeaderItems.size(); i++) {
                String columnHeader = columnHeaderItems.get(i);
                if(TextUtils.equals("货号", columnHeader)){
                    tableView.setColumnWidth(i, SDKUtils.dip2px(150));
                }else if(TextUtils.equals("mid", columnHeader)){
                    tableView.setColumnWidth(i, SDKUtils.dip2px(150));
                }else {
                    tableView.setColumnWidth(i, SDKUtils.dip2px(80));
                }
            }
        }
        //重置滚动位置
        tableView.scrollToTop();

        // Showing the table hides both the empty page and the error page.
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        tableView.setVisibility(View.VISIBLE);

        //处理表格底部数据显示数量的逻辑
        String totalNum = "";
        int total;
        // The goods count comes first from the state manager, then from the fragment arguments,
        // and is 0 when neither is available.
        if(!TextUtils.isEmpty(DiagnosisStateManager.getInstance().getGoodsCount())){
            total = NumberUtils.stringToInteger(DiagnosisStateManager.getInstance().getGoodsCount());
        }else if(getArguments() != null){
            total = NumberUtils.stringToInteger(getArguments().getString("goodsCount"));
        }else{
            total = 0;
        }
        // The cut-off matches the pageSize of 100 in requestData. A total of 250 shows the
        // 100-item limit notice, and a total of 37 shows the no-more-items notice.
        if(total >= 100){
            totalNum = "移动版最多支持100个商品，请移步PC查看";
        }else{
            totalNum = "无更多商品";
        }

        tableView.showMoreView(totalNum);
    }

    private void bindListeners(){
        goToTopView.setOnClickListener(this::onGoToTopClick);
        tableView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    private void onGoToTopClick(View view){
        // The button is hidden before scrolling so it does not stay visible at the top.
        goToTopView.setVisibility(View.GONE);
        tableView.scrollToTop();

        //发出回到顶部事件的通知
        VipEventbus.getDefault().post(new GoToTopEvent());

        //添加CP属性
        CpProperty cpProperty = new CpProperty();
        // The event records A for landscape and V for portrait, with the brand store number added
        // when a saved BrandInfo exists.
        cpProperty.put("AorV",orientation == Configuration.ORIENTATION_LANDSCAPE ? "A" : "V");
        BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if(brandInfo != null){
            cpProperty.put("brand_sn", brandInfo.brandStoreSn);
        }
        CpEvent.trig("vos_salesDiagnosis_Stick", cpProperty);
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY){

        //在达到某个滚动距离（n个条目之后）显示回到顶部按钮
        if(scrollY >= scrollThreshold){
            goToTopView.setVisibility(View.VISIBLE);
        }else{
            goToTopView.setVisibility(View.GONE);
        }
    }

    private void onRetryClick(View view){

        // A retry uses the latest selection stored in the state manager, so it follows any filter
        // changes made after the fragment was created.
        String date = DiagnosisStateManager.getInstance().getDate();
        String analysisType = DiagnosisStateManager.getInstance().getAnalysisType();
        String reasonType = DiagnosisStateManager.getInstance().getReasonType();
        String goodsCount = DiagnosisStateManager.getInstance().getGoodsCount();

        requestData(date, analysisType, reasonType, goodsCount);
    }


    @Override
    public Object onConnection(int what, Object... objects) {
        if (what == requestCode){
            // objects[0] is the params map that requestData passed to startTask.
            return DiagnosisService.getMerchandiseList(getActivity(), (HashMap) objects[0]);
        }
        return super.onConnection(what, objects);
    }

    /**
     * All four values travel as string arguments and are read back in onLazyLoad and renderResult.
     */
    public static TableViewFragment newInstance(String date, String analysisType, String reasonType, String count){
        TableViewFragment fragment = new TableViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("analysisType", analysisType);
        bundle.putString("reasonType", reasonType);
        bundle.putString("goodsCount", count);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {
        // Without arguments, nothing is loaded and no layout changes.
        if(getArguments() == null){
            return;
        }
        String date = getArguments().getString("date");
        String analysisType = getArguments().getString("analysisType");
        String reasonType = getArguments().getString("reasonType");
        String goodsCount = getArguments().getString("goodsCount");

        // Without a reason type, the empty page is shown and no request is made.
        if(TextUtils.isEmpty(reasonType)){
            showEmptyView();
        }else if(DiagnosisStateManager.getInstance().getMerchandiseListResult() != null && TextUtils.equals(DiagnosisStateManager.getInstance().getAnalysisType(),analysisType)  && TextUtils.equals(DiagnosisStateManager.getInstance().getReasonType(),reasonType)){

            // The cached result is reused only when it exists and its analysisType and reasonType
            // in the state manager match this fragment's arguments. Otherwise new data is
            // requested.
            renderResult(DiagnosisStateManager.getInstance().getMerchandiseListResult());
        }else{
            requestData(date, analysisType,reasonType, goodsCount);
        }
    }

    public MerchandiseListResult getResult(){
        return result;
    }

    /**
     * Stores the last rendered result, or null if nothing has been rendered, so that a later
     * onLazyLoad with the same types can skip the request.
     */
    public void cacheResult(){
        DiagnosisStateManager.getInstance().setMerchandiseListResult(result);
    }

    public void showEmptyView(){
        // errorLayout is set only in onCreateView. Before the view exists, this call does nothing.
        if(errorLayout != null){
            errorLayout.setVisibility(View.GONE);
            tableView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void requestData(String date, String analysisType, String reasonType, String goodsCount){

        HashMap<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(date)){
            // Dashes are removed from the date, so a value like 12-34 is sent as 1234.
            params.put("dt", date.replaceAll("-", ""));
        }
        BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if(brandInfo != null){
            params.put("brandSn", brandInfo.brandStoreSn);
        }
        // Both types are put into the map even when they are null or empty.
        params.put("analysisType",analysisType);
        params.put("reasonType",reasonType);
        // Only the first page of up to 100 rows is ever requested.
        params.put("pageNo", "1");
        params.put("pageSize", "100");
        if(!TextUtils.isEmpty(goodsCount)){
            params.put("totalNum",goodsCount);
        }

        // The dialog shown here is dismissed in onProcessData or onException.
        SimpleProgressDialog.show(getActivity());
        startTask(requestCode,params);
    }

    @Override
    public void onException(int what, Exception exception, Object... objects) {
        // Any failure, whatever its request code, closes the dialog and shows the error page.
        super.onException(what, exception, objects);
        SimpleProgressDialog.dismiss();

        errorLayout.setVisibility(View.VISIBLE);
        tableView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onProcessData(int what, Object data, Object... objects) {
        super.onProcessData(what, data, objects);
        SimpleProgressDialog.dismiss();
        if(what == requestCode){
            ApiResponseObj<MerchandiseListResult> response = (ApiResponseObj) data;
            // A response that reports failure shows the error page, not the empty page.
            if(response.isSuccess()){

                MerchandiseListResult result = response.data;
                // The table is rendered only when the cell, column header and row header lists are
                // all present. Otherwise the empty page is shown.
                if(result != null && PreCondictionChecker.isNotEmpty(result.cellList) && PreCondictionChecker.isNotEmpty(result.columnHeaderList) && PreCondictionChecker.isNotEmpty(result.rowHeaderList)){
                    renderResult(response.data);
                }else{
                    emptyLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    tableView.setVisibility(View.GONE);
                }
            }else{
                errorLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                tableView.setVisibility(View.GONE);
            }
        }
    }

}
