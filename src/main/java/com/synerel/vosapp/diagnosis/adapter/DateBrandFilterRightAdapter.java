/*
 * Shows the right-hand list of reason entries, each labelled with its reason name and count, and
 * marks the one whose reasonType equals the selected key with an icon. A tap passes the item to a
 * RightFilterListener and also stores the tapped position in the DiagnosisStateManager singleton.
 * As in the left list, the mark moves only when the caller supplies a new key through
 * setSelectedKey or updateData, and both of those redraw every row.
 */
package com.synerel.vosapp.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;

import java.util.List;

import com.synerel.vosapp.diagnosis.DiagnosisStateManager;

public class DateBrandFilterRightAdapter extends RecyclerView.Adapter<DateBrandFilterRightAdapter.MyViewHolder> {

    private Context context;
    private List<MerchandiseTotalNum.MerchandiseNum> items;

    /**
     * Compared with each item's reasonType in bind; while it is null, no row shows the icon.
     */
    private String selectedKey;

    private RightFilterListener listener;

    public DateBrandFilterRightAdapter(Context context,List<MerchandiseTotalNum.MerchandiseNum> items, RightFilterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(items.get(position), selectedKey);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This list does not guard against tapping the row that is already marked, so the
                // listener fires on every tap. The position is stored only when a listener is
                // present.
                if(listener != null){
                    listener.onSelect(items.get(position));
                    // The stored index is the position this row had when it was bound, and other
                    // code can read it from the shared state manager.
                    DiagnosisStateManager.getInstance().setSelectedReasonPosition(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_select_right, parent,false));
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
        // Rebinds every row so the icon leaves the old row and appears on the new one.
        notifyDataSetChanged();
    }

    /**
     * Swaps the list and the key in one step, then redraws every row so none keeps a mark from the
     * previous data.
     */
    public void updateData(List<MerchandiseTotalNum.MerchandiseNum> items, String selectedKey){
        this.items = items;
        this.selectedKey = selectedKey;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public interface RightFilterListener{

        /**
         * 右侧
         * @param name
         */
        void onSelect(MerchandiseTotalNum.MerchandiseNum name);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText;
        private ImageView selectIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_brandName);
            selectIcon = itemView.findViewById(R.id.image_select);
        }

        public void bind(MerchandiseTotalNum.MerchandiseNum num, String selectedKey){
            // The label is the reason name, a space, then the count: a reason Y with count 5 shows
            // "Y 5".
            nameText.setText(num.reasonTypeName + " " + num.totalNum);

            // Only the matching row shows the icon. The other rows use GONE, so the icon takes up
            // no space on them.
            if(selectedKey != null && num.reasonType.equals(selectedKey)){
                nameText.setSelected(true);
                selectIcon.setVisibility(View.VISIBLE);
            }else{
                nameText.setSelected(false);
                selectIcon.setVisibility(View.GONE);
            }
        }
    }
}
