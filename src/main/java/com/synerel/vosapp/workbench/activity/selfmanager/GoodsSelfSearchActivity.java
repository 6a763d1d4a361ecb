/*
 * Turns the goods self-manager list into a search page: isManualLoad returns true, and
 * onManualLoad swaps the title and state filter for a search bar, wires the input, builds the
 * search-type list and asks the presenter for search types. Until the first search a tip is shown
 * in place of the results area. Typing shows the loaded search types, filtered by keyword through
 * the adapter. A search from the keyboard, the button or a picked type runs through doSearch,
 * which writes keyword and type into the inherited searchKeyInfo, sets needRefresh and calls
 * loadData. A successful shelf change sets RESULT_OK for the opening list.
 */
package com.synerel.vosapp.workbench.activity.selfmanager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.SearchTypeListAdapter;
import com.synerel.vosapp.workbench.model.NomarlProductIndoList;
import com.synerel.vosapp.workbench.model.SearchType;
import com.synerel.vosapp.workbench.model.UpdateProductState;
import com.synerel.vosapp.workbench.presenter.GoodsOperatorPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsSelfSearchActivity extends GoodsSelfManagerActivity {
    private RecyclerView searchTypeRecycler;
    private SearchTypeListAdapter searchTypeAdapter;
    private EditText searchEditText;
    private ImageView clearButton;
    private TextView searchButton;
    /**
     * Filled once by the loadSearchTypes callback and handed to the adapter in initSearchTypeList;
     * afterTextChanged checks whether it is empty before showing suggestions.
     */
    private List searchTypes = new ArrayList<>();

    private LinearLayout titleSearchLayout;
    private View searchTipView;


    private void bindSearchViews() {
        clearButton = (ImageView) findViewById(R.id.image_clear);
        clearButton.setOnClickListener(this::onClearClick);

        searchEditText = (EditText) findViewById(R.id.edit_search);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable input) {
                String text = input.toString();
                int length = text.length();
                clearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
                // Suggestions appear only when there is text and at least one type has loaded;
                // clearing the text hides them again.
                if (length > 0 && !searchTypes.isEmpty()) {
                    searchTypeRecycler.setVisibility(View.VISIBLE);
                    searchTypeAdapter.setKeyword(text);
                } else {
                    searchTypeRecycler.setVisibility(View.GONE);
                }
            }
        });

        searchButton = (TextView) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this::onSearchClick);
    }

    private void initSearchTypeList() {
        searchTypeRecycler = (RecyclerView) findViewById(R.id.search_type_rv);
        searchTypeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchTypeAdapter = new SearchTypeListAdapter(this, searchTypes);
        searchTypeRecycler.setAdapter(searchTypeAdapter);
        searchTypeAdapter.setListener(this::onSearchTypeSelected);
    }

    private void onClearClick(View view) {
        // Setting empty text fires afterTextChanged, which hides both the clear button and the
        // suggestions.
        searchEditText.setText("");
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SDKUtils.hideSoftInput(this, searchEditText);
            searchEditText.clearFocus();
            // A null searchType means a plain keyword search, with no batch splitting.
            doSearch(searchEditText.getText().toString(), null);
            CpEvent.trig("vos_productList_search");
            return true;
        }
        // Returning false leaves every other editor action to default handling.
        return false;
    }

    private void onSearchClick(View view) {
        searchEditText.clearFocus();
        doSearch(searchEditText.getText().toString(), null);
        CpEvent.trig("vos_productList_search");
    }

    private void onSearchTypeSelected(String searchType, String keyword) {
        doSearch(keyword, searchType);
        CpEvent.trig("vos_productList_search");
    }

    private void doSearch(String keyword, String searchType) {
        // Suggestions are hidden first, even when the search is refused below.
        searchTypeRecycler.setVisibility(View.GONE);

        // No search runs while batch edit mode is on.
        if (goodsAdapter.isEditMode()) {
            ToastManager.show(instance, "请先退出批量操作");
            return;
        }

        //多选
        if (!TextUtils.isEmpty(searchType) && !searchType.equals("1")) {
            List splitWordList = splitKeywords(keyword);
            if (null != splitWordList) {
                if (splitWordList.size() > 50) {
                    ToastManager.show(instance, "批量搜索最多支持50个");
                    return;
                }
                keyword = TextUtils.join(",", splitWordList);
            } else {
                keyword = "";
            }
        }

        // Overwrites both fields each time, so a plain search clears any type from an earlier one.
        searchKeyInfo.setKeyword(keyword);
        searchKeyInfo.setSearchType(searchType);
        needRefresh = true;
        loadData();
    }

    private List splitKeywords(String keyword) {
        if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) {
            return null;
        }
        List keywordList = new ArrayList<>();
        // Splits on runs of whitespace, ASCII commas and full-width commas; a leading separator
        // yields an empty first element, which the check below drops.
        String[] splitWordArray = keyword.split("[\\s,，\t\r\n]+");
        for (String splitWord : splitWordArray) {
            splitWord = splitWord.trim();
            if (TextUtils.isEmpty(splitWord)) {
                continue;
            }
            keywordList.add(splitWord);
        }
        return keywordList;
    }

    private void loadSearchTypes() {
        presenter.setSelectionCallback(new GoodsOperatorPresenter.SelectionCallback() {
            @Override
            public void onListLoaded(List datas) {
                // A null or empty result leaves both the types and the hint untouched.
                if (!SDKUtils.isEmpty(datas)) {
                    searchTypes.addAll(datas);

                    // Each non-empty searchName is appended after the fixed prefix with a "/"
                    // after it, and the last "/" is cut: names "ID" and "Name" give prefix +
                    // "ID/Name". If no type has a name, the prefix alone remains.
                    StringBuilder hint = new StringBuilder();
                    hint.append("请输入");
                    for (SearchType type : (List<SearchType>) datas) {
                        if (!TextUtils.isEmpty(type.searchName)) {
                            hint.append(type.searchName);
                            hint.append("/");
                        }
                    }
                    StringBuilder hintBuilder = new StringBuilder(hint.charAt(hint.length() - 1) == '/' ? hint.substring(0, hint.length() - 1) : hint.toString());

                    searchEditText.setHint(hintBuilder.toString());
                }
            }
        });
        // The callback is set before the request so the loaded list reaches it.
        this.presenter.loadOperatorList();
    }

    private void switchSearchMode(boolean isSearchMode) {
        // coordinatorView holds the results; searchTipView is the tip shown in its place.
        coordinatorView.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        searchTipView.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onManualLoad() {
        // replace the manager title and state filter with the search bar
        titleLayout.setVisibility(View.GONE);
        stateFilterView.setVisibility(View.GONE);

        titleSearchLayout = (LinearLayout) findViewById(R.id.title_search_ll);
        titleSearchLayout.setVisibility(View.VISIBLE);

        searchTipView = findViewById(R.id.search_tip_tv);
        // Starts in tip mode; the first loadData switches to results.
        switchSearchMode(false);

        // The input and the recycler must exist before the types load, since the callback sets the
        // input's hint and afterTextChanged uses the recycler and adapter.
        bindSearchViews();
        initSearchTypeList();
        loadSearchTypes();
    }

    /** A shelf change made here tells the list it was opened from to reload (see its onActivityResult). */
    @Override
    public void onUpdateResult(List<UpdateProductState> successList, List failedList, LinkedHashMap<String, List<NomarlProductIndoList>> failedSpuId, String state, boolean isMulti, Map<String, NomarlProductIndoList> mapSpuId2Product) {
        super.onUpdateResult(successList, failedList, failedSpuId, state, isMulti, mapSpuId2Product);
        // RESULT_OK is set only when at least one item succeeded; a failure-only update leaves the
        // result as it was.
        if (!SDKUtils.isEmpty(successList)) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected boolean isManualLoad() {
        return true;
    }

    @Override
    public void loadData() {
        // Every load, including each one from doSearch, shows the results area before the parent
        // fetches.
        switchSearchMode(true);
        super.loadData();
    }
}
