/*
 * Shows a detail screen of vertical tabs, one fragment per item, for either a group of same
 * products or a list of appeal groups. When the intent carries a "SAME_PRODUCT" model, the screen
 * asks GoodsSimilarPresenter to load the group and builds its tabs in the onDetailLoaded callback.
 * Otherwise it builds group tabs at once from the "appealPageInfo" JSON extra. onCreate must run
 * initViews before initData and bindListeners, because both use the bound views. Bus events start
 * reloads; the statusChanged and appealRefreshing flags decide which tab stays selected and
 * whether a notify event is posted afterwards.
 */
package com.synerel.vosapp.workbench.activity.similar;

import com.synerel.vosapp.workbench.event.AppealRefreshEvent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.ControlSubmitAppealSuccessEvent;
import com.synerel.vosapp.commons.logic.view.vertical.VipVerticalTabLayout;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.event.ProductSetStatusEvent;
import com.synerel.vosapp.workbench.event.ProductSetStatusNotifyHomeEvent;
import com.synerel.vosapp.workbench.model.AppealPageInfo;
import com.synerel.vosapp.workbench.model.AppealPageInfo4Group;
import com.synerel.vosapp.workbench.model.PcpAppealData;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.presenter.GoodsSimilarPresenter;
import com.synerel.vosapp.workbench.view.SimilerDetailTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** @noinspection deprecation */
public class SimilerDetailActivity extends BaseActivity implements GoodsSimilarPresenter.DetailCallback {
    /**
     * View references, all bound in initViews before any other method reads them.
     */
    private View statusBar;
    private RelativeLayout titleBar;
    private FrameLayout backFrame;
    private ImageView backButton;
    private LinearLayout parentLayout;
    private TextView endTimeText;
    private TextView endTitleText;
    private TextView majiaNumText;
    private TextView testTimeText;
    private VipVerticalTabLayout verticalTabLayout;
    private View errorLayout;

    /**
     * Created in initData with this activity as its detail callback, so each loadSameProductGroup
     * call ends in onDetailLoaded or onDetailError.
     */
    private GoodsSimilarPresenter presenter;
    /**
     * A non-null value selects product mode; the initial load, the error-layout retry and both
     * reload events all pass its dt, groupId and merchandiseNo.
     */
    private SameProductGroupRespItemList.SameProductAliasModel selectedProduct;
    /**
     * Parsed from the "appealPageInfo" extra; it is used only when selectedProduct is null.
     */
    private AppealPageInfo appealPageInfo;

    /**
     * Raw list of AppealPageInfo4Group in group mode; the tab listener reads it by position to
     * update the test time.
     */
    private List pageInfo4Groups;

