/*
 * Builds and drives the workbench to-do card inside a parent RecyclerView. create() inflates the
 * card and wires its views, initRecycler() installs a four-column grid with an inner adapter, and
 * bindData() picks one of three states: an error or permission message, a hidden state, or the
 * item grid. Entries are wrapped as WorkHomeData with view type 7 for a to-do entry and 6 for the
 * trailing "all" button, and the inner adapter chooses a holder from that type. The fold toggle
 * swaps the grid between the first eight entries and the full list, and the shared folded flag
 * records which one is shown. Taps on entries open their URL, while the all button and the retry
 * message go back through WorkActionCallback.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.format.FormatUtils;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.WorkHomeData;

import java.util.ArrayList;
import java.util.List;

public class WorkTodoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private RecyclerView todoRecycler;
    private WorkMainTodoAdapter todoAdapter;
    private FrameLayout foldLayout;
    private ImageView foldImage;
    private View topRoundView;

    private Context context;
    private WorkActionCallback callback;
    /**
     * Set on every bindData call. With null data, true leaves the card mostly untouched, while
     * false shows the error or permission message.
     */
    private boolean firstLoad = true;
    /**
     * True while the full list is shown. The toggle click builds the expanded list while this is
     * false and then flips it, and bindData keeps the full list for 8 or more entries while it is
     * true.
     */
    private boolean folded = false;

    /**
     * Leaves every view field null; only create() fills them, and bindData dereferences them.
     */
    public WorkTodoHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates the card without attaching it to parent, looks up each child view, and stores
     * context and callback. The empty icon and white text are preset here so the empty view looks
     * right before any bind.
     */
    public static WorkTodoHolder create(Context context, ViewGroup parent, WorkActionCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_home_work_todo, parent, false);
        WorkTodoHolder viewHolder = new WorkTodoHolder(itemView);
        viewHolder.todoRecycler = itemView.findViewById(R.id.todo_recycle);
        viewHolder.emptyView = itemView.findViewById(R.id.tools_empty);
        viewHolder.emptyIcon = itemView.findViewById(R.id.empty_icon);
        viewHolder.emptyText = itemView.findViewById(R.id.empty_text);
        viewHolder.foldLayout = itemView.findViewById(R.id.fl_fold);
        viewHolder.foldImage = itemView.findViewById(R.id.image_fold);
        viewHolder.topRoundView = itemView.findViewById(R.id.view_top_round);
        viewHolder.context = context;
        viewHolder.callback = callback;
        viewHolder.emptyIcon.setImageResource(R.drawable.icon_vos_empty_normal_reversed);
        viewHolder.emptyText.setTextColor(context.getResources().getColor(R.color.white));
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
    }

    public void initRecycler(WorkHomeData workHomeData, int position) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 4);
        todoRecycler.setLayoutManager(gridLayoutManager);
        WorkMainTodoAdapter workMainTodoAdapter = todoAdapter = new WorkMainTodoAdapter(itemView.getContext(), null);
        todoRecycler.setAdapter(workMainTodoAdapter);
        bindData(workHomeData, true);
    }

    public void bindData(WorkHomeData workHomeData, boolean first) {
        firstLoad = first;
        // Null data or a null payload is not shown as an error on the first load; only later calls
        // treat it as a failed load.
        if (workHomeData == null || workHomeData.data == null) {
            if (!firstLoad) {
                //error
                topRoundView.setBackgroundResource(R.drawable.shape_top_todo_bottomm);
                foldLayout.setVisibility(View.GONE);
                // errorType "2" shows the no-permission message and clears the click action, so
                // tapping does not retry.
                if (workHomeData != null && "2".equals(workHomeData.errorType)) {
                    emptyText.setText("当前账号暂无权限\n如需开通权限，请用主账号配置授权");
                    emptyView.setOnClickListener(null);
                    emptyIcon.setImageResource(R.drawable.icon_vos_empty_normal_reversed_new);
                } else {
                    emptyIcon.setImageResource(R.drawable.icon_vos_empty_normal_reversed);
                    String errorText = "加载失败，请" + " 刷新 " + "后重试";
                    SpannableString errorTextSpan = new SpannableString(errorText);
                    // The text is six characters, then a space at index 6, so the refresh word
                    // sits at indices 7 and 8. The end index 9 is exclusive, so only those two
                    // characters are underlined.
                    errorTextSpan.setSpan(new UnderlineSpan(), 7, 9,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    emptyText.setText(errorTextSpan);
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                // Asks the host to reload; the argument 1 is passed through
                                // unchanged.
                                callback.onRetryClick(1);
                            }
                        }
                    });
                }
                emptyView.setVisibility(View.VISIBLE);
                todoRecycler.setVisibility(View.GONE);
            } else {
                // On a first load with no data, an inner account ("1" in preferences) gets the
                // no-corner top shape, and both the empty view and the grid are hidden. Other
                // accounts keep whatever was shown before.
                String is_inner_account = PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class);
                if ("1".equals(is_inner_account)) {
                    topRoundView.setBackgroundResource(R.drawable.shape_top_todo_no_conor);
                    emptyView.setVisibility(View.GONE);
                    todoRecycler.setVisibility(View.GONE);
                }
            }
            return;
        }
        // Data is present, so restore the rounded top background and show the grid in place of any
        // earlier error.
        topRoundView.setBackgroundResource(R.drawable.shape_top_todo_bottomm);
        emptyView.setVisibility(View.GONE);
        todoRecycler.setVisibility(View.VISIBLE);

        // The payload is assumed to be a list of HomeTodoItemBean; the cast is unchecked.
        final List<HomeTodoItemBean> itemBeans = (List<HomeTodoItemBean>) workHomeData.data;
        List<WorkHomeData> list;
        // Keeps the user's choice across rebinds: if the full list was showing and 8 or more
        // entries remain, it stays expanded. Otherwise the folded list is built, and building it
        // also sets the toggle's visibility.
        if (folded && itemBeans.size() >= 8) {
            //展开
            list = buildExpandedList(itemBeans);
            foldImage.setImageResource(R.drawable.icon_unfold);
            foldLayout.setVisibility(View.VISIBLE);
        } else {
            foldImage.setImageResource(R.drawable.icon_fold);
            //折叠
            list = buildFoldedList(itemBeans);

        }
        todoAdapter.setmDataList(list);
        todoAdapter.notifyDataSetChanged();

        // Replaced on every bind, so the listener captures this bind's itemBeans. Each tap
        // rebuilds the list, notifies the adapter, swaps the icon, then flips folded.
        foldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<WorkHomeData> list;
                if (!folded) {
                    list = buildExpandedList(itemBeans);
                    todoAdapter.setmDataList(list);
                    todoAdapter.notifyDataSetChanged();
                    foldImage.setImageResource(R.drawable.icon_unfold);
                } else {
                    list = buildFoldedList(itemBeans);
                    todoAdapter.setmDataList(list);
                    todoAdapter.notifyDataSetChanged();
                    foldImage.setImageResource(R.drawable.icon_fold);
                }
                folded = !folded;
            }
        });

    }

    /**
     * Wraps at most 8 entries as type 7 cells, which is two rows of the 4-column grid. With 8 or
     * more entries the toggle is shown and no all button is added. With 7 or fewer, the toggle is
     * hidden and an all button (type 6) is appended, so 5 entries give 6 cells. Empty input
     * returns an empty list and leaves the toggle as it was.
     */
    private List<WorkHomeData> buildFoldedList(List<HomeTodoItemBean> itemBeans) {
        List<WorkHomeData> list = new ArrayList<>();
        if (!SDKUtils.isEmpty(itemBeans)) {
            for (HomeTodoItemBean bean : itemBeans) {
                if (list.size() < 8) {
                    list.add(new WorkHomeData(7, bean));
                }
            }
            if (itemBeans.size() >= 8) {
                foldLayout.setVisibility(View.VISIBLE);
            } else if (itemBeans.size() <= 7) {
                foldLayout.setVisibility(View.GONE);
                list.add(new WorkHomeData(6, "全部"));
            }

        }
        return list;
    }

    /**
     * Wraps every entry and ends with the all button, so 10 entries give 11 cells over three rows.
     * Empty input yields an empty list with no button.
     */
    private List<WorkHomeData> buildExpandedList(List<HomeTodoItemBean> itemBeans) {
        List<WorkHomeData> list = new ArrayList<>();
        if (!SDKUtils.isEmpty(itemBeans)) {
            for (HomeTodoItemBean bean : itemBeans) {
                list.add(new WorkHomeData(7, bean));
            }
            list.add(new WorkHomeData(6, "全部"));
        }
        return list;
    }

    /**
     * Non-static, so its click handlers reach the outer holder's callback.
     */
    public class WorkMainTodoAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<WorkHomeData> items;
        private LayoutInflater inflater;

        public WorkMainTodoAdapter(Context context, List<WorkHomeData> itemlist) {
            this.context = context;
            items = itemlist;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 6 gets the all-button layout; 7 and any other type fall back to a to-do item
            // holder.
            switch (viewType) {
                case 6:
                    holder = new AllButtonHolder(inflater.inflate(R.layout.item_work_todo_all_button, parent, false));
                    break;
                case 7:
                default:
                    holder = new TodoItemHolder(inflater.inflate(R.layout.item_work_todo, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TodoItemHolder) {
                final WorkHomeData item = items.get(position);
                ((TodoItemHolder) holder).bind(item);
                // Set on each bind because recycled holders must act on the item now at this
                // position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeTodoItemBean itemBean = (HomeTodoItemBean) item.data;
                        // Entries without a URL ignore taps and log no event.
                        if (!TextUtils.isEmpty(itemBean.itemUrl)) {
                            FormatUtils.openUrl(context, itemBean.itemUrl, itemBean.adapter);

                            CpProperty property = new CpProperty();
                            property.put("todolistName", itemBean.itemName);
                            CpEvent.trig("vos_homage_todolistBtn", property);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs its own event, then hands control to the host through
                        // onDragFinished.
                        CpEvent.trig("vos_homage_todolistAddBtn");
                        if (callback != null) {
                            callback.onDragFinished();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type stored in each WorkHomeData is what onCreateViewHolder switches on.
            return items.get(position).type;
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged afterwards, as bindData
         * and the toggle do.
         */
        public void setmDataList(List<WorkHomeData> list) {
            items = list;
        }

    }

    /**
     * Inner class of WorkTodoHolder, so context here is the outer holder's field set in create().
     */
    class TodoItemHolder extends RecyclerView.ViewHolder {
        private TextView numText;
        private TextView nameText;

        public TodoItemHolder(View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.tv_num);
            nameText = itemView.findViewById(R.id.tv_text);
        }

        public void bind(WorkHomeData itemData) {
            HomeTodoItemBean todoItemBean = (HomeTodoItemBean) itemData.data;
            nameText.setText(todoItemBean.itemName);

            Typeface typeFace = TypeFaceUtil.getPriceTypeFace(context);
            if (typeFace != null) {
                numText.setTypeface(typeFace);
            }
            // A missing count shows "--" in white. "0" is drawn with alpha 0x80, about half
            // opacity, and any other value is drawn in white.
            if (TextUtils.isEmpty(todoItemBean.num)) {
                numText.setText("--");
                numText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                if ("0".equals(todoItemBean.num)) {
                    numText.setTextColor(Color.parseColor("#80ffffff"));
                } else {
                    numText.setTextColor(context.getResources().getColor(R.color.white));
                }
                numText.setText(todoItemBean.num);
            }
        }
    }

    /**
     * Cell for type 6; its click handler is attached in onBindViewHolder.
     */
    class AllButtonHolder extends RecyclerView.ViewHolder {

        public AllButtonHolder(View itemView) {
            super(itemView);
        }
    }
}
