/*
 * Shows a notice strip in a recycler list: create inflates the row and caches its views and
 * context, and bind either collapses the row or fills a vertically scrolling text with one line
 * per notice. Each notice gives its subject, else its content, else an empty string, so scroller
 * positions line up with the notice list. A click on the scroller logs an event, reads the
 * scroller's current index and, for a notice with content, routes to a web page built from that
 * notice's id.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.callback.WorkActionCallback;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.commonview.VScrollTextView;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;
import com.synerel.vosapp.workbench.model.WorkHomeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are assigned only in create, so a holder made straight through the constructor has null
 * views when bind runs.
 */
public class WorkPostHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private ImageView iconView;
    private TextView noticeTypeView;
    private VScrollTextView scrollText;
    private Context context;
    private View container;

    public WorkPostHolder(View itemView) {
        super(itemView);
    }

    public static WorkPostHolder create(Context context, ViewGroup parent, WorkActionCallback callback){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_home_work_post, parent,false);
        WorkPostHolder holder = new WorkPostHolder(layout);
        holder.iconView = layout.findViewById(R.id.image_icon);
        holder.noticeTypeView = layout.findViewById(R.id.notice_type);
        holder.scrollText = layout.findViewById(R.id.index_search_hint);
        holder.container = layout.findViewById(R.id.ll_post_contailer);
        // Kept for routing from the click listener set in bind.
        holder.context = context;
        return holder;
    }


    public void bind(WorkHomeData data, int position) {
        // Missing data collapses the row: besides hiding it, height and bottom margin go to 0 so
        // no gap stays in the list, and the scroller is emptied and stopped so a recycled holder
        // stops cycling old notices.
        if(data == null || data.data == null){
            container.setVisibility(View.GONE);
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            scrollText.setTextList(null);
            scrollText.stopScroll();
            return;
        }
        // Unchecked cast; the payload is assumed to be a list of notices.
        final List<NoticeInfoBean> noticeInfoList = (List<NoticeInfoBean>) data.data;
        if(SDKUtils.isEmpty(noticeInfoList)) {
            container.setVisibility(View.GONE);
            scrollText.setTextList(null);
            scrollText.stopScroll();
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.bottomMargin = 0;
            params.height = 0;
            return;
        }
        container.setVisibility(View.VISIBLE);
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // Visible rows get a 12 dp bottom gap converted to pixels and a wrap-content height,
        // undoing any collapse left on this recycled holder by an earlier bind.
        params.bottomMargin = SDKUtils.dip2px(12.0f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        List<String> scrollTextList = new ArrayList<>();
        for (NoticeInfoBean item : noticeInfoList) {
            if(!TextUtils.isEmpty(item.subject)){
                scrollTextList.add(item.subject);
            }else if(!TextUtils.isEmpty(item.content)){
                scrollTextList.add(item.content);
            }else{
                // An empty line is still added so scroller index i keeps matching notice i in the
                // click handler.
                scrollTextList.add("");
            }
        }
        scrollText.setDefText("");
        scrollText.setTextList(scrollTextList);
        // Each bind replaces the listener, and the new one captures this bind's notice list, so
        // clicks resolve against the data bound last.
        scrollText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_homage_noticeBtn");
                try{
                    int itemPosition = scrollText.getCurrentIndex();
                    // Skips clicks whose index falls outside this list, e.g. index 3 when there
                    // are 3 notices.
                    if(noticeInfoList != null && noticeInfoList.size() > itemPosition && itemPosition >= 0){
                        NoticeInfoBean item  = noticeInfoList.get(itemPosition);
                        // A notice with a subject but no content shows in the strip but opens
                        // nothing when clicked.
                        if(!TextUtils.isEmpty(item.content)){
                            Intent intent = new Intent();
                            String url = "https://h5.shop.example/vos/notify/notify-detail.html?noticeId=" + item.noticeId;
                            intent.putExtra("url", url);
                            UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