    /**
     * Merchandise number of the tab to reselect after each product load; it starts as the intent
     * product's number and follows user tab choices.
     */
    private String selectedMerchandiseNo;
    /**
     * Raw list of SameProductAliasModel, replaced on every successful product load; the tab
     * listener indexes it by tab position.
     */
    private List productList = new ArrayList();
    /**
     * Set by ProductSetStatusEvent and cleared in onDetailLoaded after the notify-home event is
     * posted.
     */
    private boolean statusChanged = false;
    /**
     * Set by AppealRefreshEvent and cleared at the end of a non-empty onDetailLoaded.
     */
    private boolean appealRefreshing = false;
    private String sampleJson = "{\"showType\":3,\"pcpIssueInfoId\":88888888,\"pageInfo4Single\":{\"bizId\":\"123456\",\"merchandiseNo\":\"654321\",\"onSale\":false,\"brandStoreSn\":\"123\",\"brandStoreName\":\"示例品牌\",\"leftPriceName\":\"当前市场价\",\"leftPrice\":\"100.00\",\"rightPriceName\":\"吊牌市场价\",\"rightPrice\":\"200.00\",\"vendorSpuId\":\"vendorSpuId12345678\",\"submitJson\":\"submitJson\",\"judgementType\":\"太贵了受不了\",\"judgementUrls\":[\"http://files.example/api.example/SimilarAppealProof/BKBK7217aa0cfba506f3029484eaf71850e8f649.jpg?AWSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1700467477&Signature=YOUR_SIGNATURE\"],\"appealLimitTime\":\"2023-12-12 24:00:00\",\"merchandiseName\":\"好贵商品\",\"imageUrl\":\"http://img.example/cdn.example/upload/merchandise/pdcvis/108668/2023/1110/124/0f51baf6-22ba-4da3-9282-ad331f113eee.jpg\",\"dynamicFields\":[{\"fieldName\":\"货值\",\"fieldValue\":\"1232312\"}],\"pcpAppealData\":{\"appealLimitTime\":\"2023-12-12 24:00:00\",\"appealStatus\":0,\"appealStatusName\":\"未申诉\",\"appealReasonType\":1,\"appealReasonTypeName\":\"价格问题\",\"appealReason\":\"明明没有贵！\",\"appealProofFilesList\":[\"http://img.example/cdn.example/upload/merchandise/pdcvis/108668/2023/1110/124/0f51baf6-22ba-4da3-9282-ad331f113eee.jpg\"],\"appealProofIsShow\":true,\"appealProofIsNecessary\":false,\"appealOperatorName\":\"王五\",\"appealOperator\":\"100001\",\"appealTime\":\"2023-11-11 00:00:00\",\"appealReasonTypeOptions\":[{\"appealReasonType\":\"1\",\"appealReasonTypeName\":\"jd自己补贴\"},{\"appealReasonType\":\"2\",\"appealReasonTypeName\":\"PDD自己烧钱\"}],\"auditReason\":\"就是贵了\"}},\"pageInfo4Group\":[{\"groupTabName\":\"groupTabName1\",\"isRealVest\":0,\"merchandiseNo\":\"123456\",\"merchandiseName\":\"同款商品1\",\"imageUrl\":\"http://img.example/cdn.example/upload/merchandise/pdcvis/108668/2023/1110/124/0f51baf6-22ba-4da3-9282-ad331f113eee.jpg\",\"onSale\":1,\"leftPriceName\":\"leftPriceName\",\"leftPrice\":\"100.00\",\"rightPriceName\":\"rightPriceName\",\"rightPrice\":\"200.00\",\"brandLevel\":\"特级\",\"category1stName\":\"女装\",\"category2ndName\":\"女上装\",\"category3rdName\":\"女式卫衣\",\"brandStoreSn\":\"10000773\",\"brandStoreName\":\"示例品牌\",\"pcpAppealData\":{\"appealLimitTime\":\"2023-12-12 24:00:00\",\"appealStatus\":0,\"appealStatusName\":\"未申诉\",\"appealReasonType\":1,\"appealReasonTypeName\":\"价格问题\",\"appealReason\":\"明明没有贵！\",\"appealProofFilesList\":[\"http://img.example/cdn.example/upload/merchandise/pdcvis/108668/2023/1110/124/0f51baf6-22ba-4da3-9282-ad331f113eee.jpg\"],\"appealProofIsShow\":true,\"appealProofIsNecessary\":true,\"appealOperatorName\":\"王五\",\"appealOperator\":\"100001\",\"appealTime\":\"2023-11-11 00:00:00\",\"appealReasonTypeOptions\":[{\"appealReasonType\":\"1\",\"appealReasonTypeName\":\"jd自己补贴\"},{\"appealReasonType\":\"2\",\"appealReasonTypeName\":\"PDD自己烧钱\"}],\"auditReason\":\"就是贵了\"}}],\"issueTypeDescribe\":\"价格问题\",\"issueDefineIdDescribe\":\"市场价与吊牌图不符\",\"issueMTimeName\":\"预计禁售时间\",\"issueMTime\":1696650917000,\"issueMState\":1,\"issueMStateName\":\"管控状态\"}";

