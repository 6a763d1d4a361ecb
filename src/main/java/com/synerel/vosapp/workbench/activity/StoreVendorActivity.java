/*
 * Lets the user pick a store or vendor account to switch to. The list starts from accounts cached
 * in preferences, with the current one pinned first and marked selected. Internal accounts also
 * get a search bar that queries StoreAndVendorPresenter. Its answer replaces the list through
 * onLoaded or shows the error view through onError. Tapping an entry posts a SwitchStoreEvent and
 * closes the screen. initViews must run before initData or any search, because both fill the
 * shared accountList that the adapter reads.
 */
package com.synerel.vosapp.workbench.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.event.SwitchStoreEvent;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.commons.logic.model.StoreBasicInfo;
import com.synerel.vosapp.commons.logic.model.VendorBasicInfo;
import com.synerel.vosapp.commons.logic.model.result.StoreAndVendorResult;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.StoreVendorAdapter;
import com.synerel.vosapp.workbench.presenter.StoreAndVendorPresenter;

import java.util.ArrayList;
import java.util.List;

public class StoreVendorActivity extends BaseActivity implements StoreAndVendorPresenter.StoreAndVendorListener {

    /**
     * Only created for internal accounts. It stays null otherwise, which makes every search a
     * no-op.
     */
    private StoreAndVendorPresenter presenter;
    private View errorLayout;
    private View emptyLayout;

    private RecyclerView recyclerView;

    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<BasicInfo> accountList = new ArrayList<>();
    private StoreVendorAdapter adapter;


