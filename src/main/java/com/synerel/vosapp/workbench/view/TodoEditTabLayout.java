/*
 * Shows a horizontally scrolling row of ITabView tabs and marks at most one as selected. setUpData
 * fills the inner row and wires click handlers. A click, or the one-argument setUpSelectPosition,
 * updates each tab's status and then calls scrollToTab to bring the chosen tab to the middle. The
 * tab list and selected index are shared state, so setUpData must run with a non-empty list before
 * the one-argument setUpSelectPosition.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

import java.util.List;

public class TodoEditTabLayout extends FrameLayout {

    private HorizontalScrollView contailer;
    private LinearLayout top_layout_contailer;
    /**
     * Index into iTabViews; it is never checked against the list size, so getCurrentTab guards it.
     */
    private int selectPosition;
    private List<ITabView> iTabViews;

    public TodoEditTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public TodoEditTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodoEditTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View inflateView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_todo_edit_contailer, this, true);
        top_layout_contailer = inflateView.findViewById(R.id.top_layout_contailer);
        contailer = inflateView.findViewById(R.id.contailer);
    }

    public void setOnTopTabSelectedListener(TabSelectedListener tabSelectedListener) {

    }

    private void scrollToTab(final int position) {
        if (top_layout_contailer.getChildCount() > position) {
            int scrollX = contailer.getScrollX();
            View childAt = top_layout_contailer.getChildAt(position);
            if (childAt != null) {
                // Tab centre measured from the visible left edge. For left 400, width 100 and
                // scrollX 150 it is 300; with this layout 360 wide, centerX is 180, so the row
                // scrolls by 120.
                final int targetX = childAt.getLeft() + childAt.getWidth() / 2 - scrollX;
                final int centerX = getWidth() / 2;
                // The scroll runs 300 ms later using the offsets computed now, so any scroll in
                // between is not taken into account.
                contailer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contailer.scrollBy(targetX - centerX, 0);
                    }
                }, 300);
            }
        }
    }

    public ITabView getCurrentTab() {
        // Returns null when no tabs are set or selectPosition is past the end.
        if (!SDKUtils.isEmpty(iTabViews) && iTabViews.size() > selectPosition) {
            return iTabViews.get(selectPosition);
        }
        return null;
    }

    public void setUpData(final List<ITabView> tabViews, final int position) {
        // An empty list leaves the earlier tabs and selection in place.
        if (SDKUtils.isEmpty(tabViews)) {
            return;
        }
        this.iTabViews = tabViews;
        top_layout_contailer.removeAllViews();
        for (int i = 0; i < tabViews.size(); i++) {
            final ITabView iTabView = tabViews.get(i);
            // setPadding replaces all four sides, so the first tab gets only left padding and the
            // last only right padding; with a single tab only the left branch runs.
            if (i == 0) {
                iTabView.getTabView().setPadding(iTabView.getPadding(), 0, 0, 0);
            } else if (i == tabViews.size() - 1) {
                iTabView.getTabView().setPadding(0, 0, iTabView.getPadding(), 0);
            }
            if (i == position) {
                iTabView.setViewStatus(true);
            } else {
                iTabView.setViewStatus(false);
            }
            top_layout_contailer.addView(iTabView.getTabView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final int index = i;
            // The handler captures this list and index; it marks the tab, then scrolls it to the
            // middle.
            iTabView.getTabView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = index;
                    setUpSelectPosition(tabViews, selectPosition);
                    scrollToTab(selectPosition);
                }
            });
        }
        // Stored after the loop, with no scroll; a position outside the list leaves no tab marked.
        selectPosition = position;
    }

    public void setUpSelectPosition(int position) {
        // Reselecting the current index does nothing, not even a scroll.
        if (selectPosition == position) {
            return;
        }
        selectPosition = position;
        for (int i = 0; i < iTabViews.size(); i++) {
            ITabView iTabView = iTabViews.get(i);
            if (i == position) {
                iTabView.setViewStatus(true);
            } else {
                iTabView.setViewStatus(false);
            }
        }
        scrollToTab(selectPosition);
    }

    /**
     * Only updates each tab's status; unlike the one-argument form it neither stores the index nor
     * scrolls.
     */
    public void setUpSelectPosition(List<ITabView> tabViews, int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            ITabView iTabView = tabViews.get(i);
            if (i == position) {
                iTabView.setViewStatus(true);
            } else {
                iTabView.setViewStatus(false);
            }
        }
    }

    public interface TabSelectedListener {

    }
}
