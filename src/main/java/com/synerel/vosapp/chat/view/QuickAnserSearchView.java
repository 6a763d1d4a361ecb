/*
 * Provides a search panel over the quick-reply sentences cached in preferences. Typing only
 * toggles the clear icon. A search runs when the search button or the keyboard's search action
 * fires: it loads and parses the cached JSON on first use, filters it inside a TaskUtil task, and
 * shows matches in an AnswersListAdapter in search mode. A match must contain the keyword in its
 * keywords or content and belong to the current session's vendor or store dimension. Item and send
 * taps go to the AnswerSelectListener, and then the input and results are reset.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.adapter.AnswersListAdapter;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷回复搜索视图
 *
 * 该类实现了聊天界面的快捷回复搜索功能，可以根据关键词从预设的快捷回复中进行搜索
 * 提供以下功能：
 * 1. 关键词搜索
 * 2. 搜索结果展示
 * 3. 搜索框点击清除
 * 4. 搜索结果点击和发送回调
 *
 */
public class QuickAnserSearchView extends RelativeLayout {
    /**
     * Holds the parsed quick-reply data as a two-level map whose innermost lists hold the
     * sentences. search loads it lazily and keeps it once it is non-empty, so later changes to the
     * stored JSON are not seen.
     */
    private Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> faqModleList;
    /** 标题栏布局 */
    private LinearLayout llTitle;
    /** 返回按钮框架 */
    private FrameLayout flBackFrame;
    /** 标题返回按钮 */
    private ImageView titleBackButton;
    /** 清除按钮 */
    private ImageView imageClear;
    /** 搜索按钮 */
    private TextView btnSearch;
    /** 搜索输入框 */
    private EditText editText;
    /** 搜索结果列表 */
    private RecyclerView rvSearchList;
    /** 空布局 */
    private View empty_layout;
    /** 回调监听器 */
    private AnswerSelectListener onQuickAnswerBackLister;
    /** 答案列表适配器 */
    private AnswersListAdapter answersListAdapter;

    public QuickAnserSearchView(Context context) {
        this(context, null);
    }

