/*
 * Lets the user pick which to-do items are shown and in what order: a four-column grid holds the
 * chosen items, and below it a tabbed two-column grid lists every configured item grouped by type.
 * onCreate finds the views first, then initViews builds the adapters and drag helper before
 * loadTodoConfig fills them from a JSON list kept in preferences, and setListeners runs last
 * because it needs both adapters. Toggling an item in the grouped grid adds it to or removes it
 * from the chosen grid, and deleting from the chosen grid clears the matching flag in the grouped
 * one. Confirm submits the chosen list together with the full list through the presenter, whose
 * success callback posts an event and closes the screen.
 */
package com.synerel.vosapp.workbench.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.StartupConfigPresenter;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.utils.MyTouchCallBack;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.MyToDoAllAdapter;
import com.synerel.vosapp.workbench.adapter.TodoEditItemHolder;
import com.synerel.vosapp.workbench.adapter.TodoEditSelectAllAdapter;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.TodoEditSuccess;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import com.synerel.vosapp.workbench.presenter.WorkBenchPresenter;
import com.synerel.vosapp.workbench.view.TodoEditTabLayout;
import com.synerel.vosapp.workbench.view.TodoTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TodoEditActivity extends BaseActivity implements MyTouchCallBack.DragListener, WorkBenchPresenter.SubmitView {
    private ImageView goBackButton;
    private TextView priceTitle;
    private TextView resetButton;
    private TextView confirmButton;
    private View titleLine;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private RecyclerView todoAllList;
    private TodoEditTabLayout tabLayout;
    private RecyclerView contentList;

    /**
     * One tab view per type group, replaced each time createTabViews runs.
     */
    private List tabViews;
    /**
     * Every item parsed from the stored config, in stored order; it is sent along with the chosen
     * list on submit.
     */
    private List todoItems;
    private MyToDoAllAdapter allAdapter;
    private TodoEditSelectAllAdapter selectAllAdapter;
    /**
     * Maps a tab index to the adapter position of that group's header row in the grouped grid.
     * With group A of 3 items and group B of 2, A maps to 0 and B to 4, since header 0 plus three
     * item rows come first.
     */
    private Map<Integer, Integer> positionMap = new HashMap<>();

    private ItemTouchHelper itemTouchHelper;
    private MyTouchCallBack touchCallBack;
    /**
     * Holder from the latest long press, kept so onDragFinished can undo its scale-up and show its
     * delete icon again.
     */
    private MyToDoAllAdapter.MyViewHolder draggedHolder;

    /**
     * Chosen items as loaded, compared with the current chosen list by toString when the user
     * leaves.
     */
    private List<HomeTodoItemBean> originalItems = new ArrayList<>();
   private WorkBenchPresenter presenter;
    private View statusBar;

    /**
     * Builds one tab per map key in the map's insertion order, so tab i matches group i in
     * positionMap; a null or empty map gives an empty list.
     */
    private List createTabViews( LinkedHashMap<String, List<HomeTodoItemBean>> tabMap) {
       tabViews = new ArrayList<>();

        if (tabMap == null || tabMap.isEmpty()) {
            return tabViews;
        }

        for (Map.Entry<String, List<HomeTodoItemBean>> entry : tabMap.entrySet()) {
            TodoTabView tabView = new TodoTabView(instance);
            tabView.setUpTabText(entry.getKey());
            tabViews.add(tabView);
        }

        return tabViews;
    }
    /**
     * Sizes the placeholder view to the status bar height and lets the content draw under the
     * status bar; an exception while resizing leaves the placeholder at its layout height.
     */
    private void initStatusBar() {
        statusBar.setVisibility(View.VISIBLE);
        int statusBarHeight = SDKUtils.getStatusBarHeight(this);
        try {
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = statusBarHeight;
            }

            statusBar.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        SystemBarUtil.layoutInStatusBar(this);
        SystemBarUtil.setStatusBarTextColor(this.getWindow(), false, false);
    }

    /**
     * Does nothing when the stored string is empty, and a parse error is only printed, leaving
     * both grids as they were.
     */
    private void loadTodoConfig() {
        VipPreference vipPreference = new VipPreference(instance);
        String todoList = vipPreference.getPrefString(PreferencesUtils.TODO_CONFIG_LIST, "");
        if (!TextUtils.isEmpty(todoList)) {
            try {
                todoItems = JsonUtils.parseJson2Obj(todoList.trim(), new TypeToken<List<HomeTodoItemBean>>() {
                }.getType());
                if (!SDKUtils.isEmpty(todoItems)) {

                    // 使用LinkedHashMap保持插入顺序
                    LinkedHashMap<String, List<HomeTodoItemBean>> linkedHashMap = new LinkedHashMap<>();
                    List<HomeTodoItemBean> selectedItems = new ArrayList<>();
                    List<WorkHomeData> selectedList = new ArrayList<>();
                    // 遍历todoItems，按类型名分组
                    for (HomeTodoItemBean item : (List<HomeTodoItemBean>)todoItems) {
                        // Items with displayType "1" are the chosen ones, kept in stored order for
                        // the top grid.
                        if("1".equals(item.displayType)) {
                            selectedItems.add(item);
                        }
                        // Items with no type or an empty type name get no tab or grouped row, but
                        // can still be among the chosen items.
                        if(item.todoItemType != null && !TextUtils.isEmpty(item.todoItemType.name)) {
                            if (linkedHashMap.containsKey(item.todoItemType.name)) {
                                List<HomeTodoItemBean> items = linkedHashMap.get(item.todoItemType.name);
                                // A key can map to null, in which case a fresh list is put in its
                                // place.
                                if (items != null) {
                                    items.add(item);
                                } else {
                                    items = new ArrayList<>();
                                    items.add(item);
                                    linkedHashMap.put(item.todoItemType.name, items);
                                }
                            } else {
                                List<HomeTodoItemBean> items = new ArrayList<>();
                                items.add(item);
                                linkedHashMap.put(item.todoItemType.name, items);
                            }
                        }

                    }

                    // 访问LinkedHashMap中的元素
                    int index = 0;
                    // Flattens the groups into one row list: each group adds a header row of type
                    // 5 and then one type 7 row per item, all tagged with the group index. Groups
                    // A(3) and B(2) give rows H_A, a1, a2, a3, H_B, b1, b2.
                    for (Map.Entry<String, List<HomeTodoItemBean>> entry : linkedHashMap.entrySet()) {
                        // Records the header's position before adding it, so the value equals the
                        // number of rows from earlier groups.
                        positionMap.put(index, selectedList.size());
                        WorkHomeData homeData = new WorkHomeData(5, entry.getKey());
                        homeData.position = index;
                        selectedList.add(homeData);
                        for (HomeTodoItemBean i : entry.getValue()) {
                            WorkHomeData homeData2 = new WorkHomeData(7, i);
                            homeData2.position = index;
                            selectedList.add(homeData2);
                        }
                        index++;
                    }
                    // Tab 0 starts selected.
                    tabLayout.setUpData(createTabViews(linkedHashMap),0);
                    // Copies the loaded chosen items into a separate list for the unsaved-changes
                    // check.
                    originalItems.addAll(selectedItems);
                    allAdapter.setmDataList(selectedItems);
                    allAdapter.notifyDataSetChanged();
                    // Asks the app bar to lay out again now that the top grid has content.
                    appBarLayout.requestLayout();
                    selectAllAdapter.setmDataList((List)selectedList);
                    selectAllAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
     /**
      * loadTodoConfig is called last because it writes into the adapters and tab layout set up
      * above.
      */
     private void initViews() {
       initStatusBar();
        presenter = new WorkBenchPresenter(instance,null);
         presenter.setSubmitListener(this);
        todoAllList.setLayoutManager(new GridLayoutManager(instance, 4));

         final GridLayoutManager contentLayoutManager = new GridLayoutManager(instance, 2);
         contentList.setLayoutManager(contentLayoutManager);
        // Starts with no data; loadTodoConfig supplies the chosen items.
        allAdapter = new MyToDoAllAdapter(instance, null);
        todoAllList.setAdapter(allAdapter);
         selectAllAdapter = new TodoEditSelectAllAdapter(instance,new ArrayList());
         // Header rows (type 5) fill both columns and item rows take one, so each group starts on
         // a new line.
         contentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
             @Override
             public int getSpanSize(int position) {
                 int viewType = selectAllAdapter.getItemViewType(position);
                 int spanCount = contentLayoutManager.getSpanCount();
                 // 分组标题占满一行
                 if (viewType == 5) {
                     return spanCount;
                 } else {
                     return 1;
                 }
             }
         });
         contentList.setAdapter(selectAllAdapter);


        touchCallBack = new MyTouchCallBack(this);
        itemTouchHelper = new ItemTouchHelper(touchCallBack);
        // Long-press drag is turned off in the callback; dragging starts from onItemLongClick via
        // startDrag, which also scales the item up first.
        touchCallBack.setLongPressDragEnabled(false);
        itemTouchHelper.attachToRecyclerView(todoAllList);

        VipPreference vipPreference = new VipPreference(instance);
        // Starts a config load only when no to-do limit is stored yet; loadTodoConfig still runs
        // right after with whatever is stored.
        if (TextUtils.isEmpty(vipPreference.getPrefString(PreferencesUtils.USER_TODO_LIMIT, ""))) {
            new StartupConfigPresenter(instance).loadConfig();
        }
        loadTodoConfig();
    }

     private void setListeners() {
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HomeTodoItemBean> currentItems = allAdapter.getDataList();
                // Equal toString output counts as unchanged and just closes; otherwise a toast is
                // shown first. Both branches close without saving.
                if (currentItems != null && currentItems.toString().equals(originalItems.toString())) {
                     instance.finish();
                } else {
                    ToastManager.show(instance, "操作未保存");
                    instance.finish();
                }
            }
        });

         // Runs the same unchanged check and close as the back button.
         resetButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 List<HomeTodoItemBean> currentItems = allAdapter.getDataList();
                 if (currentItems != null && currentItems.toString().equals(originalItems.toString())) {
                     instance.finish();
                 } else {
                     ToastManager.show(instance, "操作未保存");
                     instance.finish();
                 }
             }
         });

         confirmButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Checks the network before showing the progress dialog, so offline taps only
                 // show a toast.
                 if (!SDKUtils.isNetworkAvailable(instance)) {
                     ToastManager.show(instance, "当前无网络，请检查网络重新尝试");
                 } else {
                     List<HomeTodoItemBean> currentItems = allAdapter.getDataList();
                     SimpleProgressDialog.show(instance);
                     // Sends the chosen list in its current order plus the full parsed list; the
                     // result returns through onSubmitSuccess or onSubmitFailed.
                     presenter.submitTodoItems(currentItems,todoItems);
                 }
             }
         });

         // The item's displayType is read when the callback arrives: "1" appends it to the chosen
         // grid, any other value removes the first chosen entry with the same itemId.
         selectAllAdapter.setItemToggleListener(new TodoEditItemHolder.ItemToggleListener() {
             @Override
             public void onItemToggle(HomeTodoItemBean item, int position) {

                 selectAllAdapter.notifyDataSetChanged();
                 if ("1".equals(item.displayType)) {
                     // 添加到待办事项
                     allAdapter.addItem(item);

                 } else {
                     // 从待办事项中移除
                     List<HomeTodoItemBean> currentItems = allAdapter.getDataList();
                     if (!SDKUtils.isEmpty(currentItems)) {
                         for (int i = 0; i < currentItems.size(); i++) {
                             HomeTodoItemBean current = currentItems.get(i);
                             // Chosen items need a non-null itemId for this comparison.
                             if (current.itemId.equals(item.itemId)) {
                                 allAdapter.removeItem(i);
                                 break;
                             }
                         }
                     }
                 }
             }
         });
         allAdapter.setActionListener(new MyToDoAllAdapter.OnItemActionListener() {
             @Override
             public void onItemLongClick(HomeTodoItemBean item, int position, MyToDoAllAdapter.MyViewHolder viewHolder) {
                 // A null holder is ignored, so no drag starts.
                 if(viewHolder != null) {
                     draggedHolder = viewHolder;
                     draggedHolder.deleteIcon.setVisibility(View.INVISIBLE);
                     // Enlarges the item to 1.1 and hides its delete icon while it is dragged;
                     // onDragFinished reverses both.
                     draggedHolder.itemView.setScaleX(1.1f);
                     draggedHolder.itemView.setScaleY(1.1f);
                     itemTouchHelper.startDrag(viewHolder);
                 }
             }

             @Override
             public void onDeleteClick(HomeTodoItemBean item, int position) {
                 // Removes by adapter position, then clears the first grouped item row (type 7)
                 // with the same itemId by setting displayType to "2", so it shows as unselected.
                 allAdapter.removeItem(position);
                 // 在全部待办中取消选中
                 List<WorkHomeData> currentItems = selectAllAdapter.getDataList();
                 if (!SDKUtils.isEmpty(currentItems)) {
                     for (int i = 0; i < currentItems.size(); i++) {
                         WorkHomeData homeData = currentItems.get(i);
                         if(homeData.type == 7) {
                             HomeTodoItemBean todoItem = (HomeTodoItemBean)homeData.data;
                             if (todoItem.itemId.equals(item.itemId)) {
                                 todoItem.displayType = "2";
                                 selectAllAdapter.notifyDataSetChanged();
                                 break;
                             }
                         }
                     }
                 }
             }
         });

    }
    /**
     * Must run before initViews, which uses every view found here.
     */
    private void findViews() {
        statusBar = findViewById(R.id.status_bar);
        goBackButton = findViewById(R.id.go_back);
        priceTitle = findViewById(R.id.price_title);
        resetButton = findViewById(R.id.tv_reset);
        confirmButton = findViewById(R.id.btn_confirm);
        titleLine = findViewById(R.id.title_line);
        coordinatorLayout = findViewById(R.id.coordinator);
        appBarLayout = findViewById(R.id.appbar);
        todoAllList = findViewById(R.id.todo_all_list);
        tabLayout = findViewById(R.id.todo_tab);
        contentList = findViewById(R.id.content_layout);
    }

    @Override
    public void onSubmitSuccess( List options) {
         ToastManager.show(instance, "保存成功");
        TodoEditSuccess todoEditSuccess = new TodoEditSuccess();
        VipEventbus.getDefault().post(todoEditSuccess);
         finish();
    }
    /**
     * Number of chosen items currently in the top grid.
     */
    public int getAllItemCount() {
        return allAdapter.getItemCount();
    }
    /**
     * Only shows a toast; the screen stays open with the edits intact.
     */
    @Override
    public void onSubmitFailed(Exception e, String errorMsg) {
         ToastManager.show(instance, "保存失败");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_edit);
        findViews();
        initViews();
        setListeners();
    }
     @Override
     public void finish() {
         super.finish();
         overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
     }
    @Override
    public boolean onMove(int fromPosition, int toPosition) {
        if(allAdapter.getDataList() != null) {
            if (fromPosition < toPosition) {
                // 向下拖动
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(allAdapter.getDataList(), i, i + 1);
                }
            } else {
                // 向上拖动
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(allAdapter.getDataList(), i, i - 1);
                }
            }
            // Reports a single move so the grid animates it instead of redrawing everything.
            allAdapter.notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }
    @Override
    public void onDragFinished() {
        if(draggedHolder != null) {
            draggedHolder.itemView.setScaleX(1.0f);
            draggedHolder.itemView.setScaleY(1.0f);
            draggedHolder.deleteIcon.setVisibility(View.VISIBLE);
        }
    }

}
