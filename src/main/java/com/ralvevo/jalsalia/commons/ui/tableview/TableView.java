/*
 * Builds a scrollable table out of plain views, with no recycling, from an AbstractTableAdapter.
 * notifyDataSetChanged clears all views and asks the adapter for a corner view, one column header
 * per column, and for each row one row header and one cell per column. Headers and cells get tap
 * handlers that forward to the ITableViewListener. Column widths are kept across rebuilds. The row
 * lists it fills let onLayout pair each left row with its right row and give both the same height.
 */
package com.ralvevo.jalsalia.commons.ui.tableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ralvevo.jalsalia.commons.ui.tableview.adapter.AbstractTableAdapter;
import com.ralvevo.jalsalia.commons.ui.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.ralvevo.jalsalia.commons.ui.tableview.listener.ITableViewListener;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A table with a fixed corner and row-header column on the left, the column headers and cells
 * on the right scrolling sideways together, everything scrolling vertically, and an optional
 * line of text under the last row.
 */
public class TableView extends NestedScrollView {
    /**
     * Longest gap between two taps on the same holder for the second tap to count as a double
     * click.
     */
    private static final long DOUBLE_CLICK_MS = 300;

    /**
     * Holds the corner view followed by one row header per row; it sits outside the horizontal
     * scroller, so it stays put while the cells scroll sideways.
     */
    private final LinearLayout mLeftColumn;
    /**
     * Holds the column header row followed by one cell row per row, inside the horizontal
     * scroller.
     */
    private final LinearLayout mRightColumn;
    private final TextView mMoreView;
    /**
     * Column index to pixel width, kept across rebuilds and applied by addCell; a column with no
     * entry wraps its content.
     */
    private final SparseIntArray mColumnWidths = new SparseIntArray();
    /**
     * Parallel to mRightRows: index 0 pairs the corner with the header row, and index r+1 pairs
     * row header r with cell row r; onLayout relies on this pairing.
     */
    private final List<View> mLeftRows = new ArrayList<>();
    private final List<View> mRightRows = new ArrayList<>();
    /**
     * Indexed by column; each list holds that column's header cell followed by one cell per row,
     * so setColumnWidth can resize an already built column.
     */
    private final List<List<View>> mColumnViews = new ArrayList<>();