    private boolean onEditorAction(EditText editText, TextView v, int actionId, KeyEvent event) {
        // Only the IME search action triggers a query. Returning false for other actions leaves
        // them to default handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            editText.clearFocus();
            doSearch(editText.getText().toString());
            return true;
        }
        return false;
    }


    private void onSearchButtonClick(EditText editText, View v) {
        editText.clearFocus();
        doSearch(editText.getText().toString());
    }


    /**
     * Only empties the field, which makes the text watcher hide the clear icon. It does not run a
     * new search.
     */
    private static void clearSearchText(EditText editText, View v) {
        editText.setText("");
    }


    /**
     * Retries with whatever text is currently in the search box.
     */
    private void onErrorRetryClick(EditText editText, View v) {
        doSearch(editText.getText().toString());
    }


    private void doSearch(String key) {
        // Non-internal accounts have no presenter, so the search action, the search button and the
        // error retry all do nothing for them.
        if (presenter == null) return;
        // The dialog is dismissed in onLoaded or onError, so every query needs one of those
        // callbacks to close it.
        SimpleProgressDialog.show(this);
        presenter.query(key);
    }


    private void initData() {
        // The cached account list is stored as a JSON string and parsed with Gson into BasicInfo
        // objects.
        String infoList = PreferencesUtils.getValue(PreferencesUtils.INFO_LIST, String.class);
        List<BasicInfo> infos = new Gson().fromJson(infoList, new TypeToken<List<BasicInfo>>() {
        }.getType());
        BasicInfo currentInfo = ModelUtils.getModel(this, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        if (PreCondictionChecker.isNotEmpty(infos)) {
            //过滤已选择的信息
            if (currentInfo != null ) {
                // The current account is removed by id so it is not listed twice. The break right
                // after remove keeps the for-each loop from continuing over the modified list.
                for (BasicInfo info : infos) {
                    if (TextUtils.equals(info.id, currentInfo.id)) {
                        infos.remove(info);
                        break;
                    }
                }
            }
            accountList.addAll(infos);
            // Here the current account is pinned on top even if it was absent from the cached
            // list, unlike in onLoaded.
            if (currentInfo != null) {
                currentInfo.isSelected = true;
                accountList.add(0, currentInfo);
            }
            // When the parsed list is empty, nothing is added, not even the current account, and
            // the adapter is not notified.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaded(StoreAndVendorResult result) {
        SimpleProgressDialog.dismiss();
        // A null result only dismisses the dialog and leaves the list and views unchanged.
        if (result == null) return;
        // Earlier entries, including the pinned current account, are discarded before the new
        // results are built.
        accountList.clear();
        List<BasicInfo> infoList = new ArrayList<>();
        // Vendors are listed before stores. Each becomes a BasicInfo with its code or id as id,
        // tagged "vendor" or "store".
        for (VendorBasicInfo info : result.vendorList) {
            infoList.add(new BasicInfo(info.vendorCode, info.vendorName, "vendor"));
        }
        for (StoreBasicInfo info : result.storeList) {
            infoList.add(new BasicInfo(info.storeId, info.storeName, "store"));
        }
        BasicInfo currentInfo = ModelUtils.getModel(this, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        // Records whether the current account appears in the results; only then is it re-added at
        // the top.
        boolean isFind = false;
        if (PreCondictionChecker.isNotEmpty(infoList)) {
            //过滤已经选择的信息
            if (currentInfo != null ) {
                for (BasicInfo info : infoList) {
                    if (TextUtils.equals(info.id, currentInfo.id)) {
                        infoList.remove(info);
                        isFind = true;
                        break;
                    }
                }
            }
            accountList.addAll(infoList);
            // For example, with vendors [V1], stores [S1] and current account S1, the list becomes
            // [S1 (selected), V1]. If the current account were absent, it would not be shown at
            // all.
            if (currentInfo != null && isFind) {
                currentInfo.isSelected = true;
                accountList.add(0, currentInfo);
            }
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            // An empty result set shows the "no results" view in place of the list, and the old
            // entries stay cleared.
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Any non-null response hides the error view, including one that follows an earlier
        // failure.
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(String msg) {
        SimpleProgressDialog.dismiss();
        // The message text is ignored. The error view replaces both the list and the empty view,
        // and tapping it retries the search.
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initViews() {
        setTitle("账号切换");
        findViewById(R.id.divider).setVisibility(View.GONE);
        errorLayout = findViewById(R.id.error_layout);
        errorLayout.setBackgroundColor(Color.WHITE);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setBackgroundColor(Color.WHITE);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        TextView tvEmpty = emptyLayout.findViewById(R.id.empty_text);
        tvEmpty.setText("查询无结果");

        TextView textView = errorLayout.findViewById(R.id.tv_network_error);
        String content = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // The span starts where the padded refresh word is found and ends after its length, so the
        // highlight covers the word and its surrounding spaces.
        int highlightIndex = content.indexOf(" 刷新 ");
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), highlightIndex, highlightIndex + " 刷新 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);

        adapter = new StoreVendorAdapter(this, accountList);
        recyclerView.setAdapter(adapter);
        // Selecting an entry in the adapter hands that account to switchStore.
        adapter.setListener(this::switchStore);

        // 内部账号 搜索
        LinearLayout llSearch = findViewById(R.id.ll_search);
        String isInnerAccount = PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class);
        // Only an INNER_ACCOUNT value of exactly "1" creates the presenter and reveals the search
        // bar.
        if (TextUtils.equals("1", isInnerAccount)) {
            presenter = new StoreAndVendorPresenter(this);
            presenter.setListener(this);
            llSearch.setVisibility(View.VISIBLE);
        }

        ImageView imageClear = findViewById(R.id.image_clear);
        EditText editSearch = findViewById(R.id.edit_search);
        editSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(editSearch, v, actionId, event));
        // 输入框变化
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the field holds text.
                imageClear.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        ((TextView) findViewById(R.id.btn_search)).setOnClickListener(v -> onSearchButtonClick(editSearch, v));
        imageClear.setOnClickListener(v -> clearSearchText(editSearch, v));
        // The whole error view acts as the retry button, reusing the current search text.
        errorLayout.setOnClickListener(v -> onErrorRetryClick(editSearch, v));
    }


    private void switchStore(BasicInfo info) {
        // The chosen account is posted on the event bus. This screen does not store the choice
        // itself and closes right after posting.
        SwitchStoreEvent event = new SwitchStoreEvent();
        event.basicInfo = info;
        VipEventbus.getDefault().post(event);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_vendor);
        // initViews must come first, because it creates the adapter and views that initData relies
        // on.
        initViews();
        initData();
    }
}