    public QuickAnserSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAnserSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // initData registers listeners on the views and adapter that initView creates, so the call
        // order matters.
        initData();
    }

    /**
     * 初始化视图组件
     *
     * @param context 上下文环境
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_quick_answer_search, this, true);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        flBackFrame = (FrameLayout) findViewById(R.id.fl_back_frame);
        titleBackButton = (ImageView) findViewById(R.id.title_back_button);
        imageClear = (ImageView) findViewById(R.id.image_clear);
        btnSearch = (TextView) findViewById(R.id.btn_search);
        editText = (EditText) findViewById(R.id.edit_text);
        rvSearchList = (RecyclerView) findViewById(R.id.rv_search_list);
        empty_layout = findViewById(R.id.empty_layout);
        TextView empty_text = (TextView) empty_layout.findViewById(R.id.empty_text);
        empty_text.setText("请尝试更换搜索关键词");

        rvSearchList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no items, so the list stays empty until the first search.
        AnswersSearchDecoration answersSearchDecoration = new AnswersSearchDecoration(SDKUtils.dip2px(15f), SDKUtils.dip2px(10f));
        rvSearchList.addItemDecoration(answersSearchDecoration);
        answersListAdapter = new AnswersListAdapter(getContext(), null);
        answersListAdapter.setSearchMode(true);
        rvSearchList.setAdapter(answersListAdapter);
    }

    /**
     * 初始化数据和事件监听
     */
    private void initData() {
        flBackFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQuickAnswerBackLister != null) {
                    onQuickAnswerBackLister.onBackClick();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Only the clear icon reacts to typing; the results change only on an explicit
                // search.
                imageClear.setVisibility(text.length() > 0 ? VISIBLE : GONE);
            }
        });
        imageClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text leaves the current results and the empty view as they are.
                // Only clearText and an empty search reset the list.
                editText.setText("");
                imageClear.setVisibility(GONE);
            }
        });
        answersListAdapter.setListener(new AnswersListAdapter.AnswersItemListener() {

            @Override
            public void onSendClick(ReplySentenceVO.FaqModle item) {
                if (onQuickAnswerBackLister != null) {
                    onQuickAnswerBackLister.onSendClick(item);
                }
                // After forwarding, the input and results are wiped and the keyboard is hidden.
                clearText();
            }

            @Override
            public void onItemClick(ReplySentenceVO.FaqModle item) {
                if (onQuickAnswerBackLister != null) {
                    onQuickAnswerBackLister.onItemClick(item);
                }
                clearText();
            }
        });

        editText.setOnEditorActionListener(this::onEditorAction);

        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * 处理编辑器回车事件
     *
     * @param v        文本视图
     * @param actionId 动作ID
     * @param event    按键事件
     * @return 是否处理了该事件
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; returning false for other actions lets the
        // editor handle them as usual.
        if (actionId
                == EditorInfo.IME_ACTION_SEARCH) {//软键盘搜索动作
            //模拟点击搜索
            search();
            return true;
        }
        return false;
    }

    /**
     * 执行搜索操作
     */
    private void search() {
        // The keyboard is hidden and focus dropped even when the keyword turns out to be empty.
        SDKUtils.hideSoftInput(getContext(), editText);
        editText.clearFocus();
        // Trimming means a keyword of only spaces counts as empty and clears the results.
        String keyword = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // The cache is loaded only while it is empty, so a missing or empty stored value is
            // read again on each search.
            if (SDKUtils.isEmpty(faqModleList)) {
                String dataStr = CommonPreferencesUtils.getValueByKey(PreferencesUtils.QUICK_FAQ_DATA, String.class);
                if (!TextUtils.isEmpty(dataStr)) {
                    faqModleList = JsonUtils.parseJson2Obj(dataStr, new TypeToken<Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>>>() {
                    }.getType());
                }
            }
            // With no data at all, the search returns without touching the list or the empty view.
            if (SDKUtils.isEmpty(faqModleList)) {
                return;
            }
            // keyword is captured by the task, so later edits do not change a running filter.
            TaskUtil.asyncTask(new ITaskListener<List>() {
                @Override
                public List onConnection() {
                    List list = new ArrayList();
                    if (!SDKUtils.isEmpty(faqModleList)) {
                        for (Map.Entry<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> modleEntry : faqModleList.entrySet()) {
                            // Empty groups and null or empty sentence lists are skipped.
                            if (!modleEntry.getValue().isEmpty()) {
                                for (Map.Entry<String, List<ReplySentenceVO.FaqModle>> listEntry : modleEntry.getValue().entrySet()) {
                                    if (!SDKUtils.isEmpty(listEntry.getValue())) {
                                        for (ReplySentenceVO.FaqModle modle : listEntry.getValue()) {
                                            // indexOf is a case-sensitive substring test; either
                                            // keywords or content may match, and a null field is
                                            // simply not checked.
                                            if ((modle.keywords != null && modle.keywords.indexOf(keyword) >= 0) || (modle.content != null && modle.content.indexOf(keyword) >= 0)) {

                                                // The dimension is fetched for each matching
                                                // sentence. If it is null nothing is added, so a
                                                // session without a dimension yields no results.
                                                ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
                                                if (dimension != null) {
                                                    String dimensionType = dimension.dimensionType;
                                                    // The vendor and vendor_brand dimensions compare the
                                                    // sentence's vendorCode, and store compares storeId.
                                                    // Any other dimension type adds nothing.
                                                    if (TextUtils.equals("vendor", dimensionType)
                                                            && TextUtils.equals(modle.vendorCode,dimension.vendorCode)) {
                                                        list.add(modle);
                                                    } else if (TextUtils.equals("store", dimensionType)
                                                            && TextUtils.equals(modle.storeId,dimension.storeId)) {
                                                        list.add(modle);
                                                    } else if (TextUtils.equals("vendor_brand", dimensionType)
                                                            && TextUtils.equals(modle.vendorCode,dimension.vendorCode)) {
                                                        list.add(modle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return list;
                }

                @Override
                public void onFinish(List dataList) {
                    showResult(dataList);
                }

                protected void showResult(List itemList) {
                    // The keyword is handed to the adapter before the items are replaced.
                    answersListAdapter.setKeyword(keyword);
                    answersListAdapter.updateItems(itemList);
                    // The empty view appears only after a real search with no hits.
                    if (SDKUtils.isEmpty(itemList)) {
                        empty_layout.setVisibility(VISIBLE);
                    } else {
                        empty_layout.setVisibility(GONE);
                    }
                }
            });
        } else {
            // An empty keyword clears the results but leaves the empty view's visibility
            // unchanged.
            answersListAdapter.setKeyword(null);
            answersListAdapter.updateItems(new ArrayList<>());
        }
    }

    /**
     * Resets the input and results. Unlike an empty search, it sets the adapter keyword to an
     * empty string rather than null.
     */
    public void clearText() {
        editText.setText("");
        answersListAdapter.setKeyword("");
        answersListAdapter.updateItems(new ArrayList<>()); //清除搜索结果
        SDKUtils.hideSoftInput(getContext(), editText);
    }

    /**
     * 设置快捷回复回调监听器
     *
     * @param onQuickAnswerBackLister 回调监听器
     */
    public void setOnQuickAnswerBackLister(AnswerSelectListener onQuickAnswerBackLister) {
        this.onQuickAnswerBackLister = onQuickAnswerBackLister;
    }

    /**
     * 显示键盘
     */
    public void showKeybord() {
        // Focus and the keyboard are requested 50 ms later through the edit text's message queue
        // rather than immediately.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                SDKUtils.showSoftInput(getContext(), editText);
            }
        }, 50L);
    }

    /**
     * 快捷回复选择回调接口
     */
    public interface AnswerSelectListener {
        /** 点击项目回调 */
        void onItemClick(ReplySentenceVO.FaqModle item);
        /** 发送按钮点击回调 */
        void onSendClick(ReplySentenceVO.FaqModle item);
        /** 返回按钮点击回调 */
        void onBackClick();
    }
}