    private AbstractTableAdapter mAdapter;
    private ITableViewListener mTableViewListener;
    /**
     * Shared by every header and cell, so only the latest first tap can be completed into a double
     * click.
     */
    private Object mLastClicked;
    private long mLastClickTime;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout tree: this vertical scroller holds a vertical content layout, which holds the
        // horizontal body followed by the line of text under the last row.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        mLeftColumn = new LinearLayout(context);
        mLeftColumn.setOrientation(LinearLayout.VERTICAL);
        body.addView(mLeftColumn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        mRightColumn = new LinearLayout(context);
        mRightColumn.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(mRightColumn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the scroller all the width the left column leaves, and
        // the cells scroll sideways inside it.
        body.addView(scroller, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMoreView = new TextView(context);
        mMoreView.setGravity(Gravity.CENTER);
        mMoreView.setTextColor(Color.parseColor("#98989F"));
        int pad = SDKUtils.dip2px(context, 16);
        mMoreView.setPadding(0, pad, 0, pad);
        // Stays hidden until showMoreView gets a non-empty text.
        mMoreView.setVisibility(GONE);
        content.addView(mMoreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AbstractTableAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The back reference lets the adapter's setAllItems rebuild this table; passing null leaves
     * the table empty, because notifyDataSetChanged returns right after clearing.
     */
    public void setAdapter(AbstractTableAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setTableView(this);
        }
        notifyDataSetChanged();
    }

    public void setTableViewListener(ITableViewListener listener) {
        mTableViewListener = listener;
    }

    /**
     * The width is stored first, so rows built later pick it up through addCell; a column that is
     * already built is resized in place, header included.
     */
    public void setColumnWidth(int column, int width) {
        mColumnWidths.put(column, width);
        // Before the first build, or for a column past the last one, the width is only stored.
        if (column < mColumnViews.size()) {
            for (View v : mColumnViews.get(column)) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = width;
                v.setLayoutParams(lp);
            }
        }
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    /**
     * The line shown under the last row, e.g. whether more rows exist elsewhere.
     */
    public void showMoreView(String text) {
        mMoreView.setText(text);
        // A null or empty text hides the line and takes its space away, because GONE takes no room
        // in the layout.
        mMoreView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Rebuilds every row from the adapter.
     */
    @SuppressWarnings("unchecked")
    public void notifyDataSetChanged() {
        // Views, row pairs and column lists are all cleared together, so no stale view survives in
        // the lists that onLayout and setColumnWidth walk.
        mLeftColumn.removeAllViews();
        mRightColumn.removeAllViews();
        mLeftRows.clear();
        mRightRows.clear();
        mColumnViews.clear();
        if (mAdapter == null) {
            return;
        }
        // Counts come from the header lists, so cells with no matching header are never shown.
        int columns = mAdapter.getColumnCount();
        int rows = mAdapter.getRowCount();

        // The corner becomes left row 0, paired with the column header row added right after it as
        // right row 0.
        View corner = mAdapter.onCreateCornerView(mLeftColumn);
        addRow(mLeftColumn, mLeftRows, corner);
        LinearLayout headerRow = new LinearLayout(getContext());
        for (int c = 0; c < columns; c++) {
            final AbstractViewHolder holder = mAdapter.onCreateColumnHeaderViewHolder(headerRow, 0);
            mAdapter.onBindColumnHeaderViewHolder(holder, mAdapter.getColumnHeaderItem(c), c);
            final int column = c;
            // Each Runnable captures its own holder and column, so a tap reports the position it
            // had when the table was built.
            attach(holder, new Runnable() {
                @Override
                public void run() {
                    mTableViewListener.onColumnHeaderClicked(holder, column);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    mTableViewListener.onColumnHeaderDoubleClicked(holder, column);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    mTableViewListener.onColumnHeaderLongPressed(holder, column);
                }
            });
            addCell(headerRow, holder.itemView, c);
        }
        addRow(mRightColumn, mRightRows, headerRow);

        // One pass per row header: its header goes on the left and a new cell row on the right,
        // which keeps both row lists the same length.
        for (int r = 0; r < rows; r++) {
            final AbstractViewHolder rowHolder = mAdapter.onCreateRowHeaderViewHolder(mLeftColumn, 0);
            mAdapter.onBindRowHeaderViewHolder(rowHolder, mAdapter.getRowHeaderItem(r), r);
            final int row = r;
            attach(rowHolder, new Runnable() {
                @Override
                public void run() {
                    mTableViewListener.onRowHeaderClicked(rowHolder, row);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    mTableViewListener.onRowHeaderDoubleClicked(rowHolder, row);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    mTableViewListener.onRowHeaderLongPressed(rowHolder, row);
                }
            });
            addRow(mLeftColumn, mLeftRows, rowHolder.itemView);

            LinearLayout cellRow = new LinearLayout(getContext());
            for (int c = 0; c < columns; c++) {
                final AbstractViewHolder cellHolder = mAdapter.onCreateCellViewHolder(cellRow, 0);
                // A missing cell item reaches the bind call as null, for example when a row's list
                // is shorter than the column count.
                mAdapter.onBindCellViewHolder(cellHolder, mAdapter.getCellItem(c, r), c, r);
                final int column = c;
                attach(cellHolder, new Runnable() {
                    @Override
                    public void run() {
                        mTableViewListener.onCellClicked(cellHolder, column, row);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        mTableViewListener.onCellDoubleClicked(cellHolder, column, row);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        mTableViewListener.onCellLongPressed(cellHolder, column, row);
                    }
                });
                addCell(cellRow, cellHolder.itemView, c);
            }
            addRow(mRightColumn, mRightRows, cellRow);
        }
    }

    private void addRow(LinearLayout column, List<View> rows, View row) {
        // A view can only be added to one parent, so one the adapter returns still attached is
        // removed from its old parent first.
        detach(row);
        // A header keeps the size its layout gives it (the row headers' 160dp by 60dp).
        ViewGroup.LayoutParams own = row.getLayoutParams();
        column.addView(row, own != null ? new LinearLayout.LayoutParams(own.width, own.height)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rows.add(row);
    }

    private void addCell(LinearLayout row, View cell, int column) {
        detach(cell);
        // Falls back to WRAP_CONTENT when no width was set for this column.
        int width = mColumnWidths.get(column, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT height lets each cell fill the height that onLayout gives its cell row.
        row.addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        // Grows the per-column lists on demand, so the header row creates the list for each column
        // index.
        while (mColumnViews.size() <= column) {
            mColumnViews.add(new ArrayList<View>());
        }
        mColumnViews.get(column).add(cell);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Taps go to the listener; a second tap on the same item within 300 ms is a double click. */
    private void attach(final AbstractViewHolder holder, final Runnable click, final Runnable doubleClick, final Runnable longPress) {
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTableViewListener == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                // Example: taps on holder A at 1000 ms and 1200 ms give a click and then a double
                // click; a third tap at 1250 ms is a click again, because the double click cleared
                // mLastClicked. A tap on A followed by a tap on B gives two clicks.
                if (mLastClicked == holder && now - mLastClickTime < DOUBLE_CLICK_MS) {
                    mLastClicked = null;
                    doubleClick.run();
                } else {
                    mLastClicked = holder;
                    mLastClickTime = now;
                    // The first tap of a double click always fires a single click too, so the
                    // listener receives a click and then a double click.
                    click.run();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mTableViewListener == null) {
                    // With no listener set, the long press is not consumed and the view keeps its
                    // default handling.
                    return false;
                }
                longPress.run();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Gives each row header and its cell row the taller of their two heights, so they line up.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean adjusted = false;
        // Walks only the pairs both lists have; the corner and header row are equalized like any
        // other pair.
        for (int i = 0; i < Math.min(mLeftRows.size(), mRightRows.size()); i++) {
            View left = mLeftRows.get(i);
            View right = mRightRows.get(i);
            // Example: a row header 120 px high and a cell row 80 px high are both asked for 120;
            // on the next pass both measure 120 and the pair is skipped.
            int h = Math.max(left.getHeight(), right.getHeight());
            // Rows already asked for h are left alone, so a row that can't take that height ends
            // the passes instead of asking for a new layout forever.
            if ((left.getHeight() != h || right.getHeight() != h)
                    && (left.getLayoutParams().height != h || right.getLayoutParams().height != h)) {
                left.getLayoutParams().height = h;
                right.getLayoutParams().height = h;
                adjusted = true;
            }
        }
        if (adjusted) {
            // Posted so the new heights are requested after the current layout pass ends, not
            // during it.
            post(new Runnable() {
                @Override
                public void run() {
                    // Every row lays out again, so that the scroller holding the cell rows measures them again.
                    for (View row : mLeftRows) {
                        row.requestLayout();
                    }
                    for (View row : mRightRows) {
                        row.requestLayout();
                    }
                }
            });
        }
    }
}
