/*
 * Shows a list of search-type rows, each a hint sentence with the type's name highlighted, and
 * reports a tapped row's type with the adapter's current keyword to one listener. The host passes
 * the list at construction, then sets the listener and updates the keyword through setKeyword,
 * which redraws every row. The view holder is an inner class, so it reads the adapter's list,
 * listener and keyword directly.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.SearchType;

import java.util.List;

public class SearchTypeListAdapter extends RecyclerView.Adapter<SearchTypeListAdapter.MyViewHolder> {


    /**
     * Callback for a row tap; receives the tapped row's searchType value and the keyword held at
     * the moment of the tap, which is null until setKeyword is called.
     */
    public interface OnSearchTypeSelectedListener {
        public void onSearchTypeSelected (String searchType, String keyword);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_search_name);
        }
        private void onItemClick(final SearchType model, View view) {
            if (listener != null) {
                listener.onSearchTypeSelected(model.searchType, keyword);
            }
        }

        public void bindView(int position) {

            // Returns without touching the row when the list is null or empty or the position lies
            // past its end.
            if (SDKUtils.isEmpty(searchTypes) || position >= searchTypes.size()) {
                return;
            }

            final SearchType model = (SearchType) searchTypes.get(position);

            try {
                String showName = "搜索 " + model.searchName + " 含有输入内容的商品";
                SpannableStringBuilder builder = new SpannableStringBuilder(showName);
                // Highlight the search type name within the hint text
                int nameIndex = showName.indexOf(model.searchName);
                // The fixed prefix is three characters, so a non-empty name starts at index 3 and
                // a four-character name is coloured from 3 to 7; an empty name is found at 0 and
                // gets no span.
                if (nameIndex > 0) {
                    builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color._222222)), nameIndex, nameIndex + model.searchName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nameText.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            itemView.setOnClickListener(view -> onItemClick(model, view));
        }
    }


    private final Context context;
    private final List searchTypes;

    private OnSearchTypeSelectedListener listener;

    /**
     * Shared by all rows and read when a row is tapped, not when it is bound.
     */
    private String keyword;

    public SearchTypeListAdapter(Context context, List searchTypes) {
        this.context = context;
        this.searchTypes = searchTypes;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bindView(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_self_search_type, parent, false);
        return new MyViewHolder(view);
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return searchTypes == null ? 0 : searchTypes.size();
    }

    public void setListener(OnSearchTypeSelectedListener listener) {
        this.listener = listener;
    }
}
