/*
 * Shows the left-hand list of analysis categories, each row labelled with its name and total, and
 * highlights the row whose analysisType equals the selected key. A tap on a row that is not
 * highlighted passes that item to a LeftFilterListener. The adapter never changes its own
 * selection, so the caller must send the new key back through setSelectedKey or updateData, and
 * both of those rebind every row.
 */
package com.synerel.vosapp.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;

import java.util.List;

public class DateBrandFilterLeftAdapter extends RecyclerView.Adapter<DateBrandFilterLeftAdapter.MyViewHolder> {

    private Context context;
    private List<MerchandiseTotalNum> items;

    private LeftFilterListener listener;

    /**
     * Compared with each item's analysisType in bind; while it is null, no row is highlighted.
     */
    private String selectedKey;

    public DateBrandFilterLeftAdapter(Context context,List<MerchandiseTotalNum> items, LeftFilterListener listener) {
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
                // bind sets the selected flag on the highlighted row, so a tap on that row does
                // nothing.
                if(holder.itemView.isSelected()){
                    return;
                }

                if(listener != null){
                    // Only reports the item. The highlight moves only after the caller supplies
                    // the new key.
                    listener.onSelect(items.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_select_left, parent,false));
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
        // A full rebind is needed because both the old and the new highlighted rows must repaint.
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the selection together, so rows are never bound against a key that
     * belonged to the previous list.
     */
    public void updateData(List<MerchandiseTotalNum> items, String selectedKey){
        this.items = items;
        this.selectedKey = selectedKey;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public interface LeftFilterListener{
        /**
         * 左侧
         * @param num
         */
        void onSelect(MerchandiseTotalNum num);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText;

        private View selectView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            selectView = itemView.findViewById(R.id.view_select);
            nameText = itemView.findViewById(R.id.tv_filter_name);
        }

        public void bind(MerchandiseTotalNum data, String selectedKey){
            // The label is the name, a space, then the total: a name X with total 12 shows "X 12".
            nameText.setText(data.analysisTypeName + " " + data.total);

            // Only a row whose analysisType matches gets the selected state and the visible
            // marker. The other rows use INVISIBLE, which keeps the marker's space, so the row
            // layout does not shift when the selection changes.
            if(selectedKey != null && data.analysisType.equals(selectedKey)){
                nameText.setSelected(true);
                itemView.setSelected(true);
                selectView.setVisibility(View.VISIBLE);
            }else{
                nameText.setSelected(false);
                itemView.setSelected(false);
                selectView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
