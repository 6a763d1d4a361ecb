/*
 * Shows a single-choice list of BasicInfo entries, each row a name next to a radio button. The
 * only state is selectedPosition. Binding checks the radio of the row at that index. A row click
 * moves the selection and asks for the old and new rows to be redrawn.
 */
package com.synerel.vosapp.supplychain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.supplychain.R;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.AccountViewHolder> {
    /**
     * Index of the checked row; starting at 0 makes the first row show as checked before any
     * click.
     */
    private int selectedPosition = 0;
    private List items;
    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        // items is a raw List, so each element is cast here; an element that is not a BasicInfo
        // throws ClassCastException.
        final BasicInfo item = (BasicInfo) items.get(position);
        holder.nameView.setText(item.name);
        holder.selectRadio.setChecked(selectedPosition == position);

        holder.accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the previously checked row and the clicked row are rebound, so one radio
                // unchecks and the other checks; clicking the row that is already checked redraws
                // nothing.
                if (selectedPosition != position) {
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(position);
                }
                // Rebinding from notifyItemChanged happens after this handler returns, so the rows
                // see the new index: with row 0 checked, a click on row 2 notifies rows 0 and 2,
                // sets 2, and then row 0 unchecks and row 2 checks.
                selectedPosition = position;
            }
        });
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View cell = inflater.inflate(R.layout.dialog_account_item,parent,false);
        return new AccountViewHolder(cell);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty one.
        return items == null ? 0 : items.size();
    }


    class AccountViewHolder extends RecyclerView.ViewHolder {
        /**
         * 账户布局
         */
        LinearLayout accountLayout;
        /**
         * 名称
         */
        TextView nameView;
        /**
         * 单选框
         */
        RadioButton selectRadio;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            accountLayout = itemView.findViewById(R.id.cl_account);
            nameView = itemView.findViewById(R.id.tv_account_name_value);
            selectRadio = itemView.findViewById(R.id.rb_account_select);
        }
    }
}
