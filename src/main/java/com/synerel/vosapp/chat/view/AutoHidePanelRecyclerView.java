/*
 * RecyclerView that, whenever a PanelSwitchHelper has been supplied, calls that helper's
 * hookSystemBackByPanelSwitcher on every touch event before handing the event to the normal
 * RecyclerView touch handling.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.effective.android.panel.PanelSwitchHelper;

public class AutoHidePanelRecyclerView extends RecyclerView {

    /**
     * Stays null until setPanelSwitchHelper is called, and touches are then handled as a plain
     * RecyclerView.
     */
    PanelSwitchHelper panelSwitchHelper;

    public AutoHidePanelRecyclerView(Context context) {
        this(context, null);
    }

    public AutoHidePanelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHidePanelRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for each event of a gesture (down, every move, up), so the hook is called
        // repeatedly per touch.
        if(panelSwitchHelper != null) {
            panelSwitchHelper.hookSystemBackByPanelSwitcher();
        }
        // The return value always comes from the superclass, so scrolling and touch consumption
        // are unchanged by the hook.
        return super.onTouchEvent(event);
    }

    public void setPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper) {
        this.panelSwitchHelper = panelSwitchHelper;
    }
}
