/*
 * Shows vendors, each a BasicInfo with a name and id, in a list whose rows report taps to an
 * optional ItemClickListener. Selected styling appears only on the first row, and only when that
 * entry's isSelected is true. Any other row, selected or not, gets the normal icon, and its
 * selection markers are hidden.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;

import java.util.List;

public class StoreVendorAdapter extends RecyclerView.Adapter<StoreVendorAdapter.MyViewHolder> {
    private final Context context;
    private final List items;
    /**
     * This field stays null until setListener is called, and taps are dropped while it is null.
     */
    private ItemClickListener listener;

    public StoreVendorAdapter(Context context, List vendors) {
        this.context = context;
        this.items = vendors;
    }

    /**
     * Only the item is forwarded, and the view argument does not reach the listener.
     */
    private void notifyItemClick(BasicInfo item, View view) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Elements of the raw list must be BasicInfo, or this cast throws ClassCastException.
        BasicInfo item = (BasicInfo) items.get(position);
        holder.nameText.setText(item.name);
        holder.codeText.setText(item.id);
        ColorDrawable drawable = new ColorDrawable(ColorUtils.getRandomColor());
        holder.icon.setImageDrawable(drawable);
        holder.itemView.setOnClickListener(view -> notifyItemClick(item, view));
        // Selection is shown only at position 0. A selected entry at any later position is bound
        // with the unselected style.
        if (position == 0 && item.isSelected) {
            holder.icon.setImageResource(R.drawable.icon_enterprise);
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.selectedDivider.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageResource(R.drawable.icon_enterprise_normal);
            // The selected icon uses INVISIBLE so it keeps its space and rows stay aligned, while
            // the label and divider collapse with GONE.
            holder.selectedIcon.setVisibility(View.INVISIBLE);
            holder.selectedView.setVisibility(View.GONE);
            holder.selectedDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_vendor, parent, false));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView codeText;
        ImageView icon;
        ImageView selectedIcon;
        View selectedView;
        View selectedDivider;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            codeText = itemView.findViewById(R.id.tv_code);
            icon = itemView.findViewById(R.id.iv_icon);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            selectedView = itemView.findViewById(R.id.tv_selected);
            selectedDivider = itemView.findViewById(R.id.selected_divider);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows no rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    public interface ItemClickListener {
        void onItemClick(BasicInfo item);
    }
}
