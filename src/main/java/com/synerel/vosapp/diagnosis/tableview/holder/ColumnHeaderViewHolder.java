/*
 * Binds a column header's text and chooses its background shape from two Integer view tags.
 */
package com.synerel.vosapp.diagnosis.tableview.holder;

import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.synerel.vosapp.diagnosis.R;

/**
 * Column Header ViewHolder
 */
public class ColumnHeaderViewHolder extends AbstractViewHolder {
    public final TextView headerText;

    public ColumnHeaderViewHolder(View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.column_header_textView);
    }

    public void bindHeaderText(String text) {
        headerText.setText(text);
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        // Both tags must be Integers that were set beforehand, or unboxing throws a
        // NullPointerException. If itemView's tag is 5 and headerText's tag is 4, the right-edge
        // shape is used, and any other pair gets the normal header shape.
        if ((Integer) headerText.getTag() == (Integer) itemView.getTag() - 1) {
            itemView.setBackgroundResource(R.drawable.shape_table_column_right_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.shape_table_column_header_bg);
        }
    }
}