    @SuppressLint("SetTextI18n")
    private void initData() {
        // Each registration is matched by an unregister in onDestroy; the events arrive at the
        // onEventMainThread overloads.
        VipEventbus.getDefault().register(this, ProductSetStatusEvent.class);
        VipEventbus.getDefault().register(this, AppealRefreshEvent.class);
        VipEventbus.getDefault().register(this, ControlSubmitAppealSuccessEvent.class);
        initStatusBar(statusBar);
        SystemBarUtil.setStatusBarTextColor(getWindow(), false, false);
        presenter = new GoodsSimilarPresenter(instance, null);
        presenter.setDetailCallback(SimilerDetailActivity.this);

        Intent intent = getIntent();
        // The serialized product decides the mode below; the JSON extra is parsed in either case.
        selectedProduct = (SameProductGroupRespItemList.SameProductAliasModel) intent.getSerializableExtra("SAME_PRODUCT");
        String str = intent.getStringExtra("appealPageInfo");
        // A parse failure is only printed, so appealPageInfo stays null, and with no product no
        // tabs are built.
        try {
            if (!TextUtils.isEmpty(str)) {
                appealPageInfo = (AppealPageInfo) JsonUtils.parseJson2Obj(str, new TypeToken<AppealPageInfo>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Product mode: a progress dialog is shown and the tabs are filled later by
        // onDetailLoaded.
        if (selectedProduct != null) {
            SimpleProgressDialog.show(instance);
            selectedMerchandiseNo = selectedProduct.merchandiseNo;
            presenter.loadSameProductGroup(selectedProduct.dt, selectedProduct.groupId, selectedProduct.merchandiseNo);
        } else {
            // Group mode needs a non-empty pageInfo4Group list; otherwise the tab layout is left
            // without data.
            if (appealPageInfo != null && !SDKUtils.isEmpty(appealPageInfo.pageInfo4Group)) {
                pageInfo4Groups = appealPageInfo.pageInfo4Group;
                List<Fragment> fragments = new ArrayList<Fragment>();
                int position = 0;
                // Each group gets the parent's pcpIssueInfoId before its fragment is made. Because
                // the loop keeps overwriting position, the last group whose isCanAppeal is "0"
                // wins; with values "1","0","0" the position is 2. indexOf returns the first
                // element equal to model.
                for (AppealPageInfo4Group model : (List<AppealPageInfo4Group>) pageInfo4Groups) {
                    model.pcpIssueInfoId = appealPageInfo.pcpIssueInfoId;
                    fragments.add(SimilerDetailFragment.newGroupInstance(model));
                    if ("0".equals(model.isCanAppeal)) {
                        position = pageInfo4Groups.indexOf(model);
                    }
                }
                // The selection is set before setUpFragmentAndTabData gets the fragments and tab
                // views.
                verticalTabLayout.setSelectPosition(position);
                List tabViews = buildGroupTabs(pageInfo4Groups);
                verticalTabLayout.setUpFragmentAndTabData(getSupportFragmentManager(), R.id.content_layout, fragments, tabViews);
                // In group mode the count is the full number of groups.
                majiaNumText.setText("检测到 " + pageInfo4Groups.size() + " 个商品");
                // The header times always come from the first group, whatever tab is selected. The
                // limit time is shown as the raw string, unlike product mode. When pcpAppealData
                // is null the header views keep their layout defaults.
                AppealPageInfo4Group model = (AppealPageInfo4Group) pageInfo4Groups.get(0);
                PcpAppealData pcpAppealData = model.pcpAppealData;
                if (pcpAppealData != null) {
                    String endTime = pcpAppealData.appealLimitTime;
                    String testTime = model.problemFoundTime;
                    if (!TextUtils.isEmpty(endTime)) {
                        endTitleText.setVisibility(View.VISIBLE);
                        endTimeText.setText(endTime);
                    } else {
                        endTitleText.setVisibility(View.GONE);
                        endTimeText.setText("");
                    }
                    if (!TextUtils.isEmpty(testTime)) {
                        testTimeText.setVisibility(View.VISIBLE);
                        testTimeText.setText("发现问题：" + testTime);
                    } else {
                        testTimeText.setVisibility(View.GONE);
                    }
                }
                // position is reassigned in the loop, so a final copy is needed for the Runnable,
                // which applies the selection again 100 ms after the tab data is set up.
                final int index4Scroll = position;
                verticalTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verticalTabLayout.setUpSelectPosition(index4Scroll);
                    }
                }, 100);
            }
        }

        // Records entry to the page under this page name.
        CpPage.enter(new CpPage(instance, "vos_page_sockpuppetDetails"));
    }

