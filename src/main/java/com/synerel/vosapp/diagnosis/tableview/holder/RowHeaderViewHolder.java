/*
 * Holds the views of one table row header and keeps its background fixed when selection changes.
 */
package com.synerel.vosapp.diagnosis.tableview.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.synerel.vosapp.diagnosis.R;

public class RowHeaderViewHolder extends AbstractViewHolder {
    public final TextView headerText;
    public final ImageView headerImage;
    public final TextView positionText;
    public final View divider, shade;

    /**
     * Five child views are looked up once per holder so binding code can reach them directly. Any
     * id missing from the layout leaves its field null.
     */
    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.row_header_textview);
        headerImage = itemView.findViewById(R.id.row_header_imageview);
        positionText = itemView.findViewById(R.id.row_header_position);
        divider = itemView.findViewById(R.id.row_header_divider);
        shade = itemView.findViewById(R.id.row_header_shade);
    }

    /**
     * After the base class handles selection, the background is set back to the plain cell color,
     * so a selected row header keeps its normal background.
     */
    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        itemView.setBackgroundColor(ColorUtils.getColor(R.color.cell_background_color));
    }
}
