/*
 * Shows matched FAQ entries in a RecyclerView that uses one fixed layout. Each bind fills keywords
 * and content, highlighted when a keyword is set, plus an optional thumbnail and a type label that
 * is always shown. It also sets vertical padding from the row's place in the list. Taps on the row
 * or on its send view reach the AssociationItemListener with that row's FaqModle.
 */
package com.synerel.vosapp.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.StringHelper;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

import java.util.List;

public class AssociationAdapter extends RecyclerView.Adapter<AssociationAdapter.MyViewHolder> {

    private Context context;

    /**
     * Elements are cast to ReplySentenceVO.FaqModle at bind time.
     */
    private List items;

    private String keyword;

    private AssociationItemListener listener;

    public AssociationAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(this.context).inflate(R.layout.item_association_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ReplySentenceVO.FaqModle model = (ReplySentenceVO.FaqModle) items.get(position);
        if (!TextUtils.isEmpty(keyword)) {
            holder.keywordView.setText(StringHelper.highlightKeyword(model.keywords, new String[]{keyword}, "#5258FF"));
            holder.contentView.setText(StringHelper.highlightKeyword(model.content, new String[]{keyword}, "#5258FF"));
        } else {
            holder.keywordView.setText(model.keywords);
            holder.contentView.setText(model.content);
        }

        // Padding depends on list size and position. A single row gets 16 dip above and below,
        // while three rows get 16/8, 8/8 and 8/16, so neighbouring rows sit 8+8=16 dip apart and
        // both list edges also get 16 dip. Because this reads items.size(), the first and last
        // rows stay correct only when every row is rebound after the list changes, as updateItems
        // does.
        if (items.size() == 1) {
            holder.itemView.setPadding(0, SDKUtils.dip2px(16f), 0, SDKUtils.dip2px(16f));
        } else {
            if (position == 0) {
                holder.itemView.setPadding(0, SDKUtils.dip2px(16f), 0, SDKUtils.dip2px(8f));
            } else if (position == items.size() - 1) {
                holder.itemView.setPadding(0, SDKUtils.dip2px(8f), 0, SDKUtils.dip2px(16f));
            } else {
                holder.itemView.setPadding(0, SDKUtils.dip2px(8f), 0, SDKUtils.dip2px(8f));
            }
        }

        // Same order as the answers list: image URL first, then video cover URL, otherwise hidden,
        // and reset on every bind for recycled holders.
        if (!TextUtils.isEmpty(model.img)) {
            holder.imageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(context, model.img, holder.imageView);
        } else if (!TextUtils.isEmpty(model.video_cover_url)) {
            holder.imageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(context, model.video_cover_url, holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // The label is always shown here. Only a type of exactly "common" gets the second label.
        holder.typeView.setVisibility(View.VISIBLE);
        String type = "个人";
        if (TextUtils.equals("common", model.type)) {
            type = "团体";
        }
        holder.typeView.setText(type);

        // Listeners are rebound each time to capture this row's model, and taps are ignored until
        // a listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
        holder.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the list and rebinds all rows, which also recomputes the padding for the new first
     * and last rows.
     */
    public void updateItems(List data) {
        items = data;
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(AssociationItemListener listener) {
        this.listener = listener;
    }

    public interface AssociationItemListener {

        void onItemClick(ReplySentenceVO.FaqModle item);

        void onSendClick(ReplySentenceVO.FaqModle item);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView keywordView;

        public TextView contentView;

        public ImageView imageView;

        public ImageView sendView;

        public TextView typeView;

        public MyViewHolder(View view) {
            super(view);
            keywordView = (TextView) view.findViewById(R.id.tv_keywrord);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            imageView = (ImageView) view.findViewById(R.id.im_image);
            sendView = (ImageView) view.findViewById(R.id.im_send);
        }
    }
}
