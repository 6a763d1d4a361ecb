/*
 * Renders a card of figures laid out two per row, with a title showing a date range, a link to an
 * overview page and an error panel. create inflates the layout and caches its views, context and
 * callback; bind passes straight to bindData, which rebuilds every row from scratch on each call.
 * When data is missing on a card not flagged first, showError either hides the card's parts or
 * shows a retry panel that calls the callback with code 9.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.format.FormatUtils;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.HomeRejectBean;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import com.synerel.vosapp.workbench.view.HomeRejectRowView;

import java.util.ArrayList;
import java.util.List;

public class WorkRejectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    private LinearLayout titleLayout;
    private TextView timeText;
    private TextView moreText;
    private LinearLayout contentLayout;
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;

    /**
     * Used only by the retry panel's click.
     */
    private WorkActionCallback listener;

    public WorkRejectHolder(View itemView) {
        super(itemView);
    }

    public static WorkRejectHolder create(Context context, ViewGroup parent, WorkActionCallback callback){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_home_reject, parent,false);
        WorkRejectHolder holder = new WorkRejectHolder(layout);
        holder.context = context;
        holder.titleLayout = layout.findViewById(R.id.ll_reject_title);
        holder.timeText = layout.findViewById(R.id.text_title_time);
        holder.moreText = layout.findViewById(R.id.tv_reject_more);
        holder.contentLayout = layout.findViewById(R.id.ll_layout1);
        holder.emptyView = layout.findViewById(R.id.reject_empty);
        holder.emptyText = layout.findViewById(R.id.empty_text);
        holder.emptyIcon = layout.findViewById(R.id.empty_icon);
        holder.listener = callback;
        return holder;
    }


    public void bind(WorkHomeData data, int position) {
        bindData(data);
    }



    public void bindData(WorkHomeData data) {
        //标题
        titleLayout.setVisibility(data.isFirst ? View.GONE : View.VISIBLE);
        // Set on every bind, and cleared again in the missing-data branch.
        timeText.setText("（统计于" + FormatUtils.getDateRange() +"）");
        //内容
        if(data.data != null){
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Rows are removed first because the holder is recycled; without this each bind would
            // append another copy of the rows.
            contentLayout.removeAllViews();
            HomeRejectBean rejectBean = (HomeRejectBean) data.data;
            if(!SDKUtils.isEmpty(rejectBean.dataList)){
                //两个数据作为一行
                List<List<List<HomeRejectBean.HomeRejectItem>>> lineDataList = new ArrayList<>();
                int position = 0;
                List<List<HomeRejectBean.HomeRejectItem>> preDataBean = null;
                for (List<HomeRejectBean.HomeRejectItem> item : rejectBean.dataList) {
                    // With 3 entries: position 0 starts row A, 1 adds to it and stores A, 2 starts
                    // row B and, being the last entry, stores B and stops, giving rows [e0, e1]
                    // and [e2].
                    if(position % 2 == 0){
                        //第一个
                        preDataBean = new ArrayList<>();
                        preDataBean.add(item);
                        // Only the odd branch stores rows, so without this check a last entry at
                        // an even position would never be stored.
                        if(position + 1 >= rejectBean.dataList.size()){
                            lineDataList.add(preDataBean);
                            break;
                        }
                    }else{
                        //第二个
                        if(preDataBean != null) preDataBean.add(item);
                        // A row is stored once its second entry arrives.
                        lineDataList.add(preDataBean);
                    }
                    position++;
                }
                //添加item
                for (List lineDataItem : lineDataList) {
                    HomeRejectRowView rowView = new HomeRejectRowView(context);
                    // Each row fills the width and wraps its height.
                    contentLayout.addView(rowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    rowView.setUpData(lineDataItem);
                }
            }
            // Set only when data is present; in the error branch the link keeps whatever listener
            // it had before.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("brandStoreSn", CommonsConfig.getInstance().getBrandStoreSn());
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://compass/reject_analyze_overview", intent);
                }
            });
        }else{
            // On a card flagged first, missing data changes nothing here and the title stays
            // hidden.
            if (!data.isFirst) {
                timeText.setText("");
                showError(data);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void showError(WorkHomeData data) {
        // Error type "2" hides title, content and empty panel alike; any other value shows the
        // title and retry panel.
        if ("2".equals(data.errorType)) {
            titleLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.drawable.icon_vos_empty_big);
            // Offsets 6 to 10, end exclusive, cover the refresh word together with the spaces
            // around it, which are colored blue.
            SpannableString ss = new SpannableString("加载失败，请 刷新 后重试");
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vos_blue))
                    , 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            emptyText.setText(ss);
            // A click anywhere on the empty panel asks for a retry with code 9; with no callback
            // it does nothing.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //刷新
                    if(listener != null) listener.onRetryClick(9);
                }
            });
        }
    }
}
