/*
 * Shows the work home screen's common tools as a five-column grid, with an empty view that
 * replaces the grid after a failed or denied reload. A full bind builds a fresh inner adapter and
 * scroll listener, then calls updateData, which is also the entry point for payload updates from
 * WorkMainAdapter. The isFirstLoad flag decides whether missing data may show the empty view. Each
 * tool cell opens its URL and records a tracking event when tapped, and an indicator line can
 * follow horizontal scrolling while showIndicator is true.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.format.FormatUtils;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.model.HomeCommonTools;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.WorkHomeData;

import java.util.List;

/**
 * 常用工具
 */
public class WorkJobHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecyclerView jobRecycler;
    private View mainLine;
    private FrameLayout indicatorLayout;
    /**
     * Largest horizontal scroll range seen so far; the indicator ratio divides by this rather than
     * by the current range.
     */
    private int maxScrollRange;
    private ImageView emptyIcon;
    private View emptyView;
    private TextView emptyText;


    private WorkActionCallback listener;
    private WorkHomeData data;
    private Context context;
    private WorkMainTodoAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * When false, create hides the indicator layout and the scroll callback skips all its work.
     */
    private boolean showIndicator = false;
    private boolean firstLoad = true;

    public WorkJobHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static WorkJobHolder create(final Context context, android.view.ViewGroup parent, WorkActionCallback listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_work_job, parent, false);
        WorkJobHolder jobHolder = new WorkJobHolder(view);
        jobHolder.jobRecycler = (RecyclerView) view.findViewById(R.id.job_recyclew);
        jobHolder.indicatorLayout = (FrameLayout) view.findViewById(R.id.fl_indictor);
        jobHolder.mainLine = view.findViewById(R.id.main_line);
        jobHolder.emptyView = view.findViewById(R.id.tools_empty);
        jobHolder.listener = listener;
        jobHolder.emptyText = (TextView) view.findViewById(R.id.empty_text);
        jobHolder.emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
        jobHolder.context = context;
        jobHolder.emptyIcon.setVisibility(View.GONE);
        if (!jobHolder.showIndicator)
            jobHolder.indicatorLayout.setVisibility(View.GONE);

        return jobHolder;
    }

    public void bindData(WorkHomeData dataBean, int position) {

        // Each full bind replaces the layout manager and the adapter. The new adapter starts with
        // no list and receives one only if updateData gets data.
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 5);
        jobRecycler.setLayoutManager(layoutManager);

        adapter = new WorkMainTodoAdapter(itemView.getContext(), null);
        jobRecycler.setAdapter(adapter);
        // The previous listener is removed first so that rebinding the same holder does not stack
        // a second listener on the recycler.
        jobRecycler.removeOnScrollListener(scrollListener);
        jobRecycler.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (showIndicator) {
                    int scrollRange = recyclerView.computeHorizontalScrollRange();
                    if (scrollRange > maxScrollRange) {
                        maxScrollRange = scrollRange;
                    }
                    int scrollOffset = recyclerView.computeHorizontalScrollOffset();
                    int scrollExtent = recyclerView.computeHorizontalScrollExtent();
                    // offsetX is the scrolled share of the scrollable width. With maxScrollRange
                    // 2000, extent 1000 and offset 500 it is 0.5, so the line moves half of its
                    // 40dp track, 20dp.
                    float offsetX = (float) (scrollOffset * 1.0 / (maxScrollRange - scrollExtent));
                    float canTranslate = SDKUtils.dip2px(40);
                    mainLine.setTranslationX(canTranslate * offsetX);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        updateData(dataBean, true);
    }

    /**
     * A call with isFirstLoad true, as from the full bind, never shows the empty view, so a first
     * bind without data keeps the previous visibility. Later calls with false show the permission
     * or retry message.
     */
    public void updateData(WorkHomeData dataBean, boolean isFirstLoad) {
        firstLoad = isFirstLoad;
        data = dataBean;

        if (dataBean != null && dataBean.data != null) {
            emptyView.setVisibility(View.GONE);
            jobRecycler.setVisibility(View.VISIBLE);
            // The payload of a row that has data is cast unchecked to a list of HomeCommonTools.
            List<HomeCommonTools> dataList = (List<HomeCommonTools>) dataBean.data;
            adapter.setmDataList(dataList);
            adapter.notifyDataSetChanged();
        } else {
            if (!isFirstLoad) {
                // errorType "2" shows a message saying this account lacks permission and the main
                // account must grant it. It also clears any retry click left from an earlier
                // failure.
                if (dataBean != null && "2".equals(dataBean.errorType)) {
                    emptyText.setText("当前账号暂无权限\n如需开通权限，请用主账号配置授权");
                    emptyView.setOnClickListener(null);
                    emptyIcon.setImageResource(R.drawable.icon_vos_permissiondenied_normal);
                } else {
                    emptyIcon.setImageResource(R.drawable.icon_vos_empty_big);
                    SpannableString spannableString = new SpannableString("加载失败，请 刷新 后重试");
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.vos_blue));
                    // Characters 6 to 10 are the space-padded refresh word in the message,
                    // coloured vos_blue to mark where to tap.
                    spannableString.setSpan(foregroundColorSpan, 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    emptyText.setText(spannableString);

                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The number passed is 3, the same value WorkMainAdapter uses as
                                // the view type for this row.
                                listener.onRetryClick(3);
                            }
                        }
                    });
                }
                emptyView.setVisibility(View.VISIBLE);
                jobRecycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public class WorkMainTodoAdapter extends RecyclerView.Adapter {
        private Context context;
        private List dataList;
        private LayoutInflater inflater;

        public WorkMainTodoAdapter(Context context, List dataList) {
            this.context = context;
            this.dataList = dataList;
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Each cell gets a fifth of the screen width less 16dp. On a 1080px screen where 16dp
            // is 48px, that is 1032 / 5 = 206px after integer division.
            lp.width = (SDKUtils.getScreenWidth(context) - SDKUtils.dip2px(16)) / 5;
            holder.itemView.setLayoutParams(lp);

            final HomeCommonTools tool = (HomeCommonTools) dataList.get(position);
            ((ToolViewHolder) holder).bindTool(tool);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cell with an empty itemUrl does nothing on tap. Otherwise the URL is
                    // opened with the tool's adapter value, and a vos_homage_toolBtn event
                    // carrying the tool name is recorded.
                    if (!TextUtils.isEmpty(tool.itemUrl)) {
                        FormatUtils.openUrl(context, tool.itemUrl, tool.adapter);
                        CpProperty cpProperty = new CpProperty();
                        cpProperty.put("toolName", tool.itemName);
                        CpEvent.trig("vos_homage_toolBtn",cpProperty);
                    }
                }
            });

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ToolViewHolder(inflater.inflate(R.layout.item_work_job, parent, false));
        }


        /**
         * Replaces the list without notifying; updateData calls notifyDataSetChanged right after
         * it.
         */
        public void setmDataList(List dataList) {
            this.dataList = dataList;
        }
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_job);
            nameView = (TextView) itemView.findViewById(R.id.tv_jobName);
        }

        /**
         * A non-empty itemIcon is loaded through GlideUtils as a circle image; otherwise a local
         * placeholder drawable is set.
         */
        public void bindTool(HomeCommonTools tool) {
            nameView.setText(tool.itemName);
            if (!TextUtils.isEmpty(tool.itemIcon)) {
                GlideUtils.loadCircleImage(itemView.getContext(), tool.itemIcon, iconView);
            } else {
                iconView.setImageResource(R.drawable.pic_disater_mid);
            }

        }
    }
}
