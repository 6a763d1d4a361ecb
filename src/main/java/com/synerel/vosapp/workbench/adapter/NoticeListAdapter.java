/*
 * Lists notices by subject and update time and forwards a tapped notice's id to
 * OnNoticeClickListener. A tap is dropped when no listener is set or when the notice's content is
 * null or empty, so tapping such a notice has no effect.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;

import java.util.List;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.MyViewHolder> {

    private OnNoticeClickListener noticeClickListener;
    private final Context context;
    private final List notices;

    public NoticeListAdapter(Context context, List notices) {
        this.context = context;
        this.notices = notices;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        NoticeInfoBean noticeInfoBean = (NoticeInfoBean) notices.get(position);
        holder.titleText.setText(noticeInfoBean.subject);
        // updateTime is shown exactly as received, with no formatting.
        holder.dateText.setText(noticeInfoBean.updateTime);

        holder.itemView.setOnClickListener(v -> handleClick(noticeInfoBean, v));
    }

    private void handleClick(NoticeInfoBean noticeInfoBean, View v) {
        if (noticeClickListener == null) {
            return;
        }

        if (!TextUtils.isEmpty(noticeInfoBean.content)) {
            noticeClickListener.onNoticeSelected(noticeInfoBean.noticeId);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return notices != null ? notices.size() : 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView dateText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_notice_title);
            dateText = itemView.findViewById(R.id.tv_notice_date);
        }
    }

    public interface OnNoticeClickListener {
        void onNoticeSelected(String noticeId);
    }

    public void setNoticeClickListener(OnNoticeClickListener noticeClickListener) {
        this.noticeClickListener = noticeClickListener;
    }
}
