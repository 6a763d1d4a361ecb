/*
 * Holds one table cell's text and divider, and colors the text by the sign prefix of its value.
 */
package com.synerel.vosapp.diagnosis.tableview.holder;

import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.synerel.vosapp.diagnosis.R;

/**
 * Cell ViewHolder
 */
public class CellViewHolder extends AbstractViewHolder {
    public final TextView dataText;
    public final View divider;

    public CellViewHolder(View itemView) {
        super(itemView);
        dataText = itemView.findViewById(R.id.cell_data);
        divider = itemView.findViewById(R.id.cell_divider);
    }

    /**
     * A value starting with "+" turns red, one starting with "-" turns green, and anything else is
     * dark grey. For example, "+3.2%" turns red. With null the old color stays, which on a reused
     * holder can be the previous cell's color.
     */
    public void bindData(String data) {
        dataText.setText(data);
        if (data != null){
            if (data.startsWith("+")){
                dataText.setTextColor(ColorUtils.getColor(R.color.red));
            }else if (data.startsWith("-")){
                dataText.setTextColor(ColorUtils.getColor(R.color.c_6CCD58));
            }else {
                dataText.setTextColor(ColorUtils.getColor(R.color._222222));
            }
        }
    }

    /**
     * The background is reset to the plain cell color whatever the selection state is.
     */
    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        itemView.setBackgroundColor(ColorUtils.getColor(R.color.cell_background_color));
    }
}
