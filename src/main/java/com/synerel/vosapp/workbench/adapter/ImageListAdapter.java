/*
 * Binds a list of image URL strings to rounded thumbnails in a RecyclerView, each with an optional
 * close button. Taps on the close button and on the row reach the listeners as the row's URL, not
 * its position, and are ignored when no listener is set. The adapter never changes its own list,
 * so removing an image and notifying the adapter is left to the caller.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyViewHolder> {

    private DeleteListener deleteListener;
    private ItemClickListener itemClickListener;
    private final Context context;
    private final List images;
    /**
     * Defaults to showing the close button. The flag is read in onBindViewHolder, so a change
     * appears only on rows bound afterwards.
     */
    private boolean showDelete = true;

    public ImageListAdapter(Context context, List images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String url = (String) images.get(position);
        GlideUtils.loadRoundCircleImage(context, url, holder.image, SDKUtils.dip2px(6));

        // Both visibility branches are set because holders are recycled and may still carry the
        // previous row's state.
        if (showDelete) {
            holder.closeButton.setVisibility(View.VISIBLE);
        } else {
            holder.closeButton.setVisibility(View.GONE);
        }

        // Listeners get the URL captured at bind time, so the listener cannot tell apart two equal
        // URLs in the list.
        holder.closeButton.setOnClickListener(v -> notifyDelete(url, v));
        holder.itemView.setOnClickListener(v -> notifyItemClick(url, v));
    }

    private void notifyDelete(String url, View v) {
        if (deleteListener != null) {
            deleteListener.delete(url);
        }
    }

    private void notifyItemClick(String url, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(url);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return images != null ? images.size() : 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView closeButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_appeal_pic);
            closeButton = itemView.findViewById(R.id.iv_appeal_pic_close);
        }
    }

    public interface DeleteListener {
        void delete(String url);
    }

    public interface ItemClickListener {
        void onItemClick(String url);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
