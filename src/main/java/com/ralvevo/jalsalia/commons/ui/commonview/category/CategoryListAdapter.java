/*
 * Shows a list of CategoryInfo rows in a RecyclerView, each with its name and a check image. A row
 * counts as selected when its isSelected flag is set: the name gets the selected state, the image
 * shows, and the background takes a color the owner can set. The adapter only reads the flags and
 * never changes them; clicks pass the item and its position to the listener, which must change the
 * flags and notify. In multi-choose mode, rows flagged isThirdCate always show the image, with one
 * of two drawables chosen by selection, and other rows hide it.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.category;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

    private boolean isMultiChoose;
    private final Context mContext;
    private final List<CategoryInfo> mCategories;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Background for selected rows; it stays white unless setSelectedBgColor replaces it.
     * Unselected rows are always transparent.
     */
    private int selectedBgColor = ColorUtils.getColor(R.color.white);

    public CategoryListAdapter(Context context, List<CategoryInfo> data) {
        this.mContext = context;
        this.mCategories = data;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mCategories == null ? 0 : mCategories.size();
    }

    /**
     * The flag is read only in bindView, so rows already on screen change only after they are
     * rebound.
     */
    public void setMultiChoose(boolean multiChoose) {
        isMultiChoose = multiChoose;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    public void setSelectedBgColor(int selectedBgColor) {
        this.selectedBgColor = selectedBgColor;
    }

    public interface OnItemSelectedListener {
        void onSelected(CategoryInfo categoryInfo, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.bindView(position);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_select, parent,
                false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final ImageView imageSelected;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_categoryName);
            imageSelected = itemView.findViewById(R.id.image_select);
        }

        public void bindView(int position) {
            // Skips binding when the list is null or empty, or has become shorter than the
            // requested position.
            if (SDKUtils.isEmpty(mCategories) || position >= mCategories.size()) {
                return;
            }
            CategoryInfo categoryInfo = mCategories.get(position);
            tvName.setText(categoryInfo.cateName);
            if (categoryInfo.isSelected) {
                tvName.setSelected(true);
                imageSelected.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(selectedBgColor);
            } else {
                tvName.setSelected(false);
                imageSelected.setVisibility(View.GONE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Runs after the selection branch, so in multi mode it overrides the image visibility
            // set there, and rows that are not third level hide the image even when they are
            // selected.
            if (isMultiChoose) {
                if (categoryInfo.isThirdCate) {
                    imageSelected.setVisibility(View.VISIBLE);
                    if (categoryInfo.isSelected) {
                        imageSelected.setImageResource(R.drawable.icon_radio_mult_selecteled);
                    } else {
                        imageSelected.setImageResource(R.drawable.icon_radio_mult_selectel);
                    }
                } else {
                    imageSelected.setVisibility(View.GONE);
                }
            }
            // Each bind sets a new click listener that captures this row's item and position. A
            // click with no listener set does nothing.
            itemView.setOnClickListener(
                    v -> {
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onSelected(categoryInfo, position);
                        }
                    });
        }

    }
}