    @SuppressLint({"WrongViewCast", "SetTextI18n"})
    private void initViews() {
        statusBar = findViewById(R.id.status_bar);
        titleBar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        backFrame = (FrameLayout) findViewById(R.id.fl_back_frame);
        backButton = (ImageView) findViewById(R.id.title_back_button);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        endTimeText = (TextView) findViewById(R.id.text_endTime);
        endTitleText = (TextView) findViewById(R.id.text_end_title);
        majiaNumText = (TextView) findViewById(R.id.text_majia_num);
        testTimeText = (TextView) findViewById(R.id.text_majia_test_time);
        verticalTabLayout = (VipVerticalTabLayout) findViewById(R.id.tab_vertical);

        // The error layout gets a white background, and its message is coloured below.
        errorLayout = findViewById(R.id.error_layout);
        errorLayout.setBackgroundColor(getResources().getColor(R.color.white));
        TextView errorText;
        errorText = (TextView) errorLayout.findViewById(R.id.tv_network_error);
        // indexOf(' ') finds the space before the refresh word, since the first part has no
        // spaces. The span then covers " 刷新 " (4 chars): the prefix is 9 chars, so the span runs
        // from 9 to 13, and the word with both spaces is blue.
        String content = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        int indexOf = content.indexOf(' ');
        spannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), indexOf, indexOf + " 刷新 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorText.setText(spannable);
    }

    /**
     * Labels product tabs. The first pass gives each item a running productPosition within its
     * broadsideTipType, skipping type "2", and leaves the per-type total in the map. The second
     * pass adds the position to the name only when that total is above 1. With types A, A, B, "2"
     * the labels are nameA1, nameA2, nameB and the plain "2" name. A null type is counted as its
     * own key, because HashMap allows null keys. productPosition is written onto the shared model
     * objects.
     */
    private List buildProductTabs(List list) {
        List result = new ArrayList<>();
        if (!SDKUtils.isEmpty(list)) {
            Map<String, Integer> broadsideTipTypes = new HashMap<>();
            for (int index = 0; index < list.size(); index++) {
                SameProductGroupRespItemList.SameProductAliasModel item = (SameProductGroupRespItemList.SameProductAliasModel) list.get(index);
                if (!"2".equals(item.broadsideTipType)) {
                    if (broadsideTipTypes.containsKey(item.broadsideTipType)) {
                        int value = broadsideTipTypes.get(item.broadsideTipType);
                        broadsideTipTypes.put(item.broadsideTipType, ++value);
                        item.productPosition = value;
                    } else {
                        item.productPosition = 1;
                        broadsideTipTypes.put(item.broadsideTipType, 1);
                    }
                }
            }

            for (int index = 0; index < list.size(); index++) {
                SameProductGroupRespItemList.SameProductAliasModel item = (SameProductGroupRespItemList.SameProductAliasModel) list.get(index);
                SimilerDetailTabView view = new SimilerDetailTabView(instance);

                // Type "2" is never put in the map, so its count stays 0.
                int count = 0;
                if (broadsideTipTypes.containsKey(item.broadsideTipType)) {
                    count = broadsideTipTypes.get(item.broadsideTipType);
                }
                if ("2".equals(item.broadsideTipType)) {
                    view.setUpTabText(item.broadsideTipName);
                } else {
                    if (count > 1) {
                        view.setUpTabText(item.broadsideTipName + item.productPosition);
                    } else {
                        view.setUpTabText(item.broadsideTipName);
                    }
                }
                // The tag keeps the model that the tab stands for.
                view.setTag(item);
                result.add(view);
            }
        }
        return result;
    }

    /**
     * Labels group tabs with a running count per groupTabName, always added even for a single tab:
     * names X, X, Y give X1, X2, Y1.
     */
    private List buildGroupTabs(List list) {
        List result = new ArrayList<>();
        if (!SDKUtils.isEmpty(list)) {
            Map<String, Integer> groupTabTypes = new HashMap<>();
            for (int index = 0; index < list.size(); index++) {
                AppealPageInfo4Group item = (AppealPageInfo4Group) list.get(index);
                SimilerDetailTabView view = new SimilerDetailTabView(instance);
                if (groupTabTypes.containsKey(item.groupTabName)) {
                    int value = groupTabTypes.get(item.groupTabName);
                    groupTabTypes.put(item.groupTabName, ++value);
                } else {
                    groupTabTypes.put(item.groupTabName, 1);
                }
                view.setUpTabText(item.groupTabName + groupTabTypes.get(item.groupTabName));
                view.setTag(item);
                result.add(view);
            }
        }
        return result;
    }

    private void bindListeners() {
        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without a result.
                instance.finish();
            }
        });
        verticalTabLayout.addOnTabSelectedListener(new VipVerticalTabLayout.TabSelectedListener() {
            @Override
            public void onTabClick(ITabView tab, int position) {
            }

            @Override
            public void onTabSelected(ITabView tab, int position) {
                // productList is filled only by onDetailLoaded, so it stays empty in group mode
                // and the pageInfo4Groups branch applies. A position past both lists updates
                // nothing.
                if (productList != null && productList.size() > position) {
                    SameProductGroupRespItemList.SameProductAliasModel model = (SameProductGroupRespItemList.SameProductAliasModel)productList.get(position);
                    // keep the remembered selection while a reload triggered by an event is pending
                    if (!statusChanged && !appealRefreshing) {
                        selectedMerchandiseNo = model.merchandiseNo;
                    }
                    // In product mode problemFoundTime is read as a millisecond string and
                    // formatted; group mode below shows the raw string.
                    String testTime = model.problemFoundTime;
                    if (!TextUtils.isEmpty(testTime)) {
                        testTimeText.setVisibility(View.VISIBLE);
                        long timestamp = NumberUtils.stringToLong(testTime);
                        testTimeText.setText("检测时间：" + DateTransUtil.getDate(timestamp, "yyyy-MM-dd HH:mm:ss"));
                    } else {
                        testTimeText.setVisibility(View.GONE);
                        testTimeText.setText("");
                    }
                } else if (pageInfo4Groups != null && pageInfo4Groups.size() > position) {
                    String testTime = ((AppealPageInfo4Group)pageInfo4Groups.get(position)).problemFoundTime;
                    if (!TextUtils.isEmpty(testTime)) {
                        testTimeText.setVisibility(View.VISIBLE);
                        testTimeText.setText("发现问题：" + testTime);
                    } else {
                        testTimeText.setVisibility(View.GONE);
                        testTimeText.setText("");
                    }
                }
            }
        });

        // Retry reloads only in product mode. onDetailError is the only place that shows this
        // layout, and it comes only from presenter loads, which product mode alone starts.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedProduct != null) {
                    SimpleProgressDialog.show(instance);
                    presenter.loadSameProductGroup(selectedProduct.dt, selectedProduct.groupId, selectedProduct.merchandiseNo);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDetailLoaded(SameProductGroupRespItemList.SameProductGroupRespItem model) {
        // The error layout is hidden before the result is checked, so a null or empty result hides
        // it and leaves the earlier tabs in place.
        errorLayout.setVisibility(View.GONE);

        if (model != null && !SDKUtils.isEmpty(model.itemList)) {
            List<SameProductGroupRespItemList.SameProductAliasModel> items = model.itemList;
            // productList is replaced in place, so the tab listener indexes the new items.
            productList.clear();
            productList.addAll(items);
            List<Fragment> fragments = new ArrayList<Fragment>();
            for (SameProductGroupRespItemList.SameProductAliasModel item : items) {
                fragments.add(SimilerDetailFragment.newProductInstance(item));
            }
            int position = 0;
            // Looks for the remembered merchandise number. If it is not found, position stays 0
            // and no explicit selection is set before setup.
            if (!TextUtils.isEmpty(selectedMerchandiseNo)) {
                int index = 0;
                for (SameProductGroupRespItemList.SameProductAliasModel item : (List<SameProductGroupRespItemList.SameProductAliasModel>)productList) {
                    if (selectedMerchandiseNo.equals(item.merchandiseNo)) {
                        position = index;
                        verticalTabLayout.setSelectPosition(index);
                        break;
                    }
                    index++;
                }
            }

            // Counts every item whose isRealVest is not "0", null included, so the shown count can
            // be lower than the number of tabs.
            int mjCount = 0;
            for (SameProductGroupRespItemList.SameProductAliasModel item : (List<SameProductGroupRespItemList.SameProductAliasModel>)productList) {
                if (!"0".equals(item.isRealVest)) {
                    mjCount++;
                }
            }
            List tabViews = buildProductTabs(items);
            verticalTabLayout.setUpFragmentAndTabData(getSupportFragmentManager(), R.id.content_layout, fragments, tabViews);
            majiaNumText.setText("检测到 " + mjCount + " 个同款商品");
            // The first item supplies the header times and the notify data. appealItems is a
            // subList view of the rest of model.itemList, so a single-item list gives an empty
            // view.
            SameProductGroupRespItemList.SameProductAliasModel topModel = items.get(0);
            List<SameProductGroupRespItemList.SameProductAliasModel> appealItems = items.subList(1, items.size());
            String endTime = topModel.appealEndTime;
            String testTime = topModel.problemFoundTime;
            if (!TextUtils.isEmpty(endTime)) {
                endTitleText.setVisibility(View.VISIBLE);
                long timestamp = NumberUtils.stringToLong(endTime);
                // appealEndTime is parsed as milliseconds and shown as month, day and time.
                endTimeText.setText(DateTransUtil.getDate(timestamp, "MM月dd日 HH:mm:ss"));
            } else {
                endTitleText.setVisibility(View.GONE);
                endTimeText.setText("");
            }
            if (!TextUtils.isEmpty(testTime)) {
                testTimeText.setVisibility(View.VISIBLE);
                long timestamp = NumberUtils.stringToLong(testTime);
                testTimeText.setText("检测时间：" + DateTransUtil.getDate(timestamp, "yyyy-MM-dd HH:mm:ss"));
            } else {
                testTimeText.setVisibility(View.GONE);
            }
            // Only after a ProductSetStatusEvent reload: posts a model that carries the top item's
            // dt, groupId and merchandiseNo, with the other items as children, together with the
            // full response.
            if (statusChanged) {
                statusChanged = false;
                ProductSetStatusNotifyHomeEvent event = new ProductSetStatusNotifyHomeEvent();
                SameProductGroupRespItemList.SameProductAliasModel appealModel = new SameProductGroupRespItemList.SameProductAliasModel();
                appealModel.addChildList(appealItems);
                appealModel.dt = topModel.dt;
                appealModel.groupId = topModel.groupId;
                appealModel.merchandiseNo = topModel.merchandiseNo;
                event.appeal = appealModel;
                event.sameProductGroupRespItem = model;
                VipEventbus.getDefault().post(event);
            }
            // Both flags are cleared only after setUpFragmentAndTabData, so any onTabSelected
            // fired during setup still leaves selectedMerchandiseNo unchanged.
            appealRefreshing = false;
            final int index7Scroll = position;
            verticalTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verticalTabLayout.setUpSelectPosition(index7Scroll);
                }
            }, 100);
        }
    }

    /**
     * Any load failure just shows the retry layout; the exception and message are ignored.
     */
    @Override
    public void onDetailError(Exception e, String msg) {
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, which looks up views in this layout;
        // initViews must come before initData and bindListeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similer_detail);
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the tab layout, then unregisters the three event types that initData
        // registered.
        verticalTabLayout.destroy();
        VipEventbus.getDefault().unregister(this, ProductSetStatusEvent.class);
        VipEventbus.getDefault().unregister(this, AppealRefreshEvent.class);
        VipEventbus.getDefault().unregister(this, ControlSubmitAppealSuccessEvent.class);
    }

    /**
     * Status changes are ignored in group mode. In product mode the group reloads, and the
     * notify-home event is posted afterwards.
     */
    public void onEventMainThread(ProductSetStatusEvent event) {
        if (selectedProduct == null) return;
        statusChanged = true;
        SimpleProgressDialog.show(instance);
        presenter.loadSameProductGroup(selectedProduct.dt, selectedProduct.groupId, selectedProduct.merchandiseNo);
    }

    /**
     * Reloads the product group while keeping the current tab selection, because the flag stops
     * the listener from changing selectedMerchandiseNo.
     */
    public void onEventMainThread(AppealRefreshEvent event) {
        if (selectedProduct == null) return;
        appealRefreshing = true;
        SimpleProgressDialog.show(instance);
        presenter.loadSameProductGroup(selectedProduct.dt, selectedProduct.groupId, selectedProduct.merchandiseNo);
    }

    /**
     * A successful appeal submission closes this screen.
     */
    public void onEventMainThread(ControlSubmitAppealSuccessEvent event) {
        finish();
    }
}
