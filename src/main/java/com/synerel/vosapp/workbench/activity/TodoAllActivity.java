/*
 * Shows every configured to-do entry in a four-column grid, grouped under full-width title rows.
 * The to-do configuration cached as JSON in preferences is parsed, grouped by type name in
 * first-seen order, and flattened into WorkHomeData rows for JobAllAdapter. HomePresenter is then
 * asked for counts. It reports back through onDataMerged, which swaps in its merged list, or
 * through onTodoCountError, which shows a toast.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.JobAllAdapter;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import com.synerel.vosapp.workbench.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TodoAllActivity extends BaseActivity implements HomePresenter.HomeListener{

    private HomePresenter presenter;
    private RecyclerView recyclerView;
    private FrameLayout backButton;
    private TextView titleView;
    private View statusBarView;
    private JobAllAdapter adapter;
    private boolean initialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_all);
        // Order matters: loadTodoData and bindListeners use the views that initViews looks up.
        initViews();
        loadTodoData();
        bindListeners();
    }

    private void initViews() {
        statusBarView = findViewById(R.id.statusbar_view);
        backButton = (FrameLayout) findViewById(R.id.fl_back_frame);
        titleView = (TextView) findViewById(R.id.base_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        statusBarView.setVisibility(View.VISIBLE);
        initialized = true;
        // The placeholder view is sized to the status bar height, so content starts below the bar
        // while the window lays out under it.
        int statusBarHeight = SDKUtils.getStatusBarHeight(instance);
        // Any failure while resizing is swallowed, leaving the placeholder at its layout-defined
        // height.
        try {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            if (layoutParams != null)layoutParams.height = statusBarHeight;
            statusBarView.setLayoutParams(layoutParams);
        }catch (Exception e){
        }
        SystemBarUtil.layoutInStatusBar(instance);
        SystemBarUtil.setStatusBarTextColor(getWindow(), true, false);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });
    }

    private void loadTodoData() {
        titleView.setText("全部待办");
        presenter = new HomePresenter(this, this);
        GridLayoutManager layoutManager = new GridLayoutManager(instance, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new JobAllAdapter(instance, null);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all four spans and every other row takes one, so items fill four
                // per line under each title.
                int type = adapter.getItemViewType(position);
                // type 5 is a group title row spanning the whole line
                return 5 == type ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);

        // With no cached configuration, the grid stays empty and no count request is made.
        String configListTody = CommonPreferencesUtils.getValueByKey(PreferencesUtils.TODO_CONFIG_LIST, String.class);
        if (!TextUtils.isEmpty(configListTody)) {
            // Parsing or grouping failures are only printed. If one happens before the rows are
            // set, the grid stays empty and counts are never requested.
            try {
                List<HomeTodoItemBean> list = (List<HomeTodoItemBean>) JsonUtils.parseJson2Obj(configListTody.trim(), new TypeToken<List<HomeTodoItemBean>>() {
                }.getType());
                // An empty parsed list is treated like a missing configuration.
                if (!SDKUtils.isEmpty(list)) {
                    // LinkedHashMap keeps group names in the order they first appear in the
                    // configuration, which becomes the on-screen group order.
                    LinkedHashMap<String, List<HomeTodoItemBean>> homeTodoItemMap = new LinkedHashMap<>();
                    List<WorkHomeData> todoDataList = new ArrayList<>();
                    List<HomeTodoItemBean> homeTodoItemBeans;
                    for (HomeTodoItemBean homeTodoItemBean : list) {
                        // Entries without a type, or with an empty type name, are dropped
                        // entirely.
                        if (homeTodoItemBean.todoItemType != null && !TextUtils.isEmpty(homeTodoItemBean.todoItemType.name)) {
                            // Both the existing-group path and the new-group path end with the
                            // entry appended to the list stored under its type name.
                            if (homeTodoItemMap.containsKey(homeTodoItemBean.todoItemType.name)) {
                                homeTodoItemBeans = homeTodoItemMap.get(homeTodoItemBean.todoItemType.name);
                                if (homeTodoItemBeans != null) {
                                    homeTodoItemBeans.add(homeTodoItemBean);
                                } else {
                                    homeTodoItemBeans = new ArrayList<HomeTodoItemBean>();
                                    homeTodoItemBeans.add(homeTodoItemBean);
                                    homeTodoItemMap.put(homeTodoItemBean.todoItemType.name, homeTodoItemBeans);
                                }
                            } else {
                                homeTodoItemBeans = new ArrayList<HomeTodoItemBean>();
                                homeTodoItemBeans.add(homeTodoItemBean);
                                homeTodoItemMap.put(homeTodoItemBean.todoItemType.name, homeTodoItemBeans);
                            }
                        }
                    }
                    // 5: group title row, 7: todo item row
                    for (Map.Entry<String, List<HomeTodoItemBean>> entry : homeTodoItemMap.entrySet()) {
                        // For example, items A (type X), B (type Y) and C (type X) give the rows:
                        // title X, A, C, title Y, B.
                        todoDataList.add(new WorkHomeData(5, entry.getKey()));
                        for (HomeTodoItemBean homeTodoItemBean : entry.getValue()) {
                            todoDataList.add(new WorkHomeData(7, homeTodoItemBean));
                        }
                    }
                    adapter.setmDataList(todoDataList);
                    adapter.notifyDataSetChanged();
                    // The grouped rows are shown at once. The presenter gets the parsed items and
                    // those rows, and answers later through onDataMerged or onTodoCountError.
                    presenter.refreshTodoNumbers(instance, list, todoDataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataLoaded(List todoResult) {
    }

    /**
     * 待办任务-数量加载 返回
     */
    @Override
    public void onDataMerged(List todo2DList) {
        // A null merged list keeps the rows already on screen.
        if (todo2DList != null){
            adapter.setmDataList(todo2DList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHomeDataError(Exception e, String lastFrom) {

    }

    /**
     * 待办任务-数量加载 返回
     * @param e        异常
     */
    @Override
    public void onTodoCountError(Exception e, String lastFrom) {
        // On a count failure, the rows built from the cache stay as they are; only this toast is
        // shown.
        ToastManager.show(instance,"全部待办数量加载失败，请稍后重试");
    }
}
